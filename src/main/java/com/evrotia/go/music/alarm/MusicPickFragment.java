/*
 * Lists audio for an alarm to pick from and reports the picked item to the host activity. The type
 * argument chooses the source: type 0 loads music files and shows a scan prompt when none are
 * found, and any other type loads ringtones. onCreateView builds the list view in code,
 * setupLayout reads the arguments, and loadMusicList fetches items on a background thread and
 * fills the list on the main thread. Tapping a row toggles or starts playback through the shared
 * player and reports the item through MusicSelectListener. A type 0 fragment also registers itself
 * with MusicDataManager until onDetach, and onResult reloads the list.
 */
package com.evrotia.go.music.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.activity.ScanMusicActivity;
import com.evrotia.go.music.adapter.MusicListAdapter;
import com.evrotia.go.music.common.TaskListener;
import com.evrotia.go.music.data.AlarmController;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.language.languageUtils.LanguageChangeListener;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.MusicPlayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MusicPickFragment extends Fragment
        implements MusicListAdapter.OnItemClickListener, TaskListener, LanguageChangeListener {

    /**
     * The same list object the current adapter was built with; loadMusicList swaps in a new one on
     * each run, which is how stale background results are told apart.
     */
    public List<MusicFileInfo> musicFiles;
    public MusicListAdapter adapter;
    /**
     * Host activity, cast in onAttach and cleared in onDetach.
     */
    public MusicSelectListener listener;
    /**
     * Item shown as selected; seeded from the "file" argument in setupLayout and passed to each
     * new adapter.
     */
    public MusicFileInfo currentFile;
    public View emptyView;
    private RecyclerView recyclerView;
    /**
     * 0 means music files with the empty-state view; any other value means ringtones. Read from
     * the arguments in setupLayout.
     */
    private int type = 0;

    public MusicPickFragment() {
    }

    /**
     * Stores type and file in the arguments bundle so they survive fragment recreation;
     * setupLayout reads them back under the same keys.
     */
    public static MusicPickFragment newInstance(int type, MusicFileInfo file) {
        MusicPickFragment fragment = new MusicPickFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putParcelable("file", file);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails on attach when the host does not implement MusicSelectListener, since onItemClick
        // calls the listener without a type check.
        try {
            listener = (MusicSelectListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    getActivity().toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Before onCreateView the adapter is still null, so only the field is set.
     */
    public void setCurrentFile(MusicFileInfo file) {
        currentFile = file;
        if (adapter != null) {
            adapter.setSelectedMusic(file);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(getResources().getColor(R.color.alarm_add_item_bg));
        recyclerView = new RecyclerView(getActivity());
        // Pauses image loading while the list is dragged or settling and resumes it when scrolling
        // stops, so image work does not run during scrolling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ImageLoader.getInstance().pause();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoader.getInstance().pause();
                        break;
                }
            }
        });
        recyclerView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setBackgroundColor(getResources().getColor(R.color.alarm_add_item_bg));
        layout.addView(recyclerView);
        setupLayout(layout);
        // Registered here and removed again in onDetach.
        MusicGlobals.getLanguageManager().addListener(this);
        return layout;
    }

    private void setupLayout(ViewGroup layout) {
        type = getArguments().getInt("type");
        currentFile = getArguments().getParcelable("file");
        // Only type 0 registers with MusicDataManager under key 20 and gets the scan prompt;
        // onDetach removes the same key.
        if (type == 0) {
            MusicDataManager.getInstance().setPlayerView(20, this);
            emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_alarm_downmusic, null);
            layout.addView(emptyView);
            // The list stays hidden until loadMusicList knows whether any files exist.
            recyclerView.setVisibility(View.GONE);
            emptyView.findViewById(R.id.btn_go_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ScanMusicActivity.class);
                    startActivity(intent);
                }
            });
            ((TextView) emptyView.findViewById(R.id.btn_go_download))
                    .setText(MusicGlobals.getAppContext().getResources().getString(R.string.music_drawer_scan));
        }
        loadMusicList();
    }

    private void loadMusicList() {
        // A fresh list on every call: the main-thread callback compares it with musicFiles to see
        // whether this load is still the current one.
        final List<MusicFileInfo> files = new ArrayList<>();
        musicFiles = files;
        adapter = new MusicListAdapter(getActivity(), musicFiles, type, currentFile, this);
        recyclerView.setAdapter(adapter);
        AsyncThreads.postToAsync(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; type 0 fetches music files, any other type fetches
                // ringtones.
                final List<MusicFileInfo> list =
                        type == 0 ? AlarmController.getInstance().getMusicFiles()
                                : AlarmController.getInstance().getRingtones();
                AsyncThreads.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // A later load has replaced this list, so its result is dropped.
                        if (files != musicFiles) {
                            return;
                        }
                        // Fills the list object that was handed to the adapter, then the adapter
                        // is notified below.
                        musicFiles.addAll(list);
                        // Only type 0 has an emptyView; for ringtones the list stays visible even
                        // when it is empty.
                        if (type == 0) {
                            if (musicFiles.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(View view, int position, int oldPosition) {
        // Tapping the track whose path matches the player's current path toggles pause and resume;
        // any other track starts playing from its path. TextUtils.equals treats two nulls as
        // equal.
        if (TextUtils.equals(musicFiles.get(position).getMusicPath(), MusicPlayer.getInstance().getCurrentPath())) {
            if (MusicPlayer.getInstance().isPlaying()) {
                MusicPlayer.getInstance().pause();
            } else {
                MusicPlayer.getInstance().resume();
            }
        } else {
            MusicPlayer.getInstance().play(musicFiles.get(position).getMusicPath(), true);
        }
        // Both the previous and the tapped row are redrawn so each reflects the change.
        adapter.notifyItemChanged(oldPosition);
        adapter.notifyItemChanged(position);
        MusicFileInfo f = musicFiles.get(position);
        if (f != null) {
            // Reports the tapped item together with this fragment's type.
            listener.onMusicSelected(musicFiles.get(position), type);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // Mirrors the type 0 registration made in setupLayout.
        if (type == 0) {
            MusicDataManager.getInstance().removePlayerView(20);
        }
        MusicGlobals.getLanguageManager().removeListener(this);
    }

    // TaskListener.onStart is Fragment's public onStart; this is the task's start under its own name.
    public void onTaskStart() {

    }

    @Override
    public void onResult(Object object) {
        // Reloads from scratch; a load still in flight is dropped by the list identity check.
        loadMusicList();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onScanFailed(String error) {
        // emptyView exists only for type 0; this restores the scan button label.
        if (emptyView != null) {
            ((TextView) emptyView.findViewById(R.id.btn_go_download))
                    .setText(getActivity().getResources().getString(R.string.music_drawer_scan));
        }

    }

    /**
     * 宿主 Activity 需实现此接口以接收选中的音乐
     */
    public interface MusicSelectListener {
        /**
         * Called on each row tap with a non-null item and the fragment's type.
         */
        void onMusicSelected(MusicFileInfo musicFileInfo, int type);
    }
}
