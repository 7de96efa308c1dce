/*
 * Parcelable event holding a code, a position and a list of LocalMedia. The constructors fill
 * different subsets of these fields, and the Parcel constructor reads them back in the same order
 * that writeToParcel writes them.
 */
package com.news.picturelib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EventEntity implements Parcelable {
    public int what;
    public int position;
    /**
     * Starts as an empty list, but the list constructors store the list they are given as is,
     * which may be null.
     */
    public List<LocalMedia> medias = new ArrayList<>();


    public EventEntity() {
    }

    public EventEntity(int what) {
        this.what = what;
    }

    public EventEntity(int what, int position) {
        this.what = what;
        this.position = position;
    }

    public EventEntity(int what, List<LocalMedia> medias) {
        this.what = what;
        this.medias = medias;
    }

    public EventEntity(int what, List<LocalMedia> medias, int position) {
        this.what = what;
        this.position = position;
        this.medias = medias;
    }

    /**
     * Reads what, position and then medias, matching the write order. Changing one order without
     * the other would give wrong field values.
     */
    protected EventEntity(Parcel in) {
        what = in.readInt();
        position = in.readInt();
        medias = in.createTypedArrayList(LocalMedia.CREATOR);
    }

    public static final Creator<EventEntity> CREATOR = new Creator<EventEntity>() {
        @Override
        public EventEntity createFromParcel(Parcel in) {
            return new EventEntity(in);
        }

        @Override
        public EventEntity[] newArray(int size) {
            return new EventEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // The event holds no file descriptors, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(what);
        dest.writeInt(position);
        // writeTypedList writes a null list as a count of -1, and createTypedArrayList reads that
        // back as null.
        dest.writeTypedList(medias);
    }
}
