/*
 * Feeds a RecyclerView that lists music files to pick from. Each row shows the name, the artist, a
 * check box that mirrors the file's selected flag, and an album cover. A cover with a known image
 * path loads straight through ImageLoader; otherwise a background task fetches album info online,
 * saves the found path on the file and in the database, and shows the cover on the main thread
 * only if the row still holds the same song. Row taps go to the OnItemClickListener with the
 * position stored on the row. onCreateViewHolder and onBindViewHolder only delegate to
 * createItemViewHolder and bindItemViewHolder.
 */
package com.evrotia.go.music.listmusic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.database.MusicDataProvider;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.info.MusicTagInfo;
import com.evrotia.go.music.parser.MusicJsonParser;
import com.evrotia.go.music.parser.OnlineMusicApi;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.task.LifoTaskExecutor;
import com.evrotia.go.music.utils.DebugLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlayListAddRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference and must not be null, since getItemCount calls size() on it directly.
     */
    private List<MusicFileInfo> musicFiles;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private DisplayImageOptions imageOptions;

    public PlayListAddRecyclerAdapter(Context context, List<MusicFileInfo> musicFiles, OnItemClickListener listener) {
        this.listener = listener;
        this.context = context;
        this.musicFiles = musicFiles;
        inflater = LayoutInflater.from(context);

        // Shared by every cover load: the default picture shows when loading fails or the path is
        // empty, and images are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.music_common_default_pic)
                .showImageForEmptyUri(R.mipmap.music_common_default_pic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return musicFiles.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    public void bindItemViewHolder(final ItemViewHolder holder, int position) {
        final MusicFileInfo info = musicFiles.get(position);

        holder.nameText.setText(info.getMusicName());
        holder.artistText.setText(info.getArtistInfo().getArtistName());
        holder.checkBox.setChecked(info.isSelect());

        // The song id tag lets the async loader check the holder was not rebound meanwhile
        holder.coverImage.setTag(info.getSongID());

        // Reset to the default before any load, so a reused holder does not keep the previous
        // song's cover while the new one is fetched.
        holder.coverImage.setImageResource(R.mipmap.music_common_default);

        if (TextUtils.isEmpty(info.getMusicImagePath())) {
            LifoTaskExecutor.getInstance().addTask(new LifoTaskExecutor.CallbackTask(
                    new LifoTaskExecutor.Callback() {
                        @Override
                        public void execute() {
                            try {
                                // Runs off the main thread; any network, JSON or database error
                                // lands in the catch below, and the row keeps the default cover.
                                String albumResponse = OnlineMusicApi.getWithRetryCount(
                                        OnlineMusicApi.requestAlbumInfo(info.getArtist(), info.getAlbum()), 0);
                                DebugLog.debugLog("devlog", "LIFO response:" + albumResponse);
                                if (!TextUtils.isEmpty(albumResponse)) {
                                    JSONObject json = new JSONObject(albumResponse);
                                    MusicTagInfo tagInfo = MusicJsonParser.parseAlbum(json);

                                    if (!TextUtils.isEmpty(tagInfo.getAlbum())) {
                                        MusicStatistics.reportEvent("add_phone", MusicDataManager.getInstance().getCurrentIndex() + "", "1", "2");
                                    }
                                    // The path is stored even when empty. A non-empty path sends
                                    // later bindings of this same info object to the direct
                                    // ImageLoader branch, while an empty one makes each binding
                                    // repeat the lookup.
                                    info.setMusicImagePath(tagInfo.getAlbum());

                                    ArrayList<MusicFileInfo> list = new ArrayList<MusicFileInfo>();
                                    list.add(info);
                                    // Persists just this file through the provider's list-based
                                    // save.
                                    MusicDataProvider.getInstance().saveMusicFiles(list);
                                    // The holder may have been rebound to another song while the
                                    // request ran, so its tag is compared with this song's id
                                    // before posting.
                                    long tag = (long) holder.coverImage.getTag();

                                    if (!TextUtils.isEmpty(tagInfo.getAlbum()) && tag == info.getSongID()) {
                                        AsyncThreads.postToMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Checked again on the main thread, because the
                                                // holder can be rebound between posting and running.
                                                if ((long) holder.coverImage.getTag() != info.getSongID()) {
                                                    return;
                                                }
                                                ImageLoader.getInstance().displayImage(info.getMusicImagePath(), holder.coverImage,
                                                        imageOptions);
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }));
        } else {
            ImageLoader.getInstance().displayImage(info.getMusicImagePath(), holder.coverImage, imageOptions);
        }

        // The click handler reads the position back from this tag, which gives the position of the
        // holder's latest binding.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        Log.e("ListAdapter", "onCreateViewHolder");
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.playlist_add_item_layout, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the four child views once per holder, so binding does not search the layout again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView coverImage;
        private TextView nameText;
        private TextView artistText;

        public ItemViewHolder(View itemView) {
            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(R.id.music_playlist_add_icon_ch);
            coverImage = (ImageView) itemView.findViewById(R.id.playlist_manager_iv_cover);
            nameText = (TextView) itemView.findViewById(R.id.music_playlist_add_music_name);
            artistText = (TextView) itemView.findViewById(R.id.music_playlist_add_author_name);
        }
    }
}
