/*
 * Stores and reads key-value data in MMKV's default instance. The instance is fetched when the
 * object is first used, so MMKV must be initialised before then. The put overloads route by type:
 * strings, numbers, booleans and byte arrays are stored directly, and lists are stored as Gson
 * JSON that getListT parses back. Nulls and unsupported types are silently dropped. The getters
 * return a fixed default for missing keys, such as 0, false or an empty string.
 */
package info.fenridor.bridgingNews.utils

import android.os.Parcelable
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.tencent.mmkv.MMKV
import java.util.Collections

/**
 * 描述: MMKV存储工具类
 */
object MMKVUtil {
    private var mmkv: MMKV = MMKV.defaultMMKV()


    /**
     * 存基本数据类型
     */
    fun putValue(key: String, value: Any?) {
        // Each branch's smart cast selects the matching encode overload; null and any type not
        // listed, such as a Map, fall to else and nothing is stored.
        when (value) {
            is String -> mmkv.encode(key, value)
            is Float -> mmkv.encode(key, value)
            is Boolean -> mmkv.encode(key, value)
            is Int -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            is Double -> mmkv.encode(key, value)
            is ByteArray -> mmkv.encode(key, value)
            is List<*> -> mmkv.encode(key, GsonUtils.toJson(value))
            else -> return
        }
    }

    /**
     * 存储Parcelable类型的数据
     */
    fun <T : Parcelable?> putValue(key: String, t: T) {
        // A null value is skipped rather than clearing the key, so any earlier value stays.
        if (t == null) return
        mmkv.encode(key, t)
    }

    /**
     * 存Set<String> 集合数据
     */
    fun putValue(key: String, sets: Set<String?>?) {
        if (sets == null) return
        mmkv.encode(key, sets)
    }

    fun getInt(key: String, i: Int = 0): Int {
        return mmkv.decodeInt(key, i)
    }

    fun getDouble(key: String): Double {
        return mmkv.decodeDouble(key, 0.0)
    }

    fun getLong(key: String): Long {
        return mmkv.decodeLong(key, 0L)
    }

    fun getBoolean(key: String): Boolean {
        return mmkv.decodeBool(key, false)
    }

    fun getFloat(key: String): Float {
        return mmkv.decodeFloat(key, 0f)
    }

    fun getByteArray(key: String): ByteArray {
        return mmkv.decodeBytes(key)
    }

    fun getString(key: String): String {
        return mmkv.decodeString(key, "")
    }


    fun <T> getListT(key: String, tClass: Class<T>): ArrayList<T> {
        val listJson = getString(key)
        // A missing or empty key yields a new empty list. Otherwise the JSON is parsed as a list
        // of tClass, so "[1,2]" with Integer gives [1, 2].
        if (TextUtils.isEmpty(listJson)) {
            return arrayListOf()
        }

        return GsonUtils.fromJson(listJson, GsonUtils.getListType(tClass))
    }

    fun <T : Parcelable> getParcelable(key: String, tClass: Class<T>): T? {
        return mmkv.decodeParcelable(key, tClass)
    }

    fun <T : Parcelable> getP(key: String, tClass: Class<T>): T? {
        return mmkv.decodeParcelable(key, tClass)
    }

    /**
     * 获取Set<String>集合数据
     */
    fun getStringSet(key: String): Set<String?>? {
        // A missing key returns an empty set instead of null.
        return mmkv.decodeStringSet(key, Collections.emptySet())
    }

    /**
     * 删除某一个key
     */
    fun removeKey(key: String) {
        mmkv.removeValueForKey(key)
    }

    /**
     * 删除所有的key
     */
    fun clearAll() {
        // Removes every key in the default instance, including values that other callers wrote.
        mmkv.clearAll()
    }

}
