/*
 * Carries a picked image for an artist or album through cropping and into the music data. A caller
 * first records the target id and type with setPendingTarget. The picker result comes back to
 * dispatch under request code 1 or 2, which starts the crop screen under code 3 only if the stored
 * type matches and the id is set. The crop result then updates the artist or album image, reports
 * an event and schedules the ad dialog.
 */
package com.evrotia.go.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evrotia.go.music.ad.AdDialogHelper;
import com.evrotia.go.music.cutview.CutActivity;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.utils.ImageLoadHelper;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.statics.MusicStatistics;

import java.io.File;

/**
 * 记录Activity结果处理
 */
public class ActivityResultDispatcher {
    private static ActivityResultDispatcher instance;
    private static Object lock = new Object();
    // 当前请求的ID
    private String currentId;
    // 当前请求的类型
    private int currentType = -1;

    /**
     * Checks for null once outside the lock and again inside it, so concurrent first callers
     * create only one instance.
     */
    public static ActivityResultDispatcher getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ActivityResultDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before the picker result arrives; the id and type stay until the next call.
     */
    public void setPendingTarget(String id, int type) {
        currentId = id;
        currentType = type;
    }

    public void startCutActivity(Activity activity, int type, String cutPath) {
        // The initial type -1 matches neither picker type, so nothing starts until
        // setPendingTarget has stored a non-empty id.
        if (type == currentType && !TextUtils.isEmpty(currentId)) {
            String currentPictureId = currentId;
            Intent intent = new Intent(activity, CutActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("picturePath", cutPath);
            intent.putExtra("type", type);
            intent.putExtra("id", currentPictureId);
            activity.startActivityForResult(intent, 3);
        }
    }

    /**
     * Builds filesDir/PicCache/<artist|album>_<id>, creating the folder if it is absent; type 0
     * gives artist and any other value album, so id 42 with type 1 gives .../PicCache/album_42.
     */
    public String getImageFilePath(Context context, String id, int type) {
        String cacheDirPath = context.getFilesDir().getAbsolutePath() + "/PicCache";
        File externalFile = new File(cacheDirPath);
        String path;
        if (!externalFile.exists()) {
            externalFile.mkdirs();
        }
        String typeString = type == 0 ? "artist" : "album";
        path = cacheDirPath + "/" + typeString + "_" + id;
        return path;
    }

    /**
     * Expects a non-null data intent for codes 1 to 3; other codes are ignored.
     */
    public void dispatch(int requestCode, Intent data) {
        switch (requestCode) {
            case 1:
            case 2: {
                Uri selectedImageUri = data.getData();
                // Code 1 maps to type 0 (artist) and code 2 to type 1 (album), the values the crop
                // screen hands back under code 3.
                int type = requestCode == 1 ? 0 : 1;
                ActivityResultDispatcher
                        .getInstance()
                        .startCutActivity(MusicGlobals.getMainActivity(), type,
                                selectedImageUri.toString());
                break;
            }
            case 3: {
                String pictureFilePath = data.getStringExtra("filePath");
                int type = data.getIntExtra("type", -1);
                String id = data.getStringExtra("id");
                DebugLog.debugLog("hjf", "ImagePath == " + pictureFilePath);
                DebugLog.debugLog("hjf", "type == " + type);
                DebugLog.debugLog("hjf", "id == " + id);
                ImageLoadHelper.clearCache(pictureFilePath);
                // A missing type extra reads as -1 and so takes the album branch.
                if (type == 0) {
                    MusicDataManager.getInstance().updateArtistImage(id, pictureFilePath);
                    MusicStatistics.reportEvent("photo_fin", "", "2", "2");
                } else {
                    MusicDataManager.getInstance().updateAlbumImage(id, pictureFilePath);
                    MusicStatistics.reportEvent("photo_fin", "", "3", "2");
                }
                AdDialogHelper.showDialogDelayed();
                break;
            }
        }
    }
}
