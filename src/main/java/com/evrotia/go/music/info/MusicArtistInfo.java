package com.evrotia.go.music.info;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An artist (a row of music_artist_table): id, name and the small and big picture.
 */
public class MusicArtistInfo implements Parcelable, Cloneable {

    private String mArtistId;
    private String mArtistName;
    private String mArtistImagePath;
    private String mArtistBigImagePath;

    public MusicArtistInfo() {
    }

    /**
     * Field order must match writeToParcel.
     */
    protected MusicArtistInfo(Parcel source) {
        mArtistId = source.readString();
        mArtistName = source.readString();
        mArtistImagePath = source.readString();
        mArtistBigImagePath = source.readString();
    }

    /**
     * Expects the cursor on a row. Values set before the call win over the cursor.
     */
    public void readObject(Cursor cursor) {
        if (TextUtils.isEmpty(mArtistId)) {
            mArtistId = cursor.getString(cursor.getColumnIndex("artist_id"));
        }
        if (TextUtils.isEmpty(mArtistName)) {
            mArtistName = cursor.getString(cursor.getColumnIndex("artist"));
        }
        if (TextUtils.isEmpty(mArtistImagePath)) {
            mArtistImagePath = cursor.getString(cursor.getColumnIndex("artist_pic_url"));
        }
        if (TextUtils.isEmpty(mArtistBigImagePath)) {
            mArtistBigImagePath = cursor.getString(cursor.getColumnIndex("artist_big_pic_url"));
        }
    }

    public String getArtistId() {
        return mArtistId;
    }

    public void setArtistId(String artistId) {
        mArtistId = artistId;
    }

    public String getArtistName() {
        return mArtistName;
    }

    public void setArtistName(String artistName) {
        mArtistName = artistName;
    }

    public String getArtistImagePath() {
        return mArtistImagePath;
    }

    public void setArtistImagePath(String artistImagePath) {
        mArtistImagePath = artistImagePath;
    }

    public String getArtistBigImagePath() {
        return mArtistBigImagePath;
    }

    public void setArtistBigImagePath(String artistBigImagePath) {
        mArtistBigImagePath = artistBigImagePath;
    }

    /**
     * All fields are strings, so a shallow copy is independent of the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mArtistId);
        dest.writeString(mArtistName);
        dest.writeString(mArtistImagePath);
        dest.writeString(mArtistBigImagePath);
    }

    public static final Parcelable.Creator<MusicArtistInfo> CREATOR =
            new Parcelable.Creator<MusicArtistInfo>() {
                @Override
                public MusicArtistInfo createFromParcel(Parcel source) {
                    return new MusicArtistInfo(source);
                }

                @Override
                public MusicArtistInfo[] newArray(int size) {
                    return new MusicArtistInfo[size];
                }
            };
}
