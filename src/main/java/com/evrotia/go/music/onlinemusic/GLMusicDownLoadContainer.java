package com.evrotia.go.music.onlinemusic;

import android.content.Context;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAbsListView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.R;
import com.evrotia.go.music.common.TaskListener;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicOnLineInfo;
import com.evrotia.go.music.view.GLMusicBasePage;

import java.util.ArrayList;

/**
 * The downloads page: the online songs handed to DownloadManager, each with its download state.
 * It listens as player view 16, which MusicDataManager finishes when an online song is removed.
 */
public class GLMusicDownLoadContainer extends GLMusicBasePage implements GLView.OnClickListener, TaskListener {

    private GLMusicDownLoadListView listView;

    public GLMusicDownLoadContainer(Context context) {
        super(context);
        GLLayoutInflater.from(context).inflate(R.layout.music_download_layout, this);
        ((GLView) findViewById(R.id.music_tab_left_icon)).setOnClickListener(this);
        ((GLTextView) findViewById(R.id.music_tab_title)).setText(getResources().getString(R.string.music_download_title));
        listView = new GLMusicDownLoadListView(context);
        ((GLFrameLayout) findViewById(R.id.music_page_list_container)).addView(listView,
                new GLAbsListView.LayoutParams(-1, -1));
        MusicDataManager.getInstance().setPlayerView(16, this);
    }

    @Override
    public int getViewType() {
        return R.id.music_id_online_download_layout;
    }

    @Override
    protected void onShow(Object... args) {
        loadSongs();
    }

    private void loadSongs() {
        listView.updateSongs(new ArrayList<MusicOnLineInfo>(MusicDataManager.getInstance().getOnlineSongs()));
    }

    @Override
    public void onClick(GLView view) {
        if (view.getId() == R.id.music_tab_left_icon) {
            close();
        }
    }

    @Override
    public void releaseView() {
        MusicDataManager.getInstance().removePlayerView(16);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        loadSongs();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onResult(Object result) {
    }
}
