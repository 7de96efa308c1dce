package com.lorsanix.mvvmlib.base

import android.os.Looper
import com.google.gson.JsonParseException
import com.lorsanix.mvvmlib.bean.BaseResponse
import com.lorsanix.mvvmlib.bean.SuccessBean
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ConnectException
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {
    private val vm = BaseViewModel()

    private fun response(success: Boolean?, statusCode: Int?, data: String?) =
        BaseResponse(if (success == true) "" else "E1", success, statusCode, SuccessBean("", "", ""), "msg", null, data)

    /** Runs the main looper until [done] holds (the block itself runs on the IO dispatcher). */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun successPassesTheResponseOn() {
        var got: BaseResponse<String>? = null
        var completed = false
        vm.loadData({ response(true, null, "news") }, { got = it }, onComplete = { completed = true }, tag = "getNews")
        idleUntil { completed }
        assertEquals("news", got?.data)
        assertEquals("getNews", got?.successBean?.method)
        assertNull(vm.mErrorBean.value)
    }

    @Test
    fun failedResponsePostsErrorBeanWithTheMethodName() {
        var successCalled = false
        var completed = false
        vm.loadData({ response(false, 500, null) }, { successCalled = true }, onComplete = { completed = true }, tag = "getNews")
        idleUntil { completed }
        assertEquals(false, successCalled)
        val error = vm.mErrorBean.value!!
        assertEquals(listOf("E1", "getNews", "msg"), listOf(error.code, error.method, error.message))
    }

    @Test
    fun thrownErrorsMapToTheirCodes() {
        val cases = listOf(UnknownHostException() to "0", ConnectException() to "1", JsonParseException("x") to "2")
        for ((e, code) in cases) {
            var completed = false
            vm.run {
                loadData<BaseResponse<String>>({ throw e }, onError = { it.handleError("m") }, onComplete = { completed = true })
            }
            idleUntil { completed }
            assertEquals(e.javaClass.simpleName, code, vm.mErrorBean.value?.code)
            assertEquals("m", vm.mErrorBean.value?.method)
        }
    }

    @Test
    fun overlappingCallsShowTheLoadingIndicatorOnce() {
        val shown = mutableListOf<Boolean>()
        vm.uiLiveData.loadingLiveData.observeForever { shown.add(it.isShow) }
        val gate = CompletableDeferred<Unit>()
        var completed = 0
        repeat(2) {
            vm.loadData({ gate.await(); response(true, 200, "x") }, onComplete = { completed++ }, userLoading = true)
        }
        shadowOf(Looper.getMainLooper()).idle()
        gate.complete(Unit)
        idleUntil { completed == 2 }
        assertEquals(listOf(true, false), shown)
    }

    @Test
    fun theLibrarysApplicationIsTheRunningApp() {
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.application)
    }
}
