/*
 * Adapts a title and two icon ints to the flyco CustomTabEntity interface so a tab layout can read
 * them; both icons default to 0.
 */
package info.fenridor.bridgingNews.data.bean

import com.flyco.tablayout.listener.CustomTabEntity

open class TabEntity(var title: String, var selectedIcon: Int = 0, var unSelectedIcon: Int = 0) : CustomTabEntity {

    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }

}
