package com.evrotia.go.music.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.go.music.BaseActivity;
import com.evrotia.go.music.R;
import com.evrotia.go.music.ad.AdLoadCallback;
import com.evrotia.go.music.ad.FbNativeAdData;
import com.evrotia.go.music.ad.scan.ScanMusicAdManager;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.mainmusic.view.MainMusicManager;
import com.evrotia.go.music.task.AsyncThreads;
import com.velririo.multi.enter.PNativeAd;

/**
 * Scans the external storage for music files and loads them into the library
 * (MainMusicManager.startScan), showing the progress and, at the end, how many new songs it found.
 * "entrance" is the scan source for the statistics. An ad may show under the result.
 */
public class ScanMusicActivity extends BaseActivity implements View.OnClickListener,
        MainMusicManager.ScanStateListener, MainMusicManager.ScanProgressListener, AdLoadCallback {

    private static final int TICK = 100;

    private TextView progressText;
    private ProgressBar progressBar;
    private TextView stateText;
    private TextView doneButton;
    private ViewGroup adLayout;
    private boolean scanning;
    private boolean finished;
    private int progress;
    private final Handler handler = new Handler();

    /**
     * The scan reports only its start and its end, so the bar creeps towards 95% meanwhile.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (!finished) {
                MainMusicManager.getInstance().notifyProgress(Math.min(95, progress + Math.max(1, (95 - progress) / 10)));
                handler.postDelayed(this, TICK);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_music);
        progressText = (TextView) findViewById(R.id.scan_tv_progress);
        progressBar = (ProgressBar) findViewById(R.id.scan_progress);
        stateText = (TextView) findViewById(R.id.scan_tv_state);
        doneButton = (TextView) findViewById(R.id.scan_btn_done);
        adLayout = (ViewGroup) findViewById(R.id.scan_ad_layout);
        findViewById(R.id.scan_btn_back).setOnClickListener(this);
        doneButton.setOnClickListener(this);
        progressBar.setMax(100);

        ScanMusicAdManager.getInstance().setListener(this);
        ScanMusicAdManager.getInstance().init();
        startScan(getIntent().getIntExtra("entrance", 0));
    }

    private void startScan(final int source) {
        final MainMusicManager manager = MainMusicManager.getInstance();
        manager.setScanStateListener(this);
        manager.setProgressListener(this);
        MusicDataManager.getInstance().resetImportedCount();
        scanning = true;
        finished = false;
        onProgress(0);
        stateText.setText(R.string.scan_state_scanning);
        doneButton.setEnabled(false);
        handler.postDelayed(progressTicker, TICK);
        // Walking the storage takes a while, so it runs off the main thread.
        AsyncThreads.execute(new Runnable() {
            @Override
            public void run() {
                manager.startScan(source);
            }
        });
    }

    @Override
    public void onScanStateChanged(final boolean isStartScan) {
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                // true: folders are being walked; false: the library has been reloaded.
                if (!isStartScan && scanning) {
                    onScanFinished();
                }
            }
        });
    }

    @Override
    public void onProgress(final int value) {
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                progress = Math.max(progress, Math.min(value, 100));
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
            }
        });
    }

    private void onScanFinished() {
        scanning = false;
        finished = true;
        handler.removeCallbacks(progressTicker);
        progress = 100;
        progressBar.setProgress(100);
        progressText.setText("100%");
        int found = MusicDataManager.getInstance().getImportedCount();
        MusicDataManager.getInstance().resetImportedCount();
        stateText.setText(String.format(getResources().getString(R.string.scan_state_result), found));
        doneButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Back and "Done" both leave; a scan still running finishes without this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressTicker);
        MainMusicManager.getInstance().clearScanStateListener();
        MainMusicManager.getInstance().clearProgressListener();
        ScanMusicAdManager.getInstance().clearListener();
    }

    private void showAd(CharSequence title, CharSequence body) {
        ((TextView) findViewById(R.id.scan_ad_title)).setText(title);
        ((TextView) findViewById(R.id.scan_ad_content)).setText(body);
        adLayout.setVisibility(View.VISIBLE);
        ScanMusicAdManager.getInstance().recordShown();
    }

    @Override
    public void onAdLoaded(FbNativeAdData adData) {
        showAd(adData.getTitle(), adData.getDescription());
    }

    @Override
    public void onNativeAdLoaded(AdInfoBean adInfo) {
        showAd(adInfo.getName(), adInfo.getRemdMsg());
    }

    @Override
    public void onAdmobAdLoaded(NativeAd nativeAd) {
        if (nativeAd instanceof NativeAppInstallAd) {
            showAd(((NativeAppInstallAd) nativeAd).getHeadline(), ((NativeAppInstallAd) nativeAd).getBody());
        } else if (nativeAd instanceof NativeContentAd) {
            showAd(((NativeContentAd) nativeAd).getHeadline(), ((NativeContentAd) nativeAd).getBody());
        }
    }

    @Override
    public void onPNativeAdLoaded(PNativeAd pNativeAd) {
        // This ad draws itself.
        ViewGroup container = (ViewGroup) findViewById(R.id.scan_ad_container);
        container.removeAllViews();
        container.addView(pNativeAd, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        adLayout.setVisibility(View.VISIBLE);
        ScanMusicAdManager.getInstance().recordShown();
    }

    @Override
    public void onAdFailed() {
        // A click on the ad is reported through this callback: the ad is gone, so is its card.
        adLayout.setVisibility(View.GONE);
    }
}
