/*
 * Empty open subclass of BaseViewModel, the view-model bound both activity bases require.
 */
package info.fenridor.bridgingNews.base

import com.lorsanix.mvvmlib.base.BaseViewModel

open class MBaseViewModel : BaseViewModel() {
}
