/*
 * Holds one picked file's paths, kinds and flags, and travels between screens as a Parcelable. The
 * constructor from a Parcel reads the fields in exactly the order writeToParcel writes them, so a
 * field added to one needs the same place in the other, or each later field is read from the wrong
 * bytes. PictureSelectorActivity builds these with the three-argument constructor and sets the
 * compressed path and flag later.
 */
package com.news.picturelib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked file. path is the original; cutPath and compressPath hold the cropped and the
 * compressed copy and count only when isCut / isCompressed. mimeType is the PictureMimeType
 * kind, pictureType the MIME string. isNet marks a file that is already on the server.
 */
public class LocalMedia implements Parcelable {
    private String path;
    private String cutPath;
    private String compressPath;
    private boolean isCut;
    private boolean compressed;
    private int mimeType;
    private String pictureType;
    private boolean isNet;

    /**
     * Leaves the strings null, the flags false and mimeType 0, which is TYPE_ALL.
     */
    public LocalMedia() {
    }

    public LocalMedia(String path, int mimeType, String pictureType) {
        this.path = path;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public boolean isCut() {
        return isCut;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public boolean isNet() {
        return isNet;
    }

    public void setNet(boolean net) {
        isNet = net;
    }

    protected LocalMedia(Parcel in) {
        path = in.readString();
        cutPath = in.readString();
        compressPath = in.readString();
        // Booleans go through the parcel as one byte each, 1 for true and 0 for false; any nonzero
        // byte reads as true.
        isCut = in.readByte() != 0;
        compressed = in.readByte() != 0;
        mimeType = in.readInt();
        // A null pictureType is carried through writeString and readString as null.
        pictureType = in.readString();
        isNet = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(cutPath);
        dest.writeString(compressPath);
        dest.writeByte((byte) (isCut ? 1 : 0));
        dest.writeByte((byte) (compressed ? 1 : 0));
        dest.writeInt(mimeType);
        dest.writeString(pictureType);
        dest.writeByte((byte) (isNet ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the objects through CREATOR, e.g. when obtainMultipleResult reads the
     * result list from an Intent.
     */
    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
