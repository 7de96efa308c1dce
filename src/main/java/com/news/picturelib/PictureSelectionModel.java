package com.news.picturelib;

import android.content.Intent;

import androidx.annotation.StyleRes;

/**
 * The picker's options, each call returning the model; forResult opens the picking screen.
 * This library has no preview, crop, video recording or trimming screen and plays no sound,
 * so the options for those are taken and have nothing to act on.
 */
public class PictureSelectionModel {
    static final String EXTRA_MIME_TYPE = "mime_type";
    static final String EXTRA_THEME = "theme";
    static final String EXTRA_MAX = "max_select_num";
    static final String EXTRA_MIN = "min_select_num";
    static final String EXTRA_SPAN = "image_span_count";
    static final String EXTRA_MODE = "selection_mode";
    static final String EXTRA_CAMERA = "is_camera";
    static final String EXTRA_GIF = "is_gif";
    static final String EXTRA_COMPRESS = "compress";
    static final String EXTRA_MIN_COMPRESS_KB = "minimum_compress_size";
    static final String EXTRA_OVERRIDE_W = "override_width";
    static final String EXTRA_OVERRIDE_H = "override_height";
    static final String EXTRA_VIDEO_MAX_S = "video_max_second";
    static final String EXTRA_VIDEO_MIN_S = "video_min_second";
    /** selectionMode: one file, returned on the first tap */
    public static final int SINGLE = 1;
    /** selectionMode: several files, returned with the done button */
    public static final int MULTIPLE = 2;

    private final PictureSelector mSelector;
    private final Intent mIntent;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        mSelector = selector;
        mIntent = new Intent(selector.getActivity(), PictureSelectorActivity.class);
        mIntent.putExtra(EXTRA_MIME_TYPE, mimeType);
    }

    public PictureSelectionModel theme(@StyleRes int themeStyleId) {
        mIntent.putExtra(EXTRA_THEME, themeStyleId);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        mIntent.putExtra(EXTRA_MAX, maxSelectNum);
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        mIntent.putExtra(EXTRA_MIN, minSelectNum);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        mIntent.putExtra(EXTRA_SPAN, imageSpanCount);
        return this;
    }

    /** @param selectionMode SINGLE or MULTIPLE */
    public PictureSelectionModel selectionMode(int selectionMode) {
        mIntent.putExtra(EXTRA_MODE, selectionMode);
        return this;
    }

    /** A camera tile first in the grid. */
    public PictureSelectionModel isCamera(boolean isCamera) {
        mIntent.putExtra(EXTRA_CAMERA, isCamera);
        return this;
    }

    /** List GIF images too. */
    public PictureSelectionModel isGif(boolean isGif) {
        mIntent.putExtra(EXTRA_GIF, isGif);
        return this;
    }

    /** Return a JPEG copy of each picked image larger than minimumCompressSize. */
    public PictureSelectionModel compress(boolean isCompress) {
        mIntent.putExtra(EXTRA_COMPRESS, isCompress);
        return this;
    }

    /** In KB. */
    public PictureSelectionModel minimumCompressSize(int size) {
        mIntent.putExtra(EXTRA_MIN_COMPRESS_KB, size);
        return this;
    }

    /** Size in pixels of the grid's thumbnails. */
    public PictureSelectionModel glideOverride(int width, int height) {
        mIntent.putExtra(EXTRA_OVERRIDE_W, width);
        mIntent.putExtra(EXTRA_OVERRIDE_H, height);
        return this;
    }

    /** Videos longer than this many seconds are not listed. */
    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) {
        mIntent.putExtra(EXTRA_VIDEO_MAX_S, videoMaxSecond);
        return this;
    }

    /** Videos shorter than this many seconds are not listed. */
    public PictureSelectionModel videoMinSecond(int videoMinSecond) {
        mIntent.putExtra(EXTRA_VIDEO_MIN_S, videoMinSecond);
        return this;
    }

    /** Compression runs before the screen returns, whichever is asked. */
    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enablePreviewVideo) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enablePreviewAudio) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hideBottomControls) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int recordVideoSecond) {
        return this;
    }

    public PictureSelectionModel isCurtVideo(boolean isCurtVideo) {
        return this;
    }

    public PictureSelectionModel curtVideoDur(int curtVideoDur) {
        return this;
    }

    public void forResult(int requestCode) {
        mSelector.startForResult(mIntent, requestCode);
    }
}
