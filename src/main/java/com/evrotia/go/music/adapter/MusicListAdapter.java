/*
 * Shows music files in a RecyclerView, marking the selected track with a check icon and, while the
 * player is playing it, with a frame-cycling playing icon. In mode 0 each row also shows the
 * artist and cover art. When a track has no image path, a background task asks the online API for
 * the album, saves the result to the database and, if the row still shows that song, loads the
 * picture. Mode 1 hides the photo and artist. A tap updates the selected track and reports both
 * the tapped position and the previously marked one.
 */
package com.evrotia.go.music.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.music.R;
import com.evrotia.go.music.database.MusicDataProvider;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicTagInfo;
import com.evrotia.go.music.parser.MusicJsonParser;
import com.evrotia.go.music.parser.OnlineMusicApi;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.task.LifoTaskExecutor;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.utils.MusicPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicListAdapter extends RecyclerView.Adapter {

    /**
     * Receives the tapped row, its position, and the position that was marked as playing before
     * this tap, which is -1 if none was.
     */
    public interface OnItemClickListener {
        void onItemClick(View musicView, int position, int playingPosition);
    }

    /**
     * Frames cycled by startPlayAnimation, one frame per animation repeat.
     */
    public static final int[] PLAY_ANIM_FRAMES = new int[] { R.mipmap.music_play_anim_1,
            R.mipmap.music_play_anim_2, R.mipmap.music_play_anim_3, R.mipmap.music_play_anim_4,
            R.mipmap.music_play_anim_5, R.mipmap.music_play_anim_6

    };

    private List<MusicFileInfo> musicList;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Track compared by music path to decide which row gets the check icon and the playing
     * animation.
     */
    private MusicFileInfo selectedMusic;
    /**
     * Adapter position of the selected track as last seen in binding or in a tap; -1 when unknown.
     */
    private int playingPosition = -1;
    private int mode;
    /**
     * One frame index shared by all rows, so every playing icon advances the same counter.
     */
    private int animFrame = 0;
    private DisplayImageOptions imageOptions;

    public MusicListAdapter(Context context, List<MusicFileInfo> musicList, int mode,
            MusicFileInfo selectedMusic, OnItemClickListener listener) {
        this.context = context;
        this.mode = mode;
        this.musicList = musicList;
        this.selectedMusic = selectedMusic;
        this.listener = listener;

        // Failed and empty image URIs both fall back to the default picture; images are cached in
        // memory and on disk.
        imageOptions = new DisplayImageOptions.Builder().showImageOnFail(
                R.mipmap.music_common_default_pic).
                cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.mipmap.music_common_default_pic)
                .build();
    }

    public void setSelectedMusic(MusicFileInfo selectedMusic) {
        this.selectedMusic = selectedMusic;
        // The previously marked row is redrawn so that it loses its marks; playingPosition is
        // reset and set again when the new selected row is bound.
        if (playingPosition != -1) {
            notifyItemChanged(playingPosition);
        }
        playingPosition = -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMusicViewHolder(parent, viewType);
    }

    public MusicViewHolder createMusicViewHolder(ViewGroup parent, int viewType) {
        MusicViewHolder musicViewHolder = new MusicViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_alarm_local_music,
                        parent, false));

        // mode 1 shows a compact row without photo and artist
        switch (mode) {
            case 1:
                musicViewHolder.photoView.setVisibility(View.GONE);
                musicViewHolder.artistView.setVisibility(View.GONE);
                // The size is in scaled pixels, the default unit of setTextSize.
                musicViewHolder.nameView.setTextSize(14);
                break;
        }

        return musicViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MusicViewHolder) holder, position);
    }

    public void bindViewHolder(final MusicViewHolder holder, int position) {
        final MusicFileInfo musicFile = musicList.get(position);
        if (selectedMusic != null && TextUtils.equals(musicFile.getMusicPath(),
                selectedMusic.getMusicPath())) {
            holder.chooseIcon.setVisibility(View.VISIBLE);
            // Binding records the selected row, so playingPosition follows what was last drawn.
            playingPosition = position;
        } else {
            holder.chooseIcon.setVisibility(View.INVISIBLE);
        }
        holder.nameView.setText(musicFile.getMusicName());
        switch (mode) {
            case 0:
                final String imgUri = musicFile.getImagePath(context);
                holder.artistView.setText(musicFile.getArtist());
                // The song ID is stored as the photo view's tag so that the background task can
                // tell whether the holder was recycled to another song.
                holder.photoView.setTag(musicFile.getSongID());
                if (!TextUtils.isEmpty(imgUri)) {
                    File file = new File(imgUri);
                    String path = imgUri;
                    if (file.exists()) {
                        path = "file://" + imgUri;
                    }
                    ImageLoader.getInstance().displayImage(
                            path, holder.photoView, imageOptions);
                } else {
                    // The default image shows at once while the lookup is queued on the LIFO
                    // executor, so the most recently queued rows are looked up first.
                    holder.photoView.setImageResource(R.mipmap.music_common_default);
                    LifoTaskExecutor.getInstance().addTask(
                            new LifoTaskExecutor.CallbackTask(new LifoTaskExecutor.Callback() {
                                @Override
                                public void execute() {
                                    try {
                                        String resp = OnlineMusicApi.requestAlbumInfo(
                                                musicFile.getArtist(),
                                                musicFile.getAlbum());
                                        resp = OnlineMusicApi.getWithRetryCount(resp, 0);
                                        DebugLog.debugLog("music_dev", "LIFO response:" + resp);
                                        // With no response, the row keeps the default image.
                                        if (TextUtils.isEmpty(resp))
                                            return;
                                        JSONObject jsonObject = new JSONObject(resp);
                                        final MusicTagInfo tagInfo = MusicJsonParser
                                                .parseAlbum(jsonObject);
                                        // The parsed album value becomes the file's image path,
                                        // and the file is saved through MusicDataProvider.
                                        musicFile.setMusicImagePath(tagInfo.getAlbum());
                                        List<MusicFileInfo> musicFileInfos = new ArrayList<>();
                                        musicFileInfos.add(musicFile);
                                        MusicDataProvider.getInstance().saveMusicFiles(
                                                musicFileInfos);
                                        // The tag is checked on the worker thread and checked
                                        // again on the main thread, because the holder may be
                                        // rebound to another song between the two checks; the cast
                                        // unboxes the tag set in bindViewHolder.
                                        final long tagSongID = (long) holder.photoView.getTag();
                                        if (!TextUtils.isEmpty(tagInfo.getAlbum())
                                                && tagSongID == musicFile.getSongID()) {
                                            AsyncThreads.postToMain(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if ((long) holder.photoView.getTag() != musicFile.getSongID()) {
                                                        return;
                                                    }
                                                    ImageLoader.getInstance().displayImage(
                                                            musicFile.getMusicImagePath(),
                                                            holder.photoView,
                                                            imageOptions);

                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }));
                }
                break;
        }
        // onClick reads this tag to find the tapped item.
        holder.itemView.setTag(position);

        // The animation runs only on the selected row, and only while the player reports that it
        // is playing; other rows clear any animation left over from recycling.
        if (selectedMusic != null && musicFile != null
                && MusicPlayer.getInstance() != null
                && TextUtils
                        .equals(selectedMusic.getMusicPath(), musicFile.getMusicPath())
                && MusicPlayer.getInstance().isPlaying()) {
            startPlayAnimation(holder.playingIcon);
        } else {
            holder.playingIcon.clearAnimation();
            holder.playingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * An empty Animation changes nothing by itself; here it serves as a 60 ms timer that repeats
     * forever, and each repeat swaps in the next frame, so six frames make a full cycle in about
     * 360 ms.
     */
    private void startPlayAnimation(final ImageView imageView) {
        Animation playAnim = new Animation() {
        };
        playAnim.setDuration(60);
        playAnim.setInterpolator(new LinearInterpolator());
        playAnim.setRepeatCount(Animation.INFINITE);
        playAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                animFrame++;
                // Wraps after the last frame: with six frames the index runs 0 to 5 and then
                // returns to 0.
                if (animFrame == PLAY_ANIM_FRAMES.length) {
                    animFrame = 0;
                }
                imageView.setImageResource(PLAY_ANIM_FRAMES[animFrame]);
            }
        });
        // Any earlier animation on this view is cleared first, so a recycled or rebound view does
        // not run two timers.
        imageView.clearAnimation();
        imageView.startAnimation(playAnim);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return musicList == null ? 0 : musicList.size();
    }

    class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView chooseIcon;
        ImageView photoView;
        TextView nameView;
        TextView artistView;
        ImageView playingIcon;

        public MusicViewHolder(View itemView) {
            super(itemView);
            chooseIcon = (ImageView) itemView.findViewById(R.id.iv_choose);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            nameView = (TextView) itemView.findViewById(R.id.tv_music_name);
            artistView = (TextView) itemView.findViewById(R.id.tv_music_arist);
            playingIcon = (ImageView) itemView.findViewById(R.id.music_img_playing);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position comes from the tag set at bind time, so it is the row's position when
            // it was last bound.
            int position = (int) v.getTag();
            selectedMusic = musicList.get(position);

            // The listener gets the old playingPosition, before it is overwritten below with the
            // tapped one.
            if (listener != null) {
                listener.onItemClick(v, position, playingPosition);
            }

            playingPosition = position;
        }
    }

}
