/*
 * Shows a dialog listing installed apps that accept a generic send intent, and shares a song
 * through the one tapped, attaching the audio file when it exists and adding a text message.
 * Targets are queried once and cached in the instance. showShareDialog builds the dialog,
 * setupShareDialog wires the grid and the cancel button, setupAdBanner decides whether a promotion
 * banner is shown, and shareMusic sends the intent.
 */
package com.evrotia.go.music.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.adapter.ShareAdapter;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.statics.MusicStatistics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 类的描述：Share工具类
 * 
 */
public class ShareHelper {

    /**
     * getInstance creates this on first use, checking again inside the lock on instanceLock, while
     * the public constructor still allows separate instances with their own target cache.
     */
    private static ShareHelper instance = null;
    private static Object instanceLock = new Object();

    /**
     * The banner is allowed only while this package is absent and the Play Store is installed;
     * MARKET_URL opens its store listing with referral parameters.
     */
    private final String TRANSFER_PACKAGE_NAME = "com.jb.gotransfer";
    private final String MARKET_URL = "market://details?id=com.jb.gotransfer&referrer=utm_source%3Dcom.evrotia.go.music_Share%26utm_medium%3Dhyperlink%26utm_campaign%3DGOMusic";

    public ShareHelper() {
    };

    public static ShareHelper getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ShareHelper();
                }
            }
        }
        return instance;
    }

    private List<ResolveInfo> shareTargets;

    /**
     * Replaces the cache with every activity that handles ACTION_SEND for any MIME type, in the
     * order PackageManager returns them; the grid adapter and the click handler both index into
     * this same list.
     */
    public void loadShareTargets() {
        shareTargets = new ArrayList<ResolveInfo>();
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setType("*/*");
        PackageManager packageManager = MusicGlobals.getAppContext().getPackageManager();
        List<ResolveInfo> resolveinfolist = packageManager.queryIntentActivities(mIntent, 0);
        if (!resolveinfolist.isEmpty()) {
            for (Iterator<ResolveInfo> iterator = resolveinfolist.iterator(); iterator.hasNext();) {
                ResolveInfo resolveInfo = iterator.next();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                intent.setPackage(resolveInfo.activityInfo.packageName);
                shareTargets.add(resolveInfo);
            }
        }
    }

    /**
     * Queries only while the cache is null, so an empty result stays cached and apps installed
     * later appear only after loadShareTargets runs again.
     */
    public List<ResolveInfo> getShareTargets() {
        if (shareTargets == null) {
            loadShareTargets();
        }
        return shareTargets;
    }

    /**
     * 分享歌曲对话框
     */
    public void showShareDialog(Activity activity, String filePath, final String name) {
        final Dialog dlg = new AlertDialog.Builder(activity).create();
        // The dialog is shown before its window content is replaced, so the custom layout and
        // sizing apply to a window that already exists.
        dlg.show();
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.getWindow().setContentView(R.layout.dialog_share);
        // 根据分辨率设置宽高
        Window window = dlg.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width, with the height taken from a dimension resource rather than from the
        // content.
        params.height = activity.getResources().getDimensionPixelOffset(R.dimen.change_1020px);
        window.setAttributes(params);

        setupShareDialog(dlg, filePath, name);
    }

    private void setupShareDialog(final Dialog dialog, final String filePath, final String name) {
        
        setupAdBanner(dialog);

        GridView gridView = (GridView) dialog.getWindow().findViewById(R.id.gridView);
        gridView.setAdapter(new ShareAdapter(getShareTargets()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks with id -1 or when no targets are cached; otherwise position
                // selects the target from the same list the adapter was given.
                if ((int) id == -1 || getShareTargets() == null
                        || getShareTargets().size() < (int) id) {
                    return;
                }
                ResolveInfo resolveInfo = getShareTargets().get(position);
                shareMusic(filePath, name, resolveInfo.activityInfo.packageName);

                dialog.dismiss();
            }
        });

        dialog.getWindow().findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void setupAdBanner(final Dialog dialog) {
        final View adLayout = dialog.getWindow().findViewById(R.id.ad_layout);
        
        MusicPreferences musicPreferences = MusicPreferences.getDefault();
        // The counter is incremented and saved on every opening before the check, so the banner
        // can appear only on the second and third openings: counts 2 and 3 pass, while 1 and 4
        // onward do not.
        int shareCount = musicPreferences.getInt("key_share_music_time", 0);
        ++shareCount;
        musicPreferences.putInt("key_share_music_time", shareCount);
        musicPreferences.apply();
        if (shareCount < 4 && shareCount > 1 && !AppUtils.isPackageInstalled(MusicGlobals.getAppContext(), TRANSFER_PACKAGE_NAME) && AppUtils.isPlayStoreInstalled(MusicGlobals.getAppContext())) 
        {
            // An impression event is reported each time the banner is shown, and a click event
            // each time it is tapped.
            MusicStatistics.reportEventByName(MusicGlobals.getAppContext(), "16837944", "f000", 1,null, null, null, null,null);
            adLayout.setVisibility(View.VISIBLE);
            adLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppUtils.openInPlayStore(MusicGlobals.getAppContext(), MARKET_URL);
                    MusicStatistics.reportEventByName(MusicGlobals.getAppContext(), "16837944", "a000", 1,null, null, null, null,null);
                }
            });
        }else {
        	adLayout.setVisibility(View.GONE);
        }
        
    }
    
    private void shareMusic(String filePath, String name, String packageName) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // The file is attached as a file URI only when the path is non-empty and the file exists;
        // otherwise only the text is sent.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                Uri uri = Uri.fromFile(file);
                share.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }
        // The intent is started from the application context, which requires the new task flag.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setType("*/*");

        String content;
        // Without a song name the generic subject string is used; with one, the name fills the
        // share subject format, and the app link follows after a comma in both cases.
        if (name == null) {

            content = MusicGlobals.getAppContext().getResources()
                    .getString(R.string.menu_share_subject) + ","
                    + MusicGlobals.getAppContext().getResources()
                            .getString(R.string.go_music_link);

        } else {

            content = String.format( MusicGlobals.getAppContext().getResources()
                    .getString(R.string.circle_share_subject),  name) + ","
                    + MusicGlobals.getAppContext().getResources()
                    .getString(R.string.go_music_link);
        }
        
        // Setting the package sends the intent straight to the chosen app instead of showing a
        // chooser.
        share.setPackage(packageName);
        share.putExtra(Intent.EXTRA_TEXT, content);
        // 启动分享
        try {
            // Failures, such as a target app no longer installed, are reported with a short message.
            if (MusicGlobals.getAppContext() != null) {
                MusicGlobals.getAppContext().startActivity(share);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (MusicGlobals.getAppContext() != null) {
                Toast.makeText(MusicGlobals.getAppContext(), "Unable to share this song", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
