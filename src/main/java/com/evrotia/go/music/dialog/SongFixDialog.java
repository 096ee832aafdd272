/*
 * Drives a paged dialog that walks the user through repairing song tags with SongFixService.
 * initViews reads the number of songs needing fixes from MusicDataManager and fills the first
 * page; the correct button scrolls to the next page, then binds to and starts the service, whose
 * SongFixListener callbacks update the views through main-thread posts. When the fix ends the
 * dialog moves on and fades out, or, if it is not showing, shows page 2 on its activity or on a
 * new dialog for the main activity. A static flag shared by all instances marks a running fix, so
 * a dialog attached meanwhile rebinds and jumps to page 1. Back is consumed once the fix starts.
 */
package com.evrotia.go.music.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.MusicPlayerClient;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.service.SongFixService;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.utils.DisplayUtils;
import com.evrotia.go.music.view.SongFixScrollView;
import com.evrotia.go.music.view.SongFixingView;

public class SongFixDialog extends Dialog
        implements ServiceConnection, View.OnClickListener, SongFixService.SongFixListener {
    private SongFixScrollView scrollView;
    private TextView correctButton;
    private TextView runInBackgroundButton;
    private ProgressBar progressBar;
    private TextView fixedText;
    private TextView percentText;
    private TextView musicNameText;
    private TextView fixCountText;
    private TextView errorCountText;
    private TextView fixedCountText;
    private TextView listenNowButton;
    private SongFixingView fixingView;
    /**
     * Set only when the binding connects; null before that, so an early tap on the background
     * button skips runInBackground.
     */
    private SongFixService service;
    /**
     * Host used to bind, start and unbind the service; set to null when the service disconnects,
     * which stops later binds, show() and the unbind in onDetachedFromWindow.
     */
    private Activity activity;
    /**
     * Number of songs to fix, taken once from the size of MusicDataManager's song fix map when the
     * views are built.
     */
    private int songCount;
    /**
     * Static, so every dialog shares it: true from connection until onFixFinished, letting a newly
     * attached dialog resume the running fix's view.
     */
    private static boolean isServiceBound = false;

    public SongFixDialog(Activity activity) {
        super(activity, R.style.transparent_dialog);
        this.activity = activity;
        setContentView(R.layout.dialog_songfix);
        // Fixed 290 by 246 dp window, converted to pixels.
        getWindow().getAttributes().height = DisplayUtils.dpToPx(246.0F);
        getWindow().getAttributes().width = DisplayUtils.dpToPx(290.0F);
        initViews();
        setCanceledOnTouchOutside(false);
        // Initial Back handling: sends SongFixService an intent with SONGFIX_TYPE 1 and returns
        // false, so the dialog still cancels. Once a fix starts this listener is replaced by one
        // that consumes Back.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 按返回键时通知 SongFixService
                    Intent localIntent = new Intent(MusicGlobals.getAppContext(),
                            SongFixService.class);
                    localIntent
                            .putExtra("SONGFIX_TYPE", 1);
                    MusicGlobals.getAppContext().startService(localIntent);
                }
                return false;
            }
        });
    }

    public void initViews() {
        songCount = MusicDataManager.getInstance().getSongFixMap().size();
        scrollView = (SongFixScrollView) findViewById(R.id.songfix_container);
        correctButton = (TextView) findViewById(R.id.songfix_btn_correct_tags);
        errorCountText = (TextView) findViewById(R.id.songfix_error_music_count);
        correctButton.setOnClickListener(this);
        runInBackgroundButton = (TextView) findViewById(R.id.songfix_tv_run_in_bg);
        progressBar = (ProgressBar) findViewById(R.id.songfix_progress);
        fixedText = (TextView) findViewById(R.id.songfix_tv_fixed);
        fixedCountText = (TextView) findViewById(R.id.songfix_tv_fixedcount);
        percentText = (TextView) findViewById(R.id.songfix_tv_precent);
        musicNameText = (TextView) findViewById(R.id.songfix_tv_musicname);
        runInBackgroundButton.setOnClickListener(this);
        fixCountText = (TextView) findViewById(R.id.songfixed_tv_fix_count);
        listenNowButton = (TextView) findViewById(R.id.songfix_btn_listen_now);
        fixingView = (SongFixingView) findViewById(R.id.songfix_fixing_img);
        listenNowButton.setOnClickListener(this);
        // More than one song uses the plural strings; 0 and 1 use the singular ones. Each format
        // string takes the count as text.
        if (songCount > 1) {
            fixCountText.setText(
                    String.format(getContext().getString(R.string.auto_fix_songs_correct), "" + songCount));
            errorCountText
                    .setText(String.format(getContext().getString(R.string.auto_fix_error_songs), ""
                            + songCount));
        } else {
            fixCountText.setText(
                    String.format(getContext().getString(R.string.auto_fix_song_correct), "" + songCount));
            errorCountText
                    .setText(String.format(getContext().getString(R.string.auto_fix_error_song), ""
                            + songCount));
        }
        // Progress is counted in songs here; showUpdatingState later switches the bar to a 0 to
        // 100 scale.
        progressBar.setMax(songCount);
        String text = fixCountText.getText().toString();
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtils.dpToPxTruncated(20.0F));
        // Colors the first occurrence of the count digits in the formatted text; for songCount 12
        // and a text starting with "12", the span covers 0 to 2. The format strings must contain
        // the count, as indexOf returning -1 would make setSpan throw.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#765EEC")), text.indexOf("" + songCount),
                text.indexOf("" + songCount) + ("" + songCount).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fixCountText.setText(style);

        String errorText = errorCountText.getText().toString();
        SpannableStringBuilder errorStyle = new SpannableStringBuilder(errorText);
        // The error count gets both a color and the 20 dp size span, while the fix count above
        // gets only the color.
        errorStyle.setSpan(new ForegroundColorSpan(Color.parseColor("#FE1307")),
                errorText.indexOf("" + songCount),
                errorText.indexOf("" + songCount) + ("" + songCount).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorStyle.setSpan(sizeSpan, errorText.indexOf("" + songCount),
                errorText.indexOf("" + songCount) + ("" + songCount).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorCountText.setText(errorStyle);
    }

    @Override
    public void onClick(View v) {
        if (v == correctButton) {
            MusicStatistics.reportEventByName(MusicGlobals.getAppContext(), null,
                    "repair_a000", 1, null, null, null, null, null);
            // From here on Back is consumed, so the running fix cannot be cancelled with it.
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK; // 返回 true，不想让返回键取消dialog
                }
            });
            // Service work begins only after the page scroll finishes. Calling startService as
            // well as bindService keeps the service running after the dialog unbinds on detach.
            scrollView.scrollToNextPage(new SongFixScrollView.ScrollFinishListener() {
                @Override
                public void onScrollFinished() {
                    fixingView.startFixingAnimation();
                    if (activity != null) {
                        Intent i = new Intent(getContext(), SongFixService.class);
                        activity.bindService(i, SongFixDialog.this, Context.BIND_AUTO_CREATE);
                        activity.startService(i);
                    }
                }
            });
        } else if (v == runInBackgroundButton) {
            MusicStatistics.reportEventByName(MusicGlobals.getAppContext(), null,
                    "repair_back_a000", 1, null, null, null, null, null);
            // service is still null if the binding has not connected yet; then the dialog just
            // closes.
            if (service != null) {
                service.runInBackground();
            }
            dismiss();
        } else if (v == listenNowButton) {
            // 立即播放
            MusicPlayerClient musicPlayer = MusicGlobals.getSecondaryHelper();
            // Starts playback at the helper's current index only when nothing is playing; a track
            // already playing is left alone.
            if (!musicPlayer.isPlaying()) {
                musicPlayer.onMusicPlay(musicPlayer.getPlayingIndex(), 6);
            }
            dismiss();
        }
    }

    public void dismissAfterDelay() {
        // Waits 3000 ms, fades the page container from opaque to transparent over 1000 ms and
        // dismisses when the fade ends, so the dialog closes about 4 seconds after the call.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator alpha = ObjectAnimator.ofFloat(scrollView, "alpha", 1.0f, 0.0f);
                alpha.setDuration(1000);
                alpha.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                alpha.start();
            }
        }, 3000L);
    }

    @Override
    public void updateProgress(final int fixed, final int total, final String fileName) {
        // Callbacks may arrive off the main thread, so view updates are posted. For fixed 3 of
        // total 8 the fraction is 0.375, shown as 37% after truncation and as "3/8", and the bar
        // is set to 3 against the songCount maximum from initViews.
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                float preform = (float) fixed / total;
                progressBar.setProgress(fixed);
                percentText.setText(((int) (preform * 100)) + "%");
                fixedText.setText(fixed + "/" + total);
                // Same singular and plural split as initViews, now on the fixed count; 0 and 1
                // take the singular string.
                if (fixed > 1) {
                    fixedCountText.setText(String.format(
                            getContext().getResources().getString(R.string.auto_fix_songs_correct),
                            "" + fixed));
                } else {
                    fixedCountText.setText(String.format(
                            getContext().getResources().getString(R.string.auto_fix_song_correct),
                            "" + fixed));
                }
                musicNameText.setText(fileName);
                musicNameText.setText(fileName);
                String text = fixedCountText.getText().toString();
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtils.dpToPxTruncated(20.0F));
                // Colors and enlarges the first occurrence of the fixed count digits, so the
                // formatted text must contain them.
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#765EEC")), text.indexOf("" + fixed),
                        text.indexOf("" + fixed) + ("" + fixed).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(sizeSpan, text.indexOf("" + fixed),
                        text.indexOf("" + fixed) + ("" + fixed).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fixedCountText.setText(style);
            }
        });
    }

    @Override
    public void setProgressFraction(float pro) {
        // Runs on the caller's thread without posting; a fraction of 0.42 becomes 42, matching the
        // 0 to 100 range set by showUpdatingState.
        progressBar.setProgress((int) (pro * 100));
    }

    /**
     * 主线程执行
     */
    @Override
    public void showUpdatingState() {
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                // Switches to the updating phase: the count and percent texts are hidden, the name
                // text wraps and centers, and the bar gets another drawable with max 100 and
                // progress 0 so later setProgressFraction values fit.
                fixedCountText.setText(getContext().getString(R.string.auto_fix_updating));
                fixedText.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                musicNameText
                        .setText(getContext().getResources().getString(R.string.auto_fix_fixing));
                musicNameText.setSingleLine(false);
                musicNameText.setGravity(Gravity.CENTER);
                progressBar.setProgressDrawable(getContext().getResources()
                        .getDrawable(R.drawable.songfix_notification_noprogress));
                progressBar.setMax(100);
                progressBar.setProgress(0);
            }
        });

    }

    /**
     * 主线程执行
     */
    @Override
    public void onFixFinished() {
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                // Cleared first so dialogs attached from now on do not rebind or jump to the
                // progress page.
                isServiceBound = false;
                if (isShowing()) {
                    // 延时3秒消失
                    scrollView.scrollToNextPage(new SongFixScrollView.ScrollFinishListener() {
                        @Override
                        public void onScrollFinished() {
                            dismissAfterDelay();
                        }
                    });
                } else {
                    // When not showing, this dialog is reused if its activity is alive, otherwise
                    // a new one is built on the main activity if that one is alive; if neither is,
                    // nothing is shown.
                    if (activity != null && !activity.isFinishing()) {
                        showDialog();
                    } else {
                        if (MusicGlobals.getMainActivity() != null
                                && !MusicGlobals.getMainActivity().isFinishing()) {
                            new SongFixDialog(MusicGlobals.getMainActivity()).showDialog();
                        }
                    }
                }
            }
        });

    }

    public void showDialog() {
        // Goes straight to page 2 and blocks Back before showing, then fades out after the usual
        // delay.
        scrollView.jumpToPage(2);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK; // 返回 true，不想让返回键取消dialog
            }
        });
        show();
        // 延时3秒消失
        dismissAfterDelay();
    }

    @Override
    public void show() {
        // Showing is skipped when the activity is gone or finishing, and the statistics event is
        // reported only when the dialog is actually shown.
        if (activity != null && !activity.isFinishing()) {
            super.show();
            MusicStatistics.reportEventByName(MusicGlobals.getAppContext(), null,
                    "repair_f000", 1, null, null, null, null, null);
        }
    }

    @Override
    public void showTotalCount(final int count) {
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                // Resets the done/total text to 0 and rewrites the fix count with the service's
                // total, coloring its digits as initViews does but without the size span.
                fixedText.setText(0 + "/" + count);
                if (count > 1) {
                    fixCountText.setText(
                            String.format(getContext().getString(R.string.auto_fix_songs_correct), ""
                                    + count));
                } else {
                    fixCountText.setText(
                            String.format(getContext().getString(R.string.auto_fix_song_correct), ""
                                    + count));
                }
                String text = fixCountText.getText().toString();
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#765EEC")),
                        text.indexOf("" + count),
                        text.indexOf("" + count) + ("" + count).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fixCountText.setText(style);
            }
        });

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a SongFixBinder; the dialog becomes the service's listener before
        // startFix so callbacks from that run reach it.
        this.service = ((SongFixService.SongFixBinder) service).getService();
        this.service.setSongFixListener(this);
        this.service.startFix();
        isServiceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Dropping the activity also stops later binds from the correct button and from
        // onAttachedToWindow.
        activity = null;
    }

    @Override
    public void onAttachedToWindow() {
        DebugLog.debugLog("hzt", "SongFixDialog attachToWindow");
        super.onAttachedToWindow();
        // A fix is already running: rebind to receive its callbacks, show page 1, start the
        // animation in a post that runs after this attach callback returns, and consume Back.
        if (isServiceBound) {
            if (activity != null) {
                Intent i = new Intent(getContext(), SongFixService.class);
                activity.bindService(i, SongFixDialog.this, Context.BIND_AUTO_CREATE);
            }
            scrollView.jumpToPage(1);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    fixingView.startFixingAnimation();
                }
            });
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK; // 返回 true，不想让返回键取消dialog
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        DebugLog.debugLog("hzt", "SongFixDialog detachedFromWindow");
        super.onDetachedFromWindow();
        // Unbinds whenever the activity is still held. An exception from unbinding a connection
        // that is not registered is caught.
        if (activity != null) {
            try {
                activity.unbindService(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
