package com.news.picturelib.widget.longimage;

import android.net.Uri;

import java.io.File;

/**
 * Where SubsamplingScaleImageView reads its picture from.
 */
public final class ImageSource {
    private final Uri uri;

    private ImageSource(Uri uri) {
        this.uri = uri;
    }

    /** A content or file URI, or a plain file path. */
    public static ImageSource uri(String uri) {
        return new ImageSource(uri.contains("://") ? Uri.parse(uri) : Uri.fromFile(new File(uri)));
    }

    Uri getUri() {
        return uri;
    }
}
