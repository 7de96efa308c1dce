/*
 * Lists device media from MediaStore on an io thread, shows it in a grid and returns the user's
 * choice as LocalMedia objects under PictureSelector's result key. The options arrive as intent
 * extras and are read once in onCreate. mMedia holds the grid's files and mSelected the picks in
 * order, and the adapter reads both. Each returned selection goes through finishWith, which can
 * write compressed JPEG copies before setting the result.
 */
package com.news.picturelib;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.news.picturelib.config.PictureMimeType;
import com.news.picturelib.entity.LocalMedia;
import com.news.picturelib.tools.PictureFileUtils;
import com.news.picturelib.tools.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import static com.news.picturelib.PictureSelectionModel.*;

/**
 * The picking screen: a grid of the device's images, videos or audio (MediaStore, newest
 * first), optionally after a camera tile. In SINGLE mode a tap returns that file; in MULTIPLE
 * mode taps select up to the maximum and the done button returns them in the order picked.
 */
public class PictureSelectorActivity extends AppCompatActivity {
    private static final String TAG = "PictureSelector";
    private static final int REQUEST_CAMERA = 909;
    /** Longer side of a compressed copy, at most. */
    private static final int COMPRESS_MAX_SIDE = 1280;

    private final List<LocalMedia> mMedia = new ArrayList<>();
    /**
     * Picks in the order made; a file's index here, plus one, is the number drawn on its check
     * badge.
     */
    private final List<LocalMedia> mSelected = new ArrayList<>();
    private int mMimeType, mMax, mMin, mMode, mSpan, mMinCompressKb, mVideoMaxS, mVideoMinS, mOverrideW, mOverrideH;
    private boolean mCamera, mGif, mCompress;
    private TextView mOk;
    private TextView mEmpty;
    private final RecyclerView.Adapter<ViewHolder> mAdapter = new GridAdapter();
    /**
     * Disposed in onDestroy, so a query that finishes after the screen is gone does not reach the
     * grid.
     */
    private Disposable mLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The theme is set before super.onCreate and setContentView so the inflated views take it.
        setTheme(intent.getIntExtra(EXTRA_THEME, R.style.picture_QQ_style));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_selector);
        mMimeType = intent.getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.TYPE_ALL);
        // At least one: a max of 0 or less becomes 1, and it is 9 when absent.
        mMax = Math.max(1, intent.getIntExtra(EXTRA_MAX, 9));
        mMin = intent.getIntExtra(EXTRA_MIN, 0);
        mMode = intent.getIntExtra(EXTRA_MODE, MULTIPLE);
        // At least one column, which GridLayoutManager needs and which onCreateViewHolder divides
        // the screen width by.
        mSpan = Math.max(1, intent.getIntExtra(EXTRA_SPAN, 4));
        // The camera tile shows only in the all or images gallery, e.g. a video gallery has none
        // even if isCamera was true.
        mCamera = intent.getBooleanExtra(EXTRA_CAMERA, true)
                && (mMimeType == PictureMimeType.TYPE_ALL || mMimeType == PictureMimeType.TYPE_IMAGE);
        mGif = intent.getBooleanExtra(EXTRA_GIF, false);
        mCompress = intent.getBooleanExtra(EXTRA_COMPRESS, false);
        mMinCompressKb = intent.getIntExtra(EXTRA_MIN_COMPRESS_KB, 100);
        // 0 turns each duration limit off, as query checks only values above 0.
        mVideoMaxS = intent.getIntExtra(EXTRA_VIDEO_MAX_S, 0);
        mVideoMinS = intent.getIntExtra(EXTRA_VIDEO_MIN_S, 0);
        // Thumbnails keep Glide's own size unless both sides are positive.
        mOverrideW = intent.getIntExtra(EXTRA_OVERRIDE_W, 0);
        mOverrideH = intent.getIntExtra(EXTRA_OVERRIDE_H, 0);

        TextView title = findViewById(R.id.picture_title);
        title.setText(mMimeType == PictureMimeType.TYPE_IMAGE ? R.string.picture_title_images
                : mMimeType == PictureMimeType.TYPE_VIDEO ? R.string.picture_title_videos
                : mMimeType == PictureMimeType.TYPE_AUDIO ? R.string.picture_title_audio : R.string.picture_title_all);
        findViewById(R.id.picture_left_back).setOnClickListener(v -> finish());
        mOk = findViewById(R.id.picture_tv_ok);
        mOk.setVisibility(mMode == SINGLE ? View.GONE : View.VISIBLE);
        mOk.setOnClickListener(v -> finishWith(mSelected));
        mEmpty = findViewById(R.id.picture_tv_empty);
        RecyclerView list = findViewById(R.id.picture_recycler);
        list.setLayoutManager(new GridLayoutManager(this, mSpan));
        list.setAdapter(mAdapter);
        updateOk();

        // The query runs on an io thread and the grid is filled on the main thread.
        mLoading = Observable.fromCallable(this::queryMedia)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(media -> {
                    mMedia.clear();
                    mMedia.addAll(media);
                    mEmpty.setVisibility(media.isEmpty() ? View.VISIBLE : View.GONE);
                    mAdapter.notifyDataSetChanged();
                }, error -> Log.e(TAG, "cannot list media", error));
    }

    @Override
    protected void onDestroy() {
        if (mLoading != null) mLoading.dispose();
        super.onDestroy();
    }

    /**
     * In the all gallery, images come before videos, each block newest first, so the list is not
     * one time order; audio is queried only in the audio gallery, and an unknown kind gives an
     * empty list.
     */
    private List<LocalMedia> queryMedia() {
        List<LocalMedia> media = new ArrayList<>();
        if (mMimeType == PictureMimeType.TYPE_ALL || mMimeType == PictureMimeType.TYPE_IMAGE) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PictureMimeType.TYPE_IMAGE, media);
        }
        if (mMimeType == PictureMimeType.TYPE_ALL || mMimeType == PictureMimeType.TYPE_VIDEO) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PictureMimeType.TYPE_VIDEO, media);
        }
        if (mMimeType == PictureMimeType.TYPE_AUDIO) {
            query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PictureMimeType.TYPE_AUDIO, media);
        }
        return media;
    }

    private void query(Uri uri, int kind, List<LocalMedia> into) {
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DURATION};
        // The cursor closes when the block ends; rows come newest modified first, and a null
        // cursor adds nothing.
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " desc")) {
            if (cursor == null) return;
            int data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            int mime = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE);
            // Unlike the two columns above, a missing duration column gives -1 here, which the
            // video check reads as 0 seconds.
            int duration = cursor.getColumnIndex(MediaStore.MediaColumns.DURATION);
            while (cursor.moveToNext()) {
                String path = cursor.getString(data);
                String type = cursor.getString(mime);
                // Rows without a path are skipped, and GIFs too unless isGif was set.
                if (path == null || (!mGif && "image/gif".equals(type))) continue;
                if (kind == PictureMimeType.TYPE_VIDEO) {
                    // Integer division: 59999 ms gives 59 seconds.
                    long seconds = duration < 0 ? 0 : cursor.getLong(duration) / 1000;
                    // E.g. with a max of 60 a 75 s video is skipped, and with a min of 5 a 3 s one
                    // is.
                    if ((mVideoMaxS > 0 && seconds > mVideoMaxS) || (mVideoMinS > 0 && seconds < mVideoMinS)) continue;
                }
                into.add(new LocalMedia(path, kind, type));
            }
        }
    }

    private void onMediaClick(LocalMedia media) {
        if (mMode == SINGLE) {
            finishWith(Collections.singletonList(media));
            return;
        }
        // LocalMedia does not override equals, so this compares identity; the grid passes the same
        // objects each time, so a second tap unselects.
        if (mSelected.contains(media)) {
            mSelected.remove(media);
        } else if (mSelected.size() >= mMax) {
            Toast.makeText(this, getString(R.string.picture_message_max_num, mMax), Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(media);
        }
        // The whole grid is redrawn because removing one pick renumbers the later badges: of picks
        // A, B and C, with A removed, B becomes 1 and C 2.
        mAdapter.notifyDataSetChanged();
        updateOk();
    }

    private void updateOk() {
        // Needs at least max(1, min) picks: a min of 0 needs 1, a min of 3 needs 3.
        mOk.setEnabled(mSelected.size() >= Math.max(1, mMin));
        mOk.setText(getString(R.string.picture_done_num, mSelected.size(), mMax));
    }

    private void finishWith(List<LocalMedia> picked) {
        // A fresh ArrayList, which putParcelableArrayListExtra needs, so later changes to
        // mSelected do not reach the result.
        ArrayList<LocalMedia> result = new ArrayList<>(picked);
        if (mCompress) {
            // Runs on the calling thread before the result is set, and writes into the same
            // LocalMedia objects the grid holds.
            for (LocalMedia media : result) compress(media);
        }
        // PictureSelector.obtainMultipleResult reads the list back under this key.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PictureSelector.EXTRA_RESULT_SELECTION, result));
        finish();
    }

    /** A smaller JPEG copy of an image above the minimum size; GIFs, videos and audio stay as they are. */
    private void compress(LocalMedia media) {
        File source = new File(media.getPath());
        // E.g. with the default of 100, a file of 102400 bytes or less is returned as it is.
        if (media.getMimeType() != PictureMimeType.TYPE_IMAGE || "image/gif".equals(media.getPictureType())
                || source.length() <= mMinCompressKb * 1024L) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample while one more halving still leaves the longer side at 1280 or more:
        // 4000 px gives 2 (about 2000 px), 2560 px gives 2 (1280 px), and 1000 px stays at 1.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= COMPRESS_MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) return;
        // Names the copy from the time and the source's full name, with .jpg appended.
        File out = new File(PictureFileUtils.getCacheDir(this),
                "compress_" + System.currentTimeMillis() + "_" + source.getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            // The path and flag are set only after the write, so an IOException leaves the media
            // as it was.
            media.setCompressPath(out.getAbsolutePath());
            media.setCompressed(true);
        } catch (IOException e) {
            Log.e(TAG, "cannot compress " + source, e);
        } finally {
            // Frees the decoded pixels whether or not the write worked.
            bitmap.recycle();
        }
    }

    private void openCamera() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.picture_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /** The camera app hands back a small picture in "data"; it is saved and returned with the selection. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled capture and empty data are ignored.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null) return;
        Bitmap shot = data.getParcelableExtra("data");
        if (shot == null) return;
        File out = new File(PictureFileUtils.getCacheDir(this), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            Log.e(TAG, "cannot save the camera picture", e);
            return;
        }
        // SINGLE returns only the shot; MULTIPLE returns the current picks with the shot last,
        // e.g. 2 picks give 3 files.
        List<LocalMedia> picked = new ArrayList<>(mMode == SINGLE ? Collections.emptyList() : mSelected);
        picked.add(new LocalMedia(out.getAbsolutePath(), PictureMimeType.TYPE_IMAGE, "image/jpeg"));
        finishWith(picked);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView check;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.picture_iv);
            check = itemView.findViewById(R.id.picture_tv_check);
            name = itemView.findViewById(R.id.picture_tv_name);
        }
    }

    private class GridAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * The camera tile takes position 0 when shown, so each media position is one higher than
         * its index in mMedia.
         */
        private int offset() {
            return mCamera ? 1 : 0;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_grid_item, parent, false);
            // The height is the screen width over the column count, e.g. 1080 px and 4 columns
            // give 270 px.
            item.getLayoutParams().height = ScreenUtils.getScreenWidth(parent.getContext()) / mSpan;
            return new ViewHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position < offset()) {
                holder.image.setImageResource(R.color.picture_camera_tile);
                holder.name.setText(R.string.picture_camera);
                holder.name.setVisibility(View.VISIBLE);
                holder.check.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> openCamera());
                return;
            }
            LocalMedia media = mMedia.get(position - offset());
            // Audio has no picture to load, so the cell shows a flat colour and the file name.
            if (media.getMimeType() == PictureMimeType.TYPE_AUDIO) {
                holder.image.setImageResource(R.color.picture_placeholder);
                holder.name.setText(new File(media.getPath()).getName());
                holder.name.setVisibility(View.VISIBLE);
            } else {
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.color.picture_placeholder);
                if (mOverrideW > 0 && mOverrideH > 0) options = options.override(mOverrideW, mOverrideH);
                Glide.with(holder.image).load(media.getPath()).apply(options).into(holder.image);
                holder.name.setVisibility(View.GONE);
            }
            // indexOf gives -1 when the file is not picked, which leaves the badge unselected and
            // empty; otherwise the badge shows the 1-based pick order.
            int order = mSelected.indexOf(media);
            holder.check.setVisibility(mMode == SINGLE ? View.GONE : View.VISIBLE);
            holder.check.setSelected(order >= 0);
            holder.check.setText(order >= 0 ? String.valueOf(order + 1) : "");
            // Set again on each bind, as a recycled holder would otherwise keep the previous
            // file's listener.
            holder.itemView.setOnClickListener(v -> onMediaClick(media));
        }

        @Override
        public int getItemCount() {
            return mMedia.size() + offset();
        }
    }
}
