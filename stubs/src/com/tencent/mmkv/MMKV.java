/*
 * Stand-in for MMKV (com.tencent:mmkv). The served library is native code for Android devices
 * only and can't load on this JVM, so this one keeps the same key-value store in the app's
 * SharedPreferences: every encode/decode the app calls, Parcelables and string sets included.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.HashSet;
import java.util.Set;

public class MMKV {
    private static Context sContext;
    private static final MMKV DEFAULT = new MMKV();

    public static String initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return sContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        if (sContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return DEFAULT;
    }

    private SharedPreferences prefs() {
        return sContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE);
    }

    private boolean put(SharedPreferences.Editor editor) {
        // Returns true without waiting for apply to write, where MMKV reports whether its write
        // succeeded.
        editor.apply();
        return true;
    }

    public boolean encode(String key, String value) {
        return put(prefs().edit().putString(key, value));
    }

    public boolean encode(String key, float value) {
        return put(prefs().edit().putFloat(key, value));
    }

    public boolean encode(String key, boolean value) {
        return put(prefs().edit().putBoolean(key, value));
    }

    public boolean encode(String key, int value) {
        return put(prefs().edit().putInt(key, value));
    }

    public boolean encode(String key, long value) {
        return put(prefs().edit().putLong(key, value));
    }

    public boolean encode(String key, double value) {
        return put(prefs().edit().putLong(key, Double.doubleToRawLongBits(value)));
    }

    public boolean encode(String key, byte[] value) {
        return put(prefs().edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)));
    }

    public boolean encode(String key, Set<String> value) {
        return put(prefs().edit().putStringSet(key, new HashSet<>(value)));
    }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return encode(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public int decodeInt(String key, int defaultValue) {
        // SharedPreferences throws ClassCastException when the key holds another type, as do the
        // other typed decodes, unlike MMKV, which keeps no type per key and does not throw.
        return prefs().getInt(key, defaultValue);
    }

    public double decodeDouble(String key, double defaultValue) {
        return prefs().contains(key) ? Double.longBitsToDouble(prefs().getLong(key, 0)) : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public float decodeFloat(String key, float defaultValue) {
        return prefs().getFloat(key, defaultValue);
    }

    public byte[] decodeBytes(String key) {
        String value = prefs().getString(key, null);
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    public String decodeString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        return prefs().getStringSet(key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        byte[] bytes = decodeBytes(key);
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public void removeValueForKey(String key) {
        prefs().edit().remove(key).apply();
    }

    public void clearAll() {
        prefs().edit().clear().apply();
    }
}
