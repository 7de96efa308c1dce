/*
 * Stand-in for SimpleCallback of the iknow android-utils (a module of the Android-Video-Trimmer
 * project). No Maven registry here serves it; the picturelib loaders only hand a result on
 * through it.
 */
package iknow.android.utils.callback;

public interface SimpleCallback {
    void success(Object obj);
}
