/*
 * Models one audio track: it holds the MediaStore columns, user-chosen override names and IDs for
 * title, artist and album, and the cover-art state. readObject fills the model from a Cursor, and
 * the Parcel constructor and writeToParcel carry it between components in one fixed field order.
 * getImagePath works out a cover path once per instance, from the content resolver, the MediaStore
 * album row or cover files in the local audio and download folders, and saves the result through
 * MusicDataProvider.updateMusicImage. loadBitmap then runs on AsyncThreads and hands that path to
 * ImageLoader, or asks the online album API on LifoTaskExecutor and tries again. mMusicImagePath,
 * mIsLoadedImagePath and mLoadFailTime are read and written by these background tasks.
 */
package com.evrotia.go.music.info;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evrotia.go.music.database.MusicDataProvider;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.meta.CoverUtils.ImagePathResolver;
import com.evrotia.go.music.n.MusicPriorityItem;
import com.evrotia.go.music.parser.MusicJsonParser;
import com.evrotia.go.music.parser.OnlineMusicApi;
import com.evrotia.go.music.search.GlobalSearchableItem;
import com.evrotia.go.music.search.pinyin.PinyinHelper;
import com.evrotia.go.music.search.index.SearchableText;
import com.evrotia.go.music.settings.AppConfig.StoragePaths;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.task.LifoTaskExecutor;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.utils.BitmapDecodeHolder;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.utils.ImageLoadHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.util.List;

public class MusicFileInfo implements Parcelable, MusicItemInfo, MusicPriorityItem, Cloneable {
  /**
   * The -1 here and on the other numeric fields means "not read yet": readObject only copies a
   * cursor column into a field that still holds its sentinel or is empty, so values set before
   * readObject are kept.
   */
  protected long mSongID = -1; // 歌曲数据库 id _id
  protected String mMusicPath = null; // 文件路径 _data
  protected String mMusicDisplayName = null; // 文件名_display_name
  protected long mSize = -1; // 文件大小 _size
  protected long mDateModified = -1; // 文件修改时间_date_modified
  protected long mDateAdded = -1; // 文件被添加的时间_date_added
  protected long mDuration = -1; // 时长duration
  protected String mMusicName = null; // 歌曲名字title
  protected MusicArtistInfo mArtistInfo; // 歌手信息
  protected MusicAlbumInfo mAlbumInfo; // 专辑信息
  protected int mListenTimes = 0; // 收听次数
  protected String mInTimeRecords; // 收听记录
  protected String mMusicServerPath = null; // 远程服务器歌曲文件路径

  protected String mMusicImagePath; // 歌曲封面

  /**
   * The override fields below take priority in getTitle, getMusicName, getArtist and getAlbum
   * whenever they are non-empty.
   */
  private String mFixName; // 自定义歌曲名
  private String mFixArtistName; // 自定义歌手名
  private String mFixArtistId; // 自定义歌手id
  private String mFixAlbumId; // 自定义专辑id
  private String mFixAlbumName; // 自定义专辑名
  private boolean mIsSelect;
  private GlobalSearchableItem mSearchItem;
  private int mOrder = -1;
  private Object mImageLock = new Object();
  private DisplayImageOptions mDisplayImageOptions;
  /**
   * Set after the first search in getImagePath, so later calls return mMusicImagePath as it is,
   * even when null, without querying again.
   */
  private boolean mIsLoadedImagePath = false; // 是否已经查找过封面路径，防止重复查找
  /**
   * One counter shared by every cover load on this instance. Starting from 0, failures 1 to 9 each
   * start a new load, and the tenth resets it to 0 and reports a null bitmap.
   */
  int mLoadFailTime = 0; // 加载封面失败次数
  private static final int ALLRELOADTIME = 10; // 失败尝试加载10次
  private String mBitrate;

  /**
   * Builds image options that cache both on disk and in memory. The Parcel constructor does not
   * run this constructor.
   */
  public MusicFileInfo() {
    mDisplayImageOptions =
        new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
  }

  public String getmFixAlbumName() {
    return mFixAlbumName;
  }

  public void setmFixAlbumName(String mFixAlbumName) {
    this.mFixAlbumName = mFixAlbumName;
  }

  public String getmFixArtistName() {
    return mFixArtistName;
  }

  public void setFixName(String mFixName) {
    this.mFixName = mFixName;
  }

  public void setmFixArtistName(String mFixArtistName) {
    this.mFixArtistName = mFixArtistName;
  }

  /**
   * super.clone copies fields shallowly, so artist and album info are cloned again to keep edits
   * on the copy away from the original. mSearchItem and the other references are still shared.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    MusicFileInfo musicInfo = (MusicFileInfo) super.clone();
    if (mArtistInfo != null) {
      musicInfo.mArtistInfo = (MusicArtistInfo) mArtistInfo.clone();
    } else {
      musicInfo.mArtistInfo = null;
    }
    if (mAlbumInfo != null) {
      musicInfo.mAlbumInfo = (MusicAlbumInfo) mAlbumInfo.clone();
    } else {
      musicInfo.mAlbumInfo = null;
    }
    return musicInfo;
  }

  public boolean isSelect() {
    return mIsSelect;
  }

  public void setSelect(boolean isSelect) {
    mIsSelect = isSelect;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them, so a change to one must be made
   * in the other. mIsSelect, mOrder, mBitrate, mIsLoadedImagePath and mLoadFailTime are not
   * carried, so a rebuilt instance searches for its cover and reads its bitrate again.
   */
  protected MusicFileInfo(Parcel source) {
    mSongID = source.readLong();
    mMusicPath = source.readString();
    mMusicDisplayName = source.readString();
    mSize = source.readLong();
    mDateModified = source.readLong();
    mDateAdded = source.readLong();
    mDuration = source.readLong();
    mMusicName = source.readString();
    mArtistInfo = source.readParcelable(MusicArtistInfo.class.getClassLoader());
    mAlbumInfo = source.readParcelable(MusicAlbumInfo.class.getClassLoader());
    mListenTimes = source.readInt();
    mInTimeRecords = source.readString();
    mMusicServerPath = source.readString();
    mMusicImagePath = source.readString();
    mSearchItem = source.readParcelable(GlobalSearchableItem.class.getClassLoader());
    mFixName = source.readString();
    mFixAlbumId = source.readString();
    mFixAlbumName = source.readString();
    mFixArtistId = source.readString();
    mFixArtistName = source.readString();
  }

  /**
   * Fills only fields that are still unset. When isRelatedToDatabase is false, the cursor must
   * also carry the app's own columns (listen times and the override name and IDs), which then
   * replace the values found here.
   */
  public void readObject(Cursor cursor, boolean isRelatedToDatabase) {
    if (mSongID == -1) {
      mSongID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
    }
    if (TextUtils.isEmpty(mMusicPath)) {
      mMusicPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
    }

    if (TextUtils.isEmpty(mMusicDisplayName)) {
      mMusicDisplayName =
          cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
    }
    if (mSize == -1) {
      mSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
    }
    if (TextUtils.isEmpty(mMusicImagePath)) {
      // music_img_url is optional: getColumnIndex returns -1 when the cursor lacks it, and the
      // field is then left alone.
      int col = cursor.getColumnIndex("music_img_url");
      if (col != -1) {
        mMusicImagePath = cursor.getString(col);
      }
    }
    if (mDateModified == -1) {
      mDateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED));
    }
    if (mDateAdded == -1) {
      mDateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED));
    }
    if (mDuration == -1) {
      mDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
    }
    if (TextUtils.isEmpty(mMusicName)) {
      mMusicName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
    }
    if (mArtistInfo == null) {
      String artistId =
          cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
      mArtistInfo = new MusicArtistInfo();
      mArtistInfo.setArtistId(artistId);
    }
    if (mAlbumInfo == null) {
      String albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
      mAlbumInfo = new MusicAlbumInfo();
      mAlbumInfo.setAlbumId(albumId);
    }
    // getFixArtistId looks the override up by song ID, which is why mSongID is read first above.
    // When an override exists, the artist ID is replaced and its name is fetched from the
    // provider.
    if (TextUtils.isEmpty(mFixArtistId)) {
      mFixArtistId = getFixArtistId();

      if (!TextUtils.isEmpty(mFixArtistId)) {
        mArtistInfo.setArtistId(mFixArtistId);
        String artistName =
            MusicDataProvider.getInstance().getArtistNameById(mFixArtistId);
        mArtistInfo.setArtistName(artistName);
      }
    }
    if (TextUtils.isEmpty(mFixAlbumId)) {
      // getFixAlbumId also stores what it finds into mFixAlbumId, which is why the next line can
      // read the field directly.
      if (!TextUtils.isEmpty(getFixAlbumId())) {
        mAlbumInfo.setAlbumId(mFixAlbumId);
        String albumName =
            MusicDataProvider.getInstance().getAlbumNameById(mFixAlbumId);
        mAlbumInfo.setAlbumName(albumName);
      }
    }
    // These columns overwrite the overrides set just above, even with null. The artist and album
    // names are applied only when the provider returns a non-empty name for the ID.
    if (!isRelatedToDatabase) {
      mListenTimes = cursor.getInt(cursor.getColumnIndex("music_listen_times"));
      mFixName = cursor.getString(cursor.getColumnIndex("music_fix_name"));
      mFixAlbumId = cursor.getString(cursor.getColumnIndex("music_fix_album_id"));
      mFixArtistId = cursor.getString(cursor.getColumnIndex("music_fix_artist_id"));

      if (!TextUtils.isEmpty(mFixArtistId)) {
        String artistName =
            MusicDataProvider.getInstance().getArtistNameById(getFixArtistId());
        if (!TextUtils.isEmpty(artistName)) {
          mFixArtistName = artistName;
          if (mArtistInfo == null) {
            mArtistInfo = new MusicArtistInfo();
          }
          mArtistInfo.setArtistId(mFixArtistId);
          mArtistInfo.setArtistName(mFixArtistName);
        }
      }
      if (!TextUtils.isEmpty(mFixAlbumId)) {
        String albumName =
            MusicDataProvider.getInstance().getAlbumNameById(getFixAlbumId());
        if (!TextUtils.isEmpty(albumName)) {
          mFixAlbumName = albumName;
          if (mAlbumInfo == null) {
            mAlbumInfo = new MusicAlbumInfo();
          }
          mAlbumInfo.setAlbumName(mFixAlbumName);
          mAlbumInfo.setAlbumId(mFixAlbumId);
        }
      }
      // Only this branch reads the bitrate eagerly. Otherwise getBitrate reads it on first use.
      if (TextUtils.isEmpty(mBitrate)) {
        setBitrate();
      }
    }
  }

  /**
   * 获取音乐码率
   */
  private void setBitrate() {
    // Reads the bitrate tag from the file with MediaMetadataRetriever and releases the retriever
    // in finally. On a missing file or any exception mBitrate stays unchanged, so the next
    // getBitrate call tries again.
    if (!TextUtils.isEmpty(mMusicPath)) {
      // Load metadata from file.
      File file = new File(mMusicPath);
      if (file == null || !file.exists()) {
        return;
      }
      try {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
          metadataRetriever.setDataSource(mMusicPath);
          mBitrate =
              metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        } finally {
          metadataRetriever.release();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Changes the names on the existing artist and album objects only and does nothing when either
   * is null. The override names are untouched, so getArtist and getAlbum still return those when
   * they are set.
   */
  public void updateArtistAndAlbumInfo(String artist, String album) {
    if (mArtistInfo != null) {
      mArtistInfo.setArtistName(artist);
    }
    if (mAlbumInfo != null) {
      mAlbumInfo.setAlbumName(album);
    }
  }

  /**
   * Queries the provider by song ID while the field is empty and keeps a non-empty result. When
   * nothing is found, each call queries again.
   */
  public String getFixArtistId() {
    if (TextUtils.isEmpty(mFixArtistId)) {
      mFixArtistId = MusicDataProvider.getInstance().getFixedArtistIdByMusicId(getSongID());
      if (!TextUtils.isEmpty(mFixArtistId)) {
        return mFixArtistId;
      }
    }
    return mFixArtistId;
  }

  public String getFixAlbumId() {
    if (TextUtils.isEmpty(mFixAlbumId)) {
      mFixAlbumId = MusicDataProvider.getInstance().getFixedAlbumIdByMusicId(getSongID());
      if (!TextUtils.isEmpty(mFixAlbumId)) {
        return mFixAlbumId;
      }
    }
    return mFixAlbumId;
  }

  /**
   * May open the music file on the caller's thread when no bitrate has been read yet.
   */
  public String getBitrate() {
    if (TextUtils.isEmpty(mBitrate)) {
      setBitrate();
    }
    return mBitrate;
  }

  public void setFixArtistId(String fixArtistId) {
    mFixArtistId = fixArtistId;
  }

  public void setmFixAlbumId(String fixAlbumId) {
    mFixAlbumId = fixAlbumId;
  }

  /**
   * 根据不同情况返回本地音乐封面图片
   *
   * @return 返回各种状态下的封面
   */
  private Bitmap getAudioBitmap(Context context, BitmapDecodeHolder.DecodeInfo decodeInfo,
      boolean isReCreate) {
    // Unpacks width, height and decode options from the holder into the overload below.
    return getAudioBitmap(context, decodeInfo.width, decodeInfo.altitude, decodeInfo.options,
        isReCreate);
  }

  /**
   * 根据不同情况返回本地音乐封面图片
   *
   * @return 返回各种状态下的封面
   */
  private Bitmap getAudioBitmap(Context context, int width, int height, BitmapFactory.Options options,
      boolean isReCreate) {
    Bitmap bitmap = null;
    // 远程歌曲文件，或者既没有专辑ID也没有歌曲ID时不加载
    if (AppUtils.isUrl(mMusicPath)
        || (TextUtils.isEmpty(getAlbumID()) && (getSongID() < 0))) {
      return bitmap;
    }

    if (!TextUtils.isEmpty(mMusicImagePath)) {

      try {

        if (mMusicImagePath.contains("content://")) {// 媒体库中的封面
          bitmap =
              getBitmapByUri(context, Uri.parse(mMusicImagePath), width, height, options, isReCreate);
        } else {
          if (width == 0 || width == 0) {
            bitmap = ImageLoader.getInstance().loadImageSync("file://" + mMusicImagePath);
          } else {
            ImageSize size = new ImageSize(width, height);
            bitmap = ImageLoader.getInstance().loadImageSync("file://" + mMusicImagePath, size);
          }
        }
      } catch (OutOfMemoryError e) {
      }
    }
    return bitmap;
  }

  /**
   * The parameter hides the field. When it is empty, the URI is the per-song albumart path if
   * there is no album ID, and the album-art URI for the album ID otherwise. Opening and closing a
   * descriptor only checks that the URI can be read. The method returns the URI string, or null
   * when the album ID is not a number, the open fails or nothing opens.
   */
  private String getPathByUri(Context context, String mMusicImagePath) {
    try {
      Uri uri = null;
      if (TextUtils.isEmpty(mMusicImagePath)) {
        if (TextUtils.isEmpty(getAlbumID())) {
          uri = Uri.parse("content://media/external/audio/media/" + getSongID() + "/albumart");
        } else {
          uri =
              ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                  Long.parseLong(getAlbumID()));
        }
      } else {
        uri = Uri.parse(mMusicImagePath);
      }
      ParcelFileDescriptor filedescriptor = null;
      if (context.getContentResolver() != null && uri != null) {
        filedescriptor = context.getContentResolver().openFileDescriptor(uri, "r");

      }
      if (filedescriptor != null) {
        filedescriptor.close();
        return uri.toString();
      }
    } catch (Exception e) {
      return null;
    }
    return null;
  }

  /**
   * Picks the URI as getPathByUri does, then decodes twice: first bounds only to work out
   * inSampleSize, then the real bitmap. The caller's options object keeps inSampleSize and any
   * RGB_565 setting afterwards.
   */
  private Bitmap getBitmapByPath(Context context, String mMusicImagePath, int width, int height,
      BitmapFactory.Options options, boolean isReCreate) {
    Bitmap bitmap = null;
    try {
      Uri uri = null;
      if (TextUtils.isEmpty(mMusicImagePath)) {
        if (TextUtils.isEmpty(getAlbumID())) {
          uri = Uri.parse("content://media/external/audio/media/" + getSongID() + "/albumart");
        } else {
          uri =
              ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                  Long.parseLong(getAlbumID()));
        }

      } else {
        uri = Uri.parse(mMusicImagePath);
      }

      ParcelFileDescriptor filedescriptor = null;
      if (context.getContentResolver() != null && uri != null) {
        filedescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
      }
      if (filedescriptor != null) {
        FileDescriptor fd = filedescriptor.getFileDescriptor();
        // Stays 1, full resolution, unless both target sizes are positive.
        int withScale = 1;
        if (width > 0 && height > 0) {
          // 读取图片尺寸
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeFileDescriptor(fd, null, options);
          withScale = ImageLoadHelper.calculateInSampleSize(options, width, height);
          options.inJustDecodeBounds = false;
        }

        options.inSampleSize = withScale;
        if (isReCreate) {
          // RGB_565 uses 2 bytes per pixel against 4 for the default ARGB_8888, so a 500x500 cover
          // takes 500,000 bytes instead of 1,000,000.
          options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
        if (bitmap != null) {
          // A successful decode stores the working URI and saves it through the provider, so later
          // lookups skip the search.
          this.mMusicImagePath = uri.toString();
          // 更新DB中的封面字段
          MusicDataProvider.getInstance().updateMusicImage(this);
        }
        filedescriptor.close();
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  /**
   * Same two-step decode and save as getBitmapByPath, but for a URI the caller already has. Any
   * exception or OutOfMemoryError yields null.
   */
  private Bitmap getBitmapByUri(Context context, Uri uri, int width, int height,
      BitmapFactory.Options options, boolean isReCreate) {
    Bitmap bitmap = null;
    try {
      ParcelFileDescriptor filedescriptor = null;
      if (context.getContentResolver() != null && uri != null) {
        filedescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
      }

      if (filedescriptor != null) {
        FileDescriptor fd = filedescriptor.getFileDescriptor();
        int withScale = 1;
        if (width > 0 && height > 0) {
          // 读取图片尺寸
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeFileDescriptor(fd, null, options);
          withScale = ImageLoadHelper.calculateInSampleSize(options, width, height);
          options.inJustDecodeBounds = false;
        }
        options.inSampleSize = withScale;
        if (isReCreate) {
          options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
        if (bitmap != null) {
          mMusicImagePath = uri.toString();
          // 更新DB中的封面字段
          MusicDataProvider.getInstance().updateMusicImage(this);
        }
        filedescriptor.close();
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  /**
   * True when a downloaded cover file exists, a cover file in the audio folder exists, or
   * MediaStore art opens for the album or song. The descriptor is closed but stays non-null, so a
   * successful open still counts in the check below.
   */
  public boolean isHasMusicPic(Context context) {
    String path = ImagePathResolver.getDownloadCoverPath(this, getMusicPath());
    String albumPath = ImagePathResolver.getAudioCoverPath(getMusicPath());
    ParcelFileDescriptor filedescriptor = null;
    try {
      if (TextUtils.isEmpty(getAlbumID())) {
        Uri uri = Uri.parse("content://media/external/audio/media/" + getSongID() + "/albumart");
        if (context.getContentResolver() != null) {
          filedescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        }

      } else {
        Uri uri =
            ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                Long.parseLong(getAlbumID()));
        if (context.getContentResolver() != null) {
          filedescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (filedescriptor != null) {
      try {
        filedescriptor.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    File file = new File(path);
    File file_album = new File(albumPath);
    if (file.exists() || file_album.exists() || filedescriptor != null) {
      return true;
    }
    return false;
  }

  /**
   * Type 0 reads the audio-folder cover and type 1 the downloaded cover; any other type leaves the
   * path null. The first decodeFile only fills the image bounds, because inJustDecodeBounds is
   * true, and the second decodes with the sample size worked out from them.
   */
  private Bitmap getAssetMusicBitmap(int type, int width, int height, BitmapFactory.Options options,
      boolean isReCreate) {
    Bitmap bitmap = null;
    try {
      String assetPath = null;
      int withScale = 1;
      options.inJustDecodeBounds = true;
      if (type == 0) {
        assetPath = ImagePathResolver.getAudioCoverPath(mMusicPath);
      } else if (type == 1) {
        assetPath = ImagePathResolver.getDownloadCoverPath(this, mMusicPath);
      }
      bitmap = BitmapFactory.decodeFile(assetPath, options);
      if (width > 0 && height > 0) {
        withScale = ImageLoadHelper.calculateInSampleSize(options, width, height);
      }
      options.inJustDecodeBounds = false;
      options.inSampleSize = withScale;
      if (isReCreate) {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
      }
      bitmap = BitmapFactory.decodeFile(assetPath, options);
    } catch (OutOfMemoryError e) {
    }
    return bitmap;
  }

  /**
   * 获取专辑封面
   *
   * @param albumId 专辑ID
   * @return 用来标示专辑封面的String
   */
  public String getAlbumArtPath(Context context, long albumId) {
    // Reads the album_art column of the MediaStore album row for albumId. It returns the first
    // row's value, or null when there are no rows or the query throws, and the cursor is closed in
    // every case.
    String mUriAlbums = "content://media/external/audio/albums";
    String[] mProjection = new String[] {"album_art"};
    String album_art = null;
    Cursor cur = null;
    try {
      cur =
          context.getContentResolver().query(
              Uri.parse(mUriAlbums + "/" + Long.toString(albumId)), mProjection, null, null, null);
      if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
        cur.moveToNext();
        album_art = cur.getString(0);
      }
      return album_art;
    } catch (Exception e) {
      return null;
    } finally {
      if (cur != null) {
        cur.close();
      }
    }
  }

  @Override
  public String getTitle() {
    // The override title wins. Unlike getMusicName, this can return null.
    if (!TextUtils.isEmpty(mFixName)) {
      return mFixName;
    }
    return mMusicName;
  }

  @Override
  public int getPriorityLv() {
    return 0;
  }

  public long getSongID() {
    return mSongID;
  }

  public String getMusicPath() {
    return mMusicPath;
  }

  public String getMusicDisplayName() {
    return mMusicDisplayName;
  }

  public long getSize() {
    return mSize;
  }

  public long getDateModified() {
    return mDateModified;
  }

  public long getDateAdded() {
    return mDateAdded;
  }

  public long getDuration() {
    return mDuration;
  }

  /**
   * Same priority as getTitle, but returns "" rather than null when both names are empty.
   */
  public String getMusicName() {
    // 用户自定义名称优先
    if (!TextUtils.isEmpty(mFixName)) {
      return mFixName;
    } else if (!TextUtils.isEmpty(mMusicName)) {
      return mMusicName;
    } else {
      return "";
    }
  }

  /**
   * Ignores the override name. equals compares on this value.
   */
  public String getMusicRealName() {
    return mMusicName;
  }

  /**
   * Creates an empty artist on first access, so callers never get null. getArtistInfo and
   * getAlbumInfo are the only lazy creators; the name and ID setters below do nothing while the
   * object is null.
   */
  public MusicArtistInfo getArtistInfo() {
    if (mArtistInfo == null) {
      mArtistInfo = new MusicArtistInfo();
    }
    return mArtistInfo;
  }

  public void setMusicDuration(long duration) {
    mDuration = duration;
  }

  public String getArtistID() {

    return mArtistInfo != null ? mArtistInfo.getArtistId() : null;
  }

  /**
   * Override first. Otherwise it can be null when there is no artist info or no name.
   */
  public String getArtist() {
    // 用户自定义名称优先
    if (!TextUtils.isEmpty(mFixArtistName)) {
      return mFixArtistName;
    } else {
      return mArtistInfo != null ? mArtistInfo.getArtistName() : null;
    }
  }

  public void setArtistName(String artistName) {
    if (mArtistInfo != null) {
      mArtistInfo.setArtistName(artistName);
    }
  }

  public void setArtistID(String artistId) {
    if (mArtistInfo != null) {
      mArtistInfo.setArtistId(artistId);
    }
  }

  public MusicAlbumInfo getAlbumInfo() {
    if (mAlbumInfo == null) {
      mAlbumInfo = new MusicAlbumInfo();
    }
    return mAlbumInfo;
  }

  public String getAlbum() {
    // 用户自定义名称优先
    if (!TextUtils.isEmpty(mFixAlbumName)) {
      return mFixAlbumName;
    } else {
      return mAlbumInfo != null ? mAlbumInfo.getAlbumName() : null;
    }
  }

  public void setAlbumName(String album) {
    if (mAlbumInfo != null) {
      mAlbumInfo.setAlbumName(album);
    }
  }

  public void setAlbumID(String albumId) {
    if (mAlbumInfo != null) {
      mAlbumInfo.setAlbumId(albumId);
    }
  }

  public String getAlbumID() {
    return mAlbumInfo != null ? mAlbumInfo.getAlbumId() : null;
  }

  public void loadBitmap(Context context, ImageLoadListener listener, int width, int height) {
    // Position -1 and every flag false: a plain request with no list index.
    loadBitmap(context, listener, -1, false, width, height, false, false);
  }

  public String getMusicServerPath() {
    return mMusicServerPath;
  }

  public void setMusicServerPath(String mMusicServerPath) {
    this.mMusicServerPath = mMusicServerPath;
  }

  /**
   * 获取封面图片路径，尚未查找过时从媒体库和本地封面目录中查找
   */
  public String getImagePath(Context context) {
    // Searches only once per instance, and only while no image path is known. A stored path,
    // whether from the cursor, a decode or the online lookup, is returned directly.
    String imagePath = null;
    // 尝试去加载封面数据
    if (!mIsLoadedImagePath && TextUtils.isEmpty(mMusicImagePath)) {
      // The MediaStore lookups need a numeric album ID. Without one no search runs, but the flag
      // below is still set, so there is no search on later calls either.
      if (!AppUtils.isUrl(mMusicImagePath) && getAlbumID() != null
          && TextUtils.isDigitsOnly(getAlbumID())) {
        // With mMusicImagePath empty here, both calls try the MediaStore art URI built from the
        // song or album ID.
        String path = getPathByUri(context, mMusicImagePath);
        if (TextUtils.isEmpty(path)) {
          path = getPathByUri(context, null);
        }
        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(getAlbumID())) {
          String albumPath = getAlbumArtPath(context, Long.parseLong(getAlbumID()));
          String albualArtDir = ImagePathResolver.getDirName(mMusicPath);
          // 无专辑封面，或在audio、download文件夹内时，按歌曲路径推算封面路径
          if (albumPath == null || TextUtils.equals(StoragePaths.audioDir, albualArtDir)
              || TextUtils.equals(StoragePaths.downloadDir, albualArtDir)) {
            if (TextUtils.equals(StoragePaths.audioDir, albualArtDir)) {
              path = ImagePathResolver.getAudioCoverPath(mMusicPath);
            } else if (TextUtils.equals(StoragePaths.downloadDir, albualArtDir)) {
              path = ImagePathResolver.getDownloadCoverPath(this, mMusicPath);
            }
          } else {
            path = albumPath;
          }
          // A derived or album_art path counts only if the file exists.
          if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
              path = null;
            }
          }
        }
        mMusicImagePath = path;
      }
      // 更新DB中的封面字段
      MusicDataProvider.getInstance().updateMusicImage(this);
      mIsLoadedImagePath = true;
      imagePath = mMusicImagePath;
    } else {
      imagePath = mMusicImagePath;
    }
    return imagePath;
  }

  /**
   * 异步加载音乐封面图片，结果通过 listener 回调
   */
  public void loadBitmap(final Context context, final ImageLoadListener listener,
      final int position, final boolean firstLoad, final int width, final int height,
      final boolean cacheFirsted, final boolean isReCreate) {

    // A null listener makes the call a no-op, with nothing queued.
    if (listener == null) {
      return;
    }
    DebugLog.debugLog("cover_load", "listener:" + listener);

    AsyncThreads.execute(new LoadTask(listener) {

      @Override
      public void run() {
        DebugLog.debugLog("cover_load",
            "execute listener:" + listener + "MusicFileInfo:" + MusicFileInfo.this);
        // Called on the worker thread, because the first call may query the content resolver and
        // the database.
        String constructPath = getImagePath(context);
        if (TextUtils.isEmpty(constructPath)) {
          // 本地没有封面，先回调空图，再尝试从网络获取封面
          listener.onBitmapLoaded(mMusicPath, null, position, firstLoad, isReCreate);

          LifoTaskExecutor.getInstance().addTask(new LifoTaskExecutor.CallbackTask(
              new LifoTaskExecutor.Callback() {
                @Override
                public void execute() {
                  try {
                    // Asks the online API for album info by artist and album name, stores the
                    // album value from the parsed reply as the image path, and starts the whole
                    // load again. An exception here is printed and no further callback is made.
                    final String Uri =
                        OnlineMusicApi.requestAlbumInfo(getArtist(), getAlbum());
                    String resString = OnlineMusicApi.getWithRetryCount(Uri, 0);
                    DebugLog.debugLog("cover_load", "LIFO response:" + resString);
                    if (!TextUtils.isEmpty(resString)) {
                      MusicTagInfo albumInfo = MusicJsonParser.parseAlbum(new JSONObject(resString));
                      if (!TextUtils.isEmpty(albumInfo.getAlbum())) {
                        MusicStatistics.reportEvent("add_phone",
                            MusicDataManager.getInstance().getCurrentIndex() + "", "1", "2");
                      }
                      setMusicImagePath(albumInfo.getAlbum());
                      // With mMusicImagePath now set, getImagePath returns it directly, so the
                      // retry goes straight to ImageLoader.
                      if (!TextUtils.isEmpty(getImagePath(context))) {
                        loadBitmap(context, listener, position, firstLoad, width, height,
                            cacheFirsted, isReCreate);
                      } else {
                        DebugLog.debugLog("cover_load", "MusicFileInfo: 没有图片... listener:" + listener);
                        listener.onBitmapLoaded(mMusicPath, null, position, firstLoad, isReCreate);
                      }
                    } else {
                      DebugLog.debugLog("cover_load", "MusicFileInfo: 没有图片... listener:" + listener);
                      listener.onBitmapLoaded(mMusicPath, null, position, firstLoad, isReCreate);
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              }));
        } else {
          com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadListener =
              new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

            // 取消加载
            @Override
            public void onLoadingCancelled(String imageUri, android.view.View imageAware) {
              DebugLog.debugLog("cover_load", "MusicFileInfo 取消图片加载。。。 listener:" + listener);
              // On cancel or failure, any bitmap already cached in memory under this URI is
              // delivered instead. Otherwise the shared failure counter decides between another
              // full load and a final null callback.
              List<Bitmap> list =
                  MemoryCacheUtils.findCachedBitmapsForImageUri(imageUri,
                      ImageLoader.getInstance().getMemoryCache());
              if (!list.isEmpty() && list.get(0) != null) {
                listener.onBitmapLoaded(mMusicPath, list.get(0), position, firstLoad, isReCreate);
              } else {
                mLoadFailTime++;
                if (mLoadFailTime < ALLRELOADTIME) {
                  loadBitmap(context, listener, position, firstLoad, width, height,
                      cacheFirsted, isReCreate);
                } else {
                  mLoadFailTime = 0;
                  listener.onBitmapLoaded(mMusicPath, null, position, firstLoad, isReCreate);
                }
              }
            }

            // 加载成功
            @Override
            public void onLoadingComplete(String imageUri, android.view.View imageAware,
                Bitmap loadedImage) {
              DebugLog.debugLog("cover_load", "MusicFileInfo 加载图片成功。。。。 listener:" + listener);
              listener.onBitmapLoaded(mMusicPath, loadedImage, position, firstLoad, isReCreate);
            }

            // 加载失败
            @Override
            public void onLoadingFailed(String imageUri, android.view.View imageAware,
                FailReason failReason) {
              DebugLog.debugLog("cover_load", "MusicFileInfo 图片加载失败。。。 listener:" + listener);
              List<Bitmap> list =
                  MemoryCacheUtils.findCachedBitmapsForImageUri(imageUri,
                      ImageLoader.getInstance().getMemoryCache());
              if (!list.isEmpty() && list.get(0) != null) {
                listener.onBitmapLoaded(mMusicPath, list.get(0), position, firstLoad, isReCreate);
              } else {
                mLoadFailTime++;
                if (mLoadFailTime < ALLRELOADTIME) {
                  loadBitmap(context, listener, position, firstLoad, width, height,
                      cacheFirsted, isReCreate);
                } else {
                  mLoadFailTime = 0;
                  listener.onBitmapLoaded(mMusicPath, null, position, firstLoad, isReCreate);
                }
              }
            }

            // 开始加载
            @Override
            public void onLoadingStarted(String imageUri, android.view.View imageAware) {
              DebugLog.debugLog("cover_load", "start load listener:" + listener);
            }
          };

          ImageSize uil_size = new ImageSize(width, height);
          String path = mMusicImagePath;
          if (!AppUtils.isUrl(path) && !path.contains("file://") && !path.contains("content:")) {
            path = "file://" + mMusicImagePath;
          }
          DebugLog.debugLog("cover_load", "ImageLoader listener:" + listener + " path:" + path);
          // NonViewAware loads without a view, at width x height with crop scaling, and results
          // come back only through imageLoadListener.
          ImageLoader.getInstance().displayImage(
              path,
              new NonViewAware(uil_size, ViewScaleType.CROP),
              imageLoadListener);
        }
      }
    });
  }

  /**
   * True when there is no cover path or when ImageLoader's memory cache holds no bitmap for the
   * normalized URI. It may start the one-time path search.
   */
  public boolean isBitmapRecycle(Context context) {
    String path = getImagePath(context);
    if (TextUtils.isEmpty(path)) {
      return true;
    }
    if (!AppUtils.isUrl(path) && !path.contains("file://") && !path.contains("content:")) {
      path = "file://" + path;
    }
    return MemoryCacheUtils.findCachedBitmapsForImageUri(path,
        ImageLoader.getInstance().getMemoryCache()).isEmpty();
  }

  public int getListenTimes() {
    return mListenTimes;
  }

  public String getmInTimeRecords() {
    return mInTimeRecords;
  }

  public void setmInTimeRecords(String mInTimeRecords) {
    this.mInTimeRecords = mInTimeRecords;
  }

  public void setListenTimes(int listenTimes) {
    mListenTimes = listenTimes;
  }

  public void setMusicName(String name) {
    mMusicName = name;
  }

  public void setMusicId(long id) {
    mSongID = id;
  }

  public void setMusicPath(String path) {
    mMusicPath = path;
  }

  public void setAlbumInfo(MusicAlbumInfo albumInfo) {
    mAlbumInfo = albumInfo;
  }

  public void setArtistInfo(MusicArtistInfo artistInfo) {
    mArtistInfo = artistInfo;
  }

  /**
   * Builds the global search entry as type 3, with the display name as both name and info and the
   * artist as info2. Title and artist are each added as a SearchableText through PinyinHelper, so
   * both can be found by search. Call it again after a name or artist change.
   */
  public void initSearchItem() {
    final String artist = getArtist();
    mSearchItem = new GlobalSearchableItem();
    mSearchItem.setId(getSongID());
    mSearchItem.setType(3);
    mSearchItem.setName(getMusicName());
    mSearchItem.setInfo(getMusicName());
    mSearchItem.setInfo2(artist);

    SearchableText text = new SearchableText();
    text.text = mSearchItem.getName();
    PinyinHelper.getInstance().addSearchText(text.text, text);
    mSearchItem.addContactText(text);

    text = new SearchableText();
    text.text = artist;
    PinyinHelper.getInstance().addSearchText(text.text, text);
    mSearchItem.addContactText(text);
  }

  public GlobalSearchableItem getSearchItem() {
    return mSearchItem;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Order must match the Parcel constructor exactly. Parcelables are written with their own
    // class loaders read back there.
    dest.writeLong(mSongID);
    dest.writeString(mMusicPath);
    dest.writeString(mMusicDisplayName);
    dest.writeLong(mSize);
    dest.writeLong(mDateModified);
    dest.writeLong(mDateAdded);
    dest.writeLong(mDuration);
    dest.writeString(mMusicName);
    dest.writeParcelable(mArtistInfo, flags);
    dest.writeParcelable(mAlbumInfo, flags);
    dest.writeInt(mListenTimes);
    dest.writeString(mInTimeRecords);
    dest.writeString(mMusicServerPath);
    dest.writeString(mMusicImagePath);
    dest.writeParcelable(mSearchItem, flags);

    dest.writeString(mFixName);
    dest.writeString(mFixAlbumId);
    dest.writeString(mFixAlbumName);
    dest.writeString(mFixArtistId);
    dest.writeString(mFixArtistName);
  }

  public static final Parcelable.Creator<MusicFileInfo> CREATOR =
      new Parcelable.Creator<MusicFileInfo>() {
        @Override
        public MusicFileInfo createFromParcel(Parcel source) {
          return new MusicFileInfo(source);
        }

        @Override
        public MusicFileInfo[] newArray(int size) {
          return new MusicFileInfo[size];
        }
      };

  /**
   * The add date stands in for install time in priority ordering. Invoke count and last invoke
   * time are always 0 for tracks.
   */
  @Override
  public long getInstalledTime() {
    return mDateAdded;
  }

  @Override
  public int getInvokeCount() {
    return 0;
  }

  public long getLastInvokeTime() {
    return 0;
  }

  @Override
  public int getOrder() {
    return mOrder;
  }

  public void setOrder(int order) {
    mOrder = order;
  }

  public void setMusicImagePath(String mMusicImagePath) {
    this.mMusicImagePath = mMusicImagePath;
  }

  public String getMusicImagePath() {
    return mMusicImagePath;
  }

  @Override
  public boolean equals(Object o) {
    // When this object's path and real title are both non-null, it is equal to any MusicFileInfo
    // with the same path and unoverridden title. Otherwise only the same instance is equal.
    if (o instanceof MusicFileInfo) {
      MusicFileInfo other = (MusicFileInfo) o;
      if (((mMusicPath != null) && (mMusicName != null))) {
        return TextUtils.equals(mMusicPath, other.getMusicPath())
            && TextUtils.equals(mMusicName, other.getMusicRealName());
      }
    }
    return super.equals(o);
  }

  /**
   * A Runnable that keeps the listener for the anonymous task in loadBitmap. As an inner class it
   * also holds this MusicFileInfo.
   */
  abstract class LoadTask implements Runnable {
    protected ImageLoadListener listener;

    public LoadTask(ImageLoadListener listener) {
      this.listener = listener;
    }
  }

  /**
   * 图片加载监听器
   */
  public interface ImageLoadListener {
    /**
     * May be called from the AsyncThreads worker or the LIFO executor, and more than once for one
     * request. A null bitmap means no cover was found. musicIndex is the position passed to
     * loadBitmap, -1 from the short overload.
     */
    void onBitmapLoaded(String musicPath, Bitmap bitmap, int musicIndex, boolean firstLoad,
        boolean isReCreate);
  }

  public String getmFixName() {
    return mFixName;
  }

  public void setmFixName(String mFixName) {
    this.mFixName = mFixName;
  }

  @Override
  public String toString() {
    return "MusicFileInfo{" +
        "mSongID=" + mSongID +
        ", mMusicPath='" + mMusicPath + '\'' +
        ", mMusicDisplayName='" + mMusicDisplayName + '\'' +
        ", mSize=" + mSize +
        ", mDateModified=" + mDateModified +
        ", mDateAdded=" + mDateAdded +
        ", mDuration=" + mDuration +
        ", mMusicName='" + mMusicName + '\'' +
        ", mArtistInfo=" + mArtistInfo +
        ", mAlbumInfo=" + mAlbumInfo +
        ", mListenTimes=" + mListenTimes +
        ", mInTimeRecords='" + mInTimeRecords + '\'' +
        ", mMusicServerPath='" + mMusicServerPath + '\'' +
        ", mMusicImagePath='" + mMusicImagePath + '\'' +
        ", mFixName='" + mFixName + '\'' +
        ", mFixArtistId='" + mFixArtistId + '\'' +
        ", mFixAlbumId='" + mFixAlbumId + '\'' +
        ", mFixAlbumName='" + mFixAlbumName + '\'' +
        ", mFixArtistName='" + mFixArtistName + '\'' +
        ", mIsSelect=" + mIsSelect +
        ", mOrder=" + mOrder +
        ", mSearchItem=" + mSearchItem +
        ", mIsLoadedImagePath=" + mIsLoadedImagePath +
        ", mLoadFailTime=" + mLoadFailTime +
        '}';
  }
}
