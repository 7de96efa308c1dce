/*
 * Interface for a trimmer view that is told when it is destroyed.
 */
package com.news.picturelib.features.interfaces;

public interface IVideoTrimmerView {
    void onDestroy();
}
