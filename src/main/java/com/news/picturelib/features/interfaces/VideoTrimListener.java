/*
 * Callbacks for a trim's start, its finished output URL, and its cancellation.
 */
package com.news.picturelib.features.interfaces;

public interface VideoTrimListener {
    void onFinishTrim(String url);

    void onCancel();

    void onStartTrim();
}
