/*
 * Describes one playlist: its id, name, type, order, creation time, image reference, and the
 * selection and music-order flags. readObject fills it from a database cursor, it moves between
 * Android components as a Parcelable, and it exposes its create time and order to the sorting and
 * priority interfaces. Title, invoke count, last invoke time and priority level are fixed values.
 */
package com.evrotia.go.music.info;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrotia.go.music.n.MusicPriorityItem;

public class MusicPlayListInfo implements Parcelable, MusicItemInfo, MusicPriorityItem {
    /**
     * Values for mPlayListType: a user-made list or one of three built-in kinds; new objects start
     * as customised.
     */
    public static final int PLAY_LIST_TYPE_CUSTOMIZE = 0;
    public static final int PLAY_LIST_TYPE_INIT_FAVOURITES = 1;
    public static final int PLAY_LIST_TYPE_INIT_DOWNLOAD = 2;
    public static final int PLAY_LIST_TYPE_INIT_SYSTEM = 3;

    /**
     * Like mPlayListOrder and mPlayListCreateTime, -1 means not loaded yet, and readObject checks
     * for it before reading the column.
     */
    private long mPlayListId = -1;
    private String mPlayListName;
    private int mPlayType;
    private int mPlayListOrder = -1;
    private int mPlayListType = PLAY_LIST_TYPE_CUSTOMIZE;
    private boolean mIsSelelct;
    private long mPlayListCreateTime = -1;
    private boolean mIsMusicOrder;
    private String mImageUrlRefPath;

    @Override
    public String toString() {
        // Leaves out the selection flag, the music-order flag and the image path.
        return "MusicPlayListInfo{" +
                "mPlayListId=" + mPlayListId +
                ", mPlayListName='" + mPlayListName + '\'' +
                ", mPlayType=" + mPlayType +
                ", mPlayListType=" + mPlayListType +
                ", mPlayListCreateTime=" + mPlayListCreateTime +
                "', mPlayListOrder=" + mPlayListOrder +
                '}';
    }

    public MusicPlayListInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, selected, name, order, play type,
     * music-order flag, list type, create time, image ref path. Change both sides together.
     */
    protected MusicPlayListInfo(Parcel in) {
        mPlayListId = in.readLong();
        mIsSelelct = in.readByte() != 0;
        mPlayListName = in.readString();
        mPlayListOrder = in.readInt();
        mPlayType = in.readInt();
        mIsMusicOrder = in.readByte() != 0;
        mPlayListType = in.readInt();
        mPlayListCreateTime = in.readLong();
        mImageUrlRefPath = in.readString();
    }

    /**
     * Required by Parcelable; it rebuilds instances through the Parcel constructor.
     */
    public static final Creator<MusicPlayListInfo> CREATOR = new Creator<MusicPlayListInfo>() {
        @Override
        public MusicPlayListInfo createFromParcel(Parcel in) {
            return new MusicPlayListInfo(in);
        }

        @Override
        public MusicPlayListInfo[] newArray(int size) {
            return new MusicPlayListInfo[size];
        }
    };

    public boolean isSelect() {
        return mIsSelelct;
    }

    public void setSelelct(boolean isSelelct) {
        mIsSelelct = isSelelct;
    }

    public int getPlayListOrder() {
        return mPlayListOrder;
    }

    public void setPlayListOrder(int playListOrder) {
        mPlayListOrder = playListOrder;
    }

    public void setPlayType(int playType) {
        mPlayType = playType;
    }

    public int getPlayType() {
        return mPlayType;
    }

    public long getPlayListId() {
        return mPlayListId;
    }

    public void setPlayListId(long playListId) {
        mPlayListId = playListId;
    }

    public String getPlayListName() {
        return mPlayListName;
    }

    public void setPlayListName(String playListName) {
        mPlayListName = playListName;
    }

    public int getPlayListType() {
        return mPlayListType;
    }

    public void setPlayListType(int PlayListType) {
        mPlayListType = PlayListType;
    }

    public long getPlayListCreateTime() {
        return mPlayListCreateTime;
    }

    public void setPlayListCreateTime(long playListCreateTime) {
        mPlayListCreateTime = playListCreateTime;
    }

    public void setImageRefPath(String refFilePath) {
        mImageUrlRefPath = refFilePath;
    }

    public String getImageRefPath() {
        return mImageUrlRefPath;
    }

    /**
     * Fills fields from the cursor's current row, which the caller must already have positioned.
     * Id, name, create time, order and image path are read only while they are still -1 or empty,
     * so values set beforehand survive; type and the music-order flag are always overwritten.
     */
    public void readObject(Cursor cursor) {
        if (-1 == mPlayListId) {
            mPlayListId = cursor.getLong(cursor.getColumnIndex("playlist_id"));
        }
        if (TextUtils.isEmpty(mPlayListName)) {
            mPlayListName = cursor.getString(cursor.getColumnIndex("playlist_name"));
        }
        mPlayListType = cursor.getInt(cursor.getColumnIndex("playlist_type"));
        if (-1 == mPlayListCreateTime) {
            mPlayListCreateTime = cursor.getLong(cursor.getColumnIndex("music_playlist_create_time"));
        }
        if (-1 == mPlayListOrder) {
            mPlayListOrder = cursor.getInt(cursor.getColumnIndex("playlist_order"));
        }
        if (TextUtils.isEmpty(mImageUrlRefPath)) {
            mImageUrlRefPath = cursor.getString(cursor.getColumnIndex("music_playlist_pic_ref_file_path"));
        }
        // Any non-zero integer in the column counts as true.
        mIsMusicOrder = cursor.getInt(cursor.getColumnIndex("music_playlist_is_order")) != 0;
    }

    /**
     * No title is kept, so title sorting always gets null.
     */
    @Override
    public String getTitle() {
        return null;
    }

    /**
     * The creation time serves as the install time for install-time sorting, and it is -1 until
     * loaded.
     */
    @Override
    public long getInstalledTime() {
        return mPlayListCreateTime;
    }

    /**
     * No invoke history is tracked, so both this and getInvokeCount return zero.
     */
    public long getLastInvokeTime() {
        return 0;
    }

    @Override
    public int getInvokeCount() {
        return 0;
    }

    /**
     * Every playlist reports priority level zero.
     */
    @Override
    public int getPriorityLv() {
        return 0;
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as bytes 1 or 0 and read back as non-zero tests; null values in the two
     * strings survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mPlayListId);
        dest.writeByte((byte) (mIsSelelct ? 1 : 0));
        dest.writeString(mPlayListName);
        dest.writeInt(mPlayListOrder);
        dest.writeInt(mPlayType);
        dest.writeByte((byte) (mIsMusicOrder ? 1 : 0));
        dest.writeInt(mPlayListType);
        dest.writeLong(mPlayListCreateTime);
        dest.writeString(mImageUrlRefPath);
    }

    /**
     * The priority order is the playlist order, which is -1 until set or loaded.
     */
    @Override
    public int getOrder() {
        return mPlayListOrder;
    }

    public boolean isMusicOrder() {
        return mIsMusicOrder;
    }

    public void setIsMusicOrder(boolean isMusicOrder) {
        mIsMusicOrder = isMusicOrder;
    }
}
