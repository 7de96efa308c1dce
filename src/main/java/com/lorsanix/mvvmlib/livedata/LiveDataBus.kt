package com.lorsanix.mvvmlib.livedata

import androidx.lifecycle.MutableLiveData

/**
 * App-wide event bus: one MutableLiveData per key, made on the first get.
 */
class LiveDataBus {
    private val bus = HashMap<String, MutableLiveData<Any>>()

    fun get(key: String): MutableLiveData<Any>? = bus.getOrPut(key) { MutableLiveData() }

    @Suppress("UNCHECKED_CAST")
    @JvmName("getTyped")
    fun <T> get(key: String): MutableLiveData<T>? = get(key) as MutableLiveData<T>?

    fun remove(key: String) {
        bus.remove(key)
    }

    companion object {
        @JvmField
        val helper = LiveDataBus()

        fun getHelper() = helper
    }
}
