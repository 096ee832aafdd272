/*
 * Shows the songs of one music folder as a full-screen GL page, with a letter side bar that jumps
 * to the first song of each initial. The constructor registers the page with MusicDataManager
 * under its view id. refreshView must run initViews before showView, which turns a MusicFolderInfo
 * into MusicStateInfo rows, sets the title and count, and builds the side bar's letter index. The
 * TaskListener callbacks rebuild the same folder from the data manager's queue map, using the path
 * saved by the last showFolderInfo. The side bar appears while the list scrolls and hides 3
 * seconds after scrolling stops or a side bar touch ends. The back button, the back key and a
 * touch-up all ask the bound ViewFactory for the default view.
 */
package com.evrotia.go.music.mainmusic.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.go.gl.widget.GLAbsListView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.R;
import com.evrotia.go.music.common.TaskListener;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicFolderInfo;
import com.evrotia.go.music.info.MusicStateInfo;
import com.evrotia.go.music.listmusic.view.GLMusicFolderSubListView;
import com.evrotia.go.music.mainmusic.adapter.MixedSongsAdapter;
import com.evrotia.go.music.switchtheme.Theme;
import com.evrotia.go.music.switchtheme.ThemeManager;
import com.evrotia.go.music.utils.DisplayUtils;
import com.evrotia.go.music.utils.MusicPage;
import com.evrotia.go.music.utils.ViewFactory;
import com.evrotia.go.music.view.SideBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class GLMusicFolderSubView extends GLFrameLayout implements GLView.OnClickListener,
        TaskListener, MusicPage, SideBarView.LetterTouchListener {
    private GLView mRootView;
    private GLTextView mTitleView;
    private GLTextView mCountView;
    private GLMusicFolderSubListView mListView;
    private Context mContext;
    private String mFolderPath;
    private ViewFactory mCallback;
    private GLRelativeLayout mContainer;
    private SideBarView mSideBar;
    private GLViewWrapper mSideBarWrapper;
    private GLFrameLayout mLetterTipContainer;
    private GLTextView mLetterTipText;
    /**
     * Created on the constructing thread, so the hide task runs on that thread's looper.
     */
    private Handler mHandler = new Handler();
    /**
     * True while the list is touch-scrolling or flinging; the hide task checks it so the side bar
     * never disappears mid-scroll.
     */
    private boolean mScrolling;
    /**
     * Hides only if, when it runs, the list is idle and the side bar is untouched; otherwise the
     * bar stays until the next IDLE state or onTouchUp posts the task again.
     */
    private Runnable mHideSideBarTask = new Runnable() {

        @Override
        public void run() {
            if (!mScrolling && !mSideBar.isTouching()) {
                mSideBarWrapper.setVisibility(INVISIBLE);
            }
        }
    };

    public GLMusicFolderSubView(Context context) {
        this(context, null);
    }

    public GLMusicFolderSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflated without a parent and added as the only child; initViews looks up its widgets by
        // id from here.
        mRootView = GLLayoutInflater.from(mContext).inflate(R.layout.music_folder_sub_list_view,
                null);
        addView(mRootView);
        // Registered under the same id that getViewType returns and releaseView removes.
        registerListener();
    }

    private void registerListener() {
        MusicDataManager.getInstance().setPlayerView(R.id.music_id_folder_sub_listview, this);
    }

    /**
     * Sets the fields that showFolderInfo and the scroll and letter callbacks use, so refreshView
     * must run before the page is shown.
     */
    private void initViews() {
        mListView = (GLMusicFolderSubListView) findViewById(R.id.folder_sub_listView);
        mTitleView = (GLTextView) findViewById(R.id.tv_title);
        mCountView = (GLTextView) findViewById(R.id.tv_count);
        mContainer = (GLRelativeLayout) findViewById(R.id.folder_sub_container);
        // The SideBarView is wrapped so it can sit in the GL container, 16 dp wide, full height,
        // aligned to the right edge.
        mSideBarWrapper = new GLViewWrapper(getContext());
        mSideBar = new SideBarView(getContext());
        mSideBarWrapper.setView(mSideBar, new ViewGroup.LayoutParams(DisplayUtils.dpToPx(16.0F),
                LayoutParams.MATCH_PARENT));
        GLRelativeLayout.LayoutParams layoutParams =
                new GLRelativeLayout.LayoutParams(DisplayUtils.dpToPx(16.0F),
                        GLRelativeLayout.LayoutParams.MATCH_PARENT);
        mLetterTipContainer = (GLFrameLayout) findViewById(R.id.letter_tip_container);
        mLetterTipText = (GLTextView) findViewById(R.id.letter_tip_text);
        layoutParams.addRule(GLRelativeLayout.ALIGN_PARENT_RIGHT);
        mContainer.addView(mSideBarWrapper, layoutParams);
        mRootView.findViewById(R.id.back_btn).setOnClickListener(this);
        mLetterTipContainer.setVisibility(GLView.INVISIBLE);
        mSideBar.setOnTouchLetterListener(this);
        mListView.setOnScrollListener(new GLAbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(GLAbsListView view, int scrollState) {
                switch (scrollState) {
                    // IDLE clears the flag and restarts the 3000 ms hide timer; removing first
                    // keeps at most one pending hide.
                    case GLAbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        mScrolling = false;
                        mHandler.removeCallbacks(mHideSideBarTask);
                        mHandler.postDelayed(mHideSideBarTask, 3000);
                        break;
                    // FLING and TOUCH_SCROLL behave alike: mark scrolling and show the bar.
                    case GLAbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        mScrolling = true;
                        if (mSideBarWrapper.getVisibility() != VISIBLE) {
                            mSideBarWrapper.setVisibility(VISIBLE);
                        }
                        break;
                    case GLAbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mScrolling = true;
                        if (mSideBarWrapper.getVisibility() != VISIBLE) {
                            mSideBarWrapper.setVisibility(VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(GLAbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
        mSideBarWrapper.setVisibility(INVISIBLE);
    }

    public void applyThemeBackground() {
        Theme theme = ThemeManager.getCurrentTheme(getContext());
        if (theme != null) {
            applyTheme(theme);
        } else {
            // Fallback background when no theme is set.
            this.setBackgroundResource(R.mipmap.music_drawer_bg);
        }
    }

    public void applyTheme(Theme theme) {
        ThemeManager.applyBackground(getContext(), this, theme.getThemeBackground());
    }

    @Override
    public void showView(boolean visible, boolean cleanStack, Object... args) {
        if (visible) {
            // args[0] must be a MusicFolderInfo, and refreshView must already have run so the list
            // and title views exist.
            showFolderInfo((MusicFolderInfo) args[0]);
        } else {
            setVisible(false);
        }

    }

    @Override
    public int getViewType() {
        return R.id.music_id_folder_sub_listview;
    }

    @Override
    public void refreshView() {
        initViews();
        applyThemeBackground();
    }

    @Override
    public void releaseView() {
        MusicDataManager.getInstance().removePlayerView(R.id.music_id_folder_sub_listview);
    }

    @Override
    public void bindView(ViewFactory callback) {
        this.mCallback = callback;
    }

    @Override
    public boolean isSameView(MusicPage frameView) {
        // Always false, so no other page is treated as this one.
        return false;
    }

    @Override
    public void setActivatedState(boolean newState) {
        this.setTouchEnabled(newState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Any ACTION_UP reaching this view leaves the page; bindView must have set
                // mCallback first. Returning true consumes every event.
                mCallback.createDefaultView(false, new Object[]{});
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mCallback.createDefaultView(false, new Object[]{});
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onClick(GLView v) {
        switch (v.getId()) {
            case R.id.back_btn:
                mCallback.createDefaultView(false, new Object[]{});
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(Object object) {
        // Result, cancel and finish all reload the folder, so the list reflects the queue map once
        // a task ends.
        loadFolderMusic();
    }

    @Override
    public void onCancel() {
        loadFolderMusic();
    }

    @Override
    public void onFinish() {
        loadFolderMusic();
    }

    @Override
    public void onProgress(int progress) {
        ((MixedSongsAdapter) mListView.getAdapter()).setPlayingPosition(progress);
        mListView.invalidate();
    }

    private void loadFolderMusic() {
        // The title is the last path segment, e.g. "/sdcard/Music/Rock" gives "Rock".
        String folderName = new File(mFolderPath).getName();
        List<MusicFileInfo> list = new ArrayList<>();
        // A path with no queue entry falls back to an empty list, so the page shows "(0)".
        if (MusicDataManager.getInstance().getQueueMap().get(mFolderPath) != null) {
            list = MusicDataManager.getInstance().getQueueMap().get(mFolderPath);
        }
        showFolderInfo(new MusicFolderInfo(folderName, mFolderPath, list));
    }

    private void showFolderInfo(MusicFolderInfo folderInfo) {
        List<MusicFileInfo> list = folderInfo.getList();
        // Saved so loadFolderMusic can rebuild this folder later.
        mFolderPath = folderInfo.getFolderPath();
        ArrayList<MusicStateInfo> infoList = new ArrayList<>();
        if (list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                MusicStateInfo musicStateInfo = new MusicStateInfo();
                musicStateInfo.setPayload(iterator.next());
                // Every row starts with its flag false.
                musicStateInfo.setFlag(false);
                infoList.add(musicStateInfo);
            }
        }
        mListView.setMusicList(infoList);
        mTitleView.setText(folderInfo.getFolderName());
        // Twelve songs give "(12)".
        mCountView.setText("(" + infoList.size() + ")");
        // The side bar exists only after initViews.
        if (mSideBar != null) {
            // first list position of each initial letter, "#" for anything else
            LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
            int j = 0;
            for (MusicStateInfo i : infoList) {
                char[] chars = ((MusicFileInfo) i.getPayload()).getMusicName().toUpperCase().toCharArray();
                if (chars != null && chars.length != 0) {
                    char firstLetter = chars[0];
                    // Only ASCII A–Z count as letters, so digits and accented initials all fall
                    // under "#".
                    boolean isLetter = firstLetter >= 'A' && firstLetter <= 'Z';
                    String letter = isLetter ? firstLetter + "" : "#";
                    if (!map.containsKey(letter)) {
                        map.put(letter, j);
                    }
                }
                // Advances for every row, including empty names that add no key, so stored values
                // stay equal to list indices.
                j++;
            }
            mSideBar.setData(map);
        }
    }

    @Override
    public void onTouchDown() {
        mLetterTipContainer.setVisibility(VISIBLE);
    }

    @Override
    public void onLetterSelected(String letter, int position) {
        // An empty letter hides the tip without moving the list.
        if (!TextUtils.isEmpty(letter)) {
            mLetterTipText.setText(letter);
            mLetterTipContainer.setVisibility(VISIBLE);
            // Jumps the list to the position the side bar reports for the letter.
            mListView.setSelection(position);
        } else {
            mLetterTipContainer.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onTouchUp() {
        mLetterTipContainer.setVisibility(INVISIBLE);
        mHandler.removeCallbacks(mHideSideBarTask);
        // Lifting the finger restarts the 3000 ms hide timer, as an idle list does.
        mHandler.postDelayed(mHideSideBarTask, 3000);
    }
}
