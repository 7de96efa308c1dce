/*
 * Runs screen data loads in one way: loadData runs the block on the IO dispatcher inside
 * viewModelScope, reads the result as a BaseResponse, and sends it to onSuccess or mErrorBean, or
 * to onError on any throw. A counter keeps one loading indicator on uiLiveData while loads
 * overlap.
 */
package com.lorsanix.mvvmlib.base

import android.accounts.NetworkErrorException
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParseException
import com.orhanobut.logger.Logger
import com.lorsanix.mvvmlib.bean.BaseResponse
import com.lorsanix.mvvmlib.bean.ErrorBean
import com.lorsanix.mvvmlib.bean.SuccessBean
import com.lorsanix.mvvmlib.livedata.UILiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

/**
 * ViewModel基类
 *
 */
open class BaseViewModel : ViewModel() {

    //View层UI事件
    val uiLiveData = UILiveData()

    /**
     * Number of running loads that asked for the indicator, changed only in viewModelScope
     * coroutines on the main thread. Two overlapping loads: shown at 0→1, count 2, hidden only
     * when the second finish brings it to 0.
     */
    internal var loadingCount = 0

    var mSuccessBean = MutableLiveData<SuccessBean>()
    var mErrorBean = MutableLiveData<ErrorBean>()

    /**
     * Hook run on each non-null result; returning false skips onSuccess and mErrorBean, while
     * onComplete still runs.
     */
    open fun checkBefore(result: Any): Boolean {
        return true
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> loadData(
        block: suspend () -> T?,
        onSuccess: suspend (T) -> Unit = { },
        onError: suspend (Throwable) -> Unit = { },
        onComplete: (suspend () -> Unit)? = { },
        userLoading: Boolean = false,
        tag: String=""
    ) {
        viewModelScope.launch {
            try {
                if (userLoading) {
                    if (loadingCount == 0) {
                        uiLiveData.loadingLiveData.show()
                    }
                    loadingCount++
                }
                val response = withContext(Dispatchers.IO) {
                    block()
                }

                // A null result fails this cast and a non-BaseResponse fails the next one; both
                // reach onError.
                if (checkBefore(response as Any)) {
                    val baseResponse = response as BaseResponse<*>
                    // Either flag counts, so success null with statusCode 200 still succeeds; a
                    // failure goes to mErrorBean with the tag, not to onError.
                    if (baseResponse.success == true || baseResponse.statusCode == 200) {
                        baseResponse.successBean= SuccessBean(baseResponse.errorCode?:"",tag,baseResponse.message?:"")
                        onSuccess(response)
                    } else {
                        mErrorBean.value=ErrorBean(baseResponse.errorCode?:"",tag,baseResponse.message?:"")
                    }

                }
            } catch (e: Throwable) {
                Logger.d(e)
                onError(e)
            } finally {
                // Runs after success, error or exception alike, before the indicator is hidden.
                onComplete?.invoke()
                if (userLoading) {
                    loadingCount--
                    if (loadingCount == 0) {
                        uiLiveData.loadingLiveData.hide()
                    }
                }
            }
        }
    }


    /**
     * Posts with setValue, so call it on the main thread: "0" unknown host, "1" timeouts and
     * connection failures, "2" all else.
     */
    fun handleError(e: Throwable, methodName: String = "") {
        when (e) {
            is UnknownHostException -> mErrorBean.setValue(ErrorBean("0", methodName, "Network Not Connected"))
            is NetworkErrorException,
            is SocketTimeoutException,
            is ConnectException,
            -> { mErrorBean.setValue( ErrorBean("1", methodName, "network error")) }

            is NumberFormatException,
            is JSONException,
            is NullPointerException,
            is JsonParseException,
            is ParseException,
             -> { mErrorBean.setValue( ErrorBean("2", methodName, "interface error"))}
            else -> { mErrorBean.setValue(  ErrorBean("2", methodName, "unknown error"))
            }
        }
    }

    /**
     * The extension's JVM signature would equal the member's handleError(Throwable, String), so it
     * is renamed.
     */
    @JvmName("handleThrowable")
    fun Throwable.handleError(methodName: String = "") = handleError(this, methodName)
}
