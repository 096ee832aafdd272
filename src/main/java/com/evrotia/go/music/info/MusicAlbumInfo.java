package com.evrotia.go.music.info;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An album (a row of music_album_table): id, name and the small and big picture.
 */
public class MusicAlbumInfo implements Parcelable, Cloneable {

    private String mAlbumId;
    private String mAlbumName;
    private String mImagePath;
    private String mBigImagePath;

    public MusicAlbumInfo() {
    }

    /**
     * Field order must match writeToParcel.
     */
    protected MusicAlbumInfo(Parcel source) {
        mAlbumId = source.readString();
        mAlbumName = source.readString();
        mImagePath = source.readString();
        mBigImagePath = source.readString();
    }

    /**
     * Expects the cursor on a row. Values set before the call win over the cursor.
     */
    public void readObject(Cursor cursor) {
        if (TextUtils.isEmpty(mAlbumId)) {
            mAlbumId = cursor.getString(cursor.getColumnIndex("album_id"));
        }
        if (TextUtils.isEmpty(mAlbumName)) {
            mAlbumName = cursor.getString(cursor.getColumnIndex("album"));
        }
        if (TextUtils.isEmpty(mImagePath)) {
            mImagePath = cursor.getString(cursor.getColumnIndex("album_pic_url"));
        }
        if (TextUtils.isEmpty(mBigImagePath)) {
            mBigImagePath = cursor.getString(cursor.getColumnIndex("album_big_pic_url"));
        }
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(String albumId) {
        mAlbumId = albumId;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public void setAlbumName(String albumName) {
        mAlbumName = albumName;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public String getBigImagePath() {
        return mBigImagePath;
    }

    public void setBigImagePath(String bigImagePath) {
        mBigImagePath = bigImagePath;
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
        dest.writeString(mAlbumId);
        dest.writeString(mAlbumName);
        dest.writeString(mImagePath);
        dest.writeString(mBigImagePath);
    }

    public static final Parcelable.Creator<MusicAlbumInfo> CREATOR =
            new Parcelable.Creator<MusicAlbumInfo>() {
                @Override
                public MusicAlbumInfo createFromParcel(Parcel source) {
                    return new MusicAlbumInfo(source);
                }

                @Override
                public MusicAlbumInfo[] newArray(int size) {
                    return new MusicAlbumInfo[size];
                }
            };
}
