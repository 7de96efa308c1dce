/*
 * Stand-in for JDAddressSelector (chihane:jdaddressselector, not served here): a view with a tab
 * per level reached (province, city, county, street) over the list of the current level. The
 * levels come from the caller's AddressProvider: setAddressProvider asks for the provinces, and
 * choosing an item asks for the next level under its id. When a level below the provinces has
 * nothing to choose, or a street is chosen, the listener gets the chosen items (null for the
 * levels not reached). A tab goes back to its level.
 */
package chihane.jdaddressselector;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import chihane.jdaddressselector.model.AddressItem;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import java.util.ArrayList;
import java.util.List;

public class AddressSelector {
    private static final int LEVELS = 4;

    public interface OnAddressSelectedListener {
        void onAddressSelected(Province province, City city, County county, Street street);
    }

    private final Context mContext;
    private final LinearLayout mView;
    private final LinearLayout mTabs;
    private final ArrayAdapter<AddressItem> mAdapter;
    private final AddressItem[] mChosen = new AddressItem[LEVELS];
    private final List<List<? extends AddressItem>> mLevels = new ArrayList<>();
    private int mLevel;
    private AddressProvider mProvider;
    private OnAddressSelectedListener mListener;

    public AddressSelector(Context context) {
        mContext = context;
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.VERTICAL);
        mTabs = new LinearLayout(context);
        mView.addView(mTabs);
        ListView list = new ListView(context);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> choose(mAdapter.getItem(position)));
        mView.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        for (int i = 0; i < LEVELS; i++) {
            mLevels.add(null);
        }
    }

    public View getView() {
        return mView;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        mListener = listener;
    }

    public void setAddressProvider(AddressProvider provider) {
        mProvider = provider;
        request(0);
    }

    private void request(int level) {
        mLevel = level;
        mLevels.set(level, null);
        show();
        switch (level) {
            case 0:
                mProvider.provideProvinces(data -> receive(0, data));
                break;
            case 1:
                mProvider.provideCitiesWith(mChosen[0].id, data -> receive(1, data));
                break;
            case 2:
                mProvider.provideCountiesWith(mChosen[1].id, data -> receive(2, data));
                break;
            default:
                mProvider.provideStreetsWith(mChosen[2].id, data -> receive(3, data));
        }
    }

    private void receive(int level, List<? extends AddressItem> data) {
        if (level != mLevel) return; // answer to a level the user has left
        if (level > 0 && (data == null || data.isEmpty())) {
            finish();
            return;
        }
        mLevels.set(level, data);
        show();
    }

    private void choose(AddressItem item) {
        mChosen[mLevel] = item;
        for (int i = mLevel + 1; i < LEVELS; i++) {
            mChosen[i] = null;
        }
        if (mLevel == LEVELS - 1) {
            finish();
        } else {
            request(mLevel + 1);
        }
    }

    private void finish() {
        if (mListener != null) {
            mListener.onAddressSelected((Province) mChosen[0], (City) mChosen[1], (County) mChosen[2], (Street) mChosen[3]);
        }
    }

    private void show() {
        mAdapter.clear();
        List<? extends AddressItem> items = mLevels.get(mLevel);
        if (items != null) {
            mAdapter.addAll(items);
        }
        mTabs.removeAllViews();
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        for (int i = 0; i <= mLevel; i++) {
            TextView tab = new TextView(mContext);
            tab.setPadding(pad, pad, pad, pad);
            tab.setText(i < mLevel ? mChosen[i].name : mContext.getString(R.string.address_selector_choose));
            tab.setTextColor(i == mLevel ? 0xFFE4393C : 0xFF333333);
            int level = i;
            tab.setOnClickListener(v -> {
                mLevel = level;
                show();
            });
            mTabs.addView(tab);
        }
    }
}
