/*
 * Shows a bottom-sheet picker that fills a three-level address selector (province, city, county)
 * from CityApplyModel's LiveData and reports the chosen levels to a CityPickerListener. onCreate
 * puts the selector view into the picker_fl container, then paints the rounded background for the
 * current theme. Inside initSelectView, each AddressProvider callback only stores the receiver it
 * is given and asks the model for data. The matching LiveData observer later converts each
 * CountryType to the selector's model type, using its id and nameEn, and sends the list through
 * the stored receiver. The receivers are local variables that both sides share.
 */
package info.fenridor.bridgingNews.widget.popupview

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Observer

import chihane.jdaddressselector.AddressProvider
import chihane.jdaddressselector.AddressSelector
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street

import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.orhanobut.logger.Logger

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.city.vm.CityApplyModel
import info.fenridor.bridgingNews.data.bean.city.CountryType

import java.util.ArrayList

class CityPickerPopupView(context: Context) : BottomPopupView(context) {
    private val options2Items = ArrayList<CountryType>()
    private val options3Items = ArrayList<CountryType>()
    var dividerColor = -0x2a2a2b

    var lineSpace = 2.4f
    var textColorOut = -0x575758
    var textColorCenter = -0xd5d5d6
    private val options1Items: MutableList<CountryType> = ArrayList()
    private var cityPickerListener: CityPickerListener? = null

    override fun onCreate() {
        super.onCreate()
        (findViewById<View?>(R.id.picker_fl) as FrameLayout).addView(initSelectView())
        // The theme is applied after the selector is added, and either branch only replaces the
        // popup's background.
        if (popupInfo.isDarkTheme) {
            applyDarkTheme()
        } else {
            applyLightTheme()
        }
    }

    override fun applyDarkTheme() {
        super.applyDarkTheme()
        // Only the top two corners are rounded with popupInfo.borderRadius; the bottom corners get
        // 0 because the sheet sits at the bottom edge.
        getPopupImplView().background = XPopupUtils.createDrawable(resources.getColor(R.color._xpopup_dark_color),
                popupInfo.borderRadius, popupInfo.borderRadius, 0f, 0f)
    }

    override fun applyLightTheme() {
        super.applyLightTheme()
        getPopupImplView().background = XPopupUtils.createDrawable(resources.getColor(R.color._xpopup_light_color),
                popupInfo.borderRadius, popupInfo.borderRadius, 0f, 0f)
    }

    /**
     * Returns this so the call can be chained while building the popup; passing null clears the
     * listener.
     */
    fun setCityPickerListener(listener: CityPickerListener?): CityPickerPopupView {
        this.cityPickerListener = listener
        return this
    }

    private fun initSelectView(): View {
        val selector = AddressSelector(context)
        // The street argument is only logged. The listener receives province, city and county, and
        // the popup closes after every completed selection.
        selector.setOnAddressSelectedListener { province, city, county, street ->
            Logger.e("province=" + province + "city = " + city + "=county=" + county + "street=" + street)
            cityPickerListener?.select(province, city, county)
            dismiss()
        }
        val model = CityApplyModel()
        // Starts the province request. The result is expected on countryLD, which is observed
        // below with this popup as lifecycle owner.
        model.getCountry()

        val provinceList = ArrayList<Province>()
        // 选择器提供的接收器,数据返回后通过它回传
        var provinceReceiver: AddressProvider.AddressReceiver<Province>? = null
        var cityReceiver: AddressProvider.AddressReceiver<City>? = null
        var countyReceiver: AddressProvider.AddressReceiver<County>? = null
        val countryLD = model.countryLD
        // provinceList is created once outside the observer, so each emission appends to it rather
        // than replacing it. The provinces go to the receiver stored by provideProvinces; while
        // that is still null, the safe call sends nothing.
        countryLD?.observe(this, Observer { t ->
            t.forEach {
                val p = Province()
                p.id = it.id
                p.name = it.nameEn
                provinceList.add(p)
            }
            provinceReceiver?.send(provinceList)
        })
        var cityList: ArrayList<City>? = null
        val cityLD = model.cityLD
        cityLD?.observe(this, Observer { t ->
            // No cities: null, so the selector ends at the province and does not show the last list.
            cityList = if (t.isNotEmpty()) ArrayList() else null
            t.forEach {
                val p = City()
                p.id = it.id
                p.name = it.nameEn
                cityList?.add(p)
            }
            cityReceiver?.send(cityList)
        })
        var countyList: ArrayList<County>? = null
        val quLD = model.quLD
        quLD?.observe(this, Observer { t ->
            countyList = if (t.isNotEmpty()) ArrayList() else null
            t.forEach {
                val p = County()
                p.id = it.id
                p.name = it.nameEn
                countyList?.add(p)
            }
            countyReceiver?.send(countyList)
        })

        selector.setAddressProvider(object : AddressProvider {
            override fun provideProvinces(addressReceiver: AddressProvider.AddressReceiver<Province>) {
                // No fetch happens here; the receiver is held until countryLD delivers the
                // provinces requested in initSelectView.
                provinceReceiver = addressReceiver
            }

            override fun provideCitiesWith(provinceId: Int, addressReceiver: AddressProvider.AddressReceiver<City>) {
                cityReceiver = addressReceiver
                // The receiver is replaced on every province choice, so data goes to the most
                // recent request. Example: picking province id 5 stores the new receiver and calls
                // getCountryById(5, 1).
                model.getCountryById(provinceId, 1)
            }

            override fun provideCountiesWith(cityId: Int, addressReceiver: AddressProvider.AddressReceiver<County>) {
                countyReceiver = addressReceiver
                model.getCountryById(cityId, 2)
            }

            override fun provideStreetsWith(countyId: Int, addressReceiver: AddressProvider.AddressReceiver<Street>) {
                // 没有街道数据,直接返回null即可
                val streets = ArrayList<Street>()
                for (i in 0..9) {
                    val street = Street()
                    street.id = i
                    street.name = "Street$i"
                    streets.add(street)
                }
                addressReceiver.send(null)

            }
        })
        return selector.view
    }

    override fun getImplLayoutId(): Int {
        return R.layout.xpopup_city_picker
    }

    /**
     * Declared as a fun interface so callers can pass a lambda; any of the three levels may be
     * null.
     */
    fun interface CityPickerListener {
        fun select(province: Province?, city: City?, county: County?)
    }


}
