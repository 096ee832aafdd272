/*
 * Shows the list of languages in a RecyclerView and lets the user switch to an installed language
 * or download a missing one. Each row is bound from a LanguageBean stored as the row's tag, and a
 * click reads that tag to choose between switching at once and starting a download through the
 * language manager. Download buttons are kept in a map keyed by download url, so progress
 * callbacks can find the button of the row still showing that url. selectedIndex tracks the row in
 * use, so a switch can refresh both the old and the new row.
 */
package com.evrotia.go.music.language;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.language.languageUtils.LanguageBean;
import com.evrotia.go.music.language.languageUtils.LanguageChangeListener;
import com.evrotia.go.music.onlinemusic.connectutil.DownloadListener;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.ui.DownloadButton;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.utils.ToastUtils;

import io.wecloud.message.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> implements
        LanguageChangeListener {
    private Context context;
    List<LanguageBean> languages;
    /**
     * Position of the language in use, or -1 until a bound row is found in use; set during binding
     * and on each switch.
     */
    int selectedIndex = -1;

    /**
     * Maps a download url to the button last bound for it; every access locks on the map itself.
     */
    HashMap<String,DownloadButton>downloadButtons;

    public LanguageAdapter(Context context, List<LanguageBean> languages) {
        this.context = context;
        this.languages = languages;
        downloadButtons = new HashMap<>();
        // The adapter stays registered until unregisterListener removes it.
        MusicGlobals.getLanguageManager().addListener(this);
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
        return new LanguageViewHolder(v);
    }



    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        LanguageBean bean = languages.get(position);
        holder.nameView.setText(bean.getDisplayName());
        // Built-in or installed languages show a chosen or unchosen icon; the rest show a download
        // button instead.
        if (bean.isInternal() || bean.isInstalled()) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.GONE);
            if (bean.isInUse()) {
                holder.statusIcon.setImageResource(R.mipmap.ic_choose);
                // Binding the in-use row also records its position, so selectedIndex follows the
                // in-use row that was bound last.
                selectedIndex = position;
                holder.nameView.setTextColor(Color.parseColor("#E6AD0F"));
            } else {
                holder.statusIcon.setImageResource(R.mipmap.ic_unchoose);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.music_title_color_style_b));
            }
        } else {
            holder.statusIcon.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.VISIBLE);
            // Progress is a fraction scaled to the button's maximum; for example 0.25 with a
            // maximum of 200 gives 50.
            int curProgress = (int) (bean.getProgress() * holder.downloadButton.getMaxProgress());
            holder.downloadButton.setProgress(curProgress);
            synchronized (downloadButtons) {
                // A recycled holder may still be listed under an older url, so the button is also
                // tagged with the current url, and onProgress checks that tag before painting.
                downloadButtons.put(bean.getDownloadUrl(),holder.downloadButton);
                holder.downloadButton.setTag(bean.getDownloadUrl());
            }

            holder.nameView.setTextColor(context.getResources().getColor(R.color.music_title_color_style_c));
        }
        if (bean.getDisplayName().equals("Italiano")){
            DebugLog.debugLog("bob","isInternal:"+bean.isInternal() + " isInstalled:"+bean.isInstalled());
        }
        // onClick reads this tag to learn which language the row shows.
        holder.itemView.setTag(bean);
    }

    @Override
    public int getItemCount() {
        return languages == null ? 0 : languages.size();
    }

    @Override
    public void onLanguageChanged(String currentLanguageCode) {
        // Shows a success toast for the first language whose code matches; no toast appears if
        // none matches.
        for (int i = 0; i < languages.size(); i++) {
            LanguageBean bean = languages.get(i);
            if (TextUtils.equals(currentLanguageCode, bean.getCode())) {
                ToastUtils.showToast(String.format(context.getResources().getString(R.string.language_switch_success),bean.getDisplayName()), 1000);
                break;
            }
        }
    }

    public void unregisterListener() {
        MusicGlobals.getLanguageManager().removeListener(this);
    }


    public class LanguageViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        private DownloadButton downloadButton;
        private ImageView statusIcon;
        private TextView nameView;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_Name);
            downloadButton = (DownloadButton) itemView.findViewById(R.id.download_button);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (v == null) {
                return;
            }
            // The tag was set to the row's bean in onBindViewHolder.
            final LanguageBean bean = (LanguageBean) v.getTag();
            if (bean.isInternal() || bean.isInstalled()) {
                MusicGlobals.getLanguageManager().switchLanguage(bean.getCode(),true);
                int t = 0;
                // Refreshes the previously selected row and the clicked one, then moves
                // selectedIndex to the clicked position.
                for (t = 0; t < languages.size(); t++) {
                    LanguageBean item = languages.get(t);
                    if (TextUtils.equals(bean.getCode(), item.getCode())) {
                        if (selectedIndex != -1) {
                            notifyItemChanged(selectedIndex);
                        }
                        notifyItemChanged(t);
                        selectedIndex = t;
                        break;
                    }
                }
                // setLanguage is handed to AsyncThreads.execute after the list refresh rather than
                // called inline.
                AsyncThreads.execute(new Runnable() {
                    @Override
                    public void run() {
                        MusicGlobals.getLanguageManager().setLanguage(bean.getCode());

                    }
                });

            } else {
                // Without a network only an error toast is shown and no download starts.
                if(!NetWorkUtil.isNetworkOK(context)){
                    ToastUtils.showToast(MusicGlobals.getAppContext().getResources().getString(R.string.language_net_error),1000);
                }else {
                    MusicGlobals.getLanguageManager().downloadLanguageByCode(bean.getCode(), new
                            BaseDownloadCallback(bean) {
                                @Override
                                public void onStart(String url) {

                                }

                                @Override
                                public void onSuccess(final String url, String filepath) {

                                    // The list update is posted through AsyncThreads.postToMain;
                                    // the row is found by matching both the finished url and the
                                    // code of the language this callback was made for.
                                    AsyncThreads.postToMain(new Runnable() {
                                        @Override
                                        public void run() {

                                            int t = 0;
                                            for (t = 0; t < languages.size(); t++) {
                                                LanguageBean item = languages.get(t);
                                                if (TextUtils.equals(url, item.getDownloadUrl()) && TextUtils.equals(language.getCode(), item.getCode())) {
                                                    DebugLog.debugLog("bob", "name:"+item.getDisplayName());
                                                    MusicGlobals.getLanguageManager().switchLanguage(item.getCode(),true);
                                                    // Marking the item installed makes its next bind
                                                    // show the status icon instead of the download
                                                    // button.
                                                    item.setInstalled(true);
                                                    if (selectedIndex != -1) {
                                                        notifyItemChanged(selectedIndex);
                                                    }
                                                    notifyItemChanged(t);
                                                    selectedIndex = t;
                                                    AsyncThreads.postToAsync(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            MusicGlobals.getLanguageManager().setLanguage(language.getCode());
                                                        }
                                                    });

                                                    break;
                                                }
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void onFail(String url) {

                                }

                                @Override
                                public void onProgress(String url, float percent) {
                                    // Saving progress on the bean lets a later bind restore the
                                    // button's fill.
                                    bean.setProgress(percent);
                                    DebugLog.debugLog("alice", "percent : " + percent);
                                    if (downloadButtons != null) {
                                        DownloadButton downloadButton;
                                        synchronized (downloadButtons) {
                                            downloadButton = (DownloadButton) downloadButtons.get(url);
                                        }
                                        // The tag check skips a button that has since been rebound
                                        // to another url.
                                        if (downloadButton != null && TextUtils.equals((String) downloadButton.getTag(),url)) {
                                            downloadButton.setProgressNotInUiThread((int) (downloadButton.getMaxProgress() * percent));
                                        }
                                    }

                                }
                            });
                }

            }

        }


    }

    /**
     * Carries the bean of the clicked row so the anonymous callback can read its code in
     * onSuccess; it is abstract because the listener methods are left to the subclass.
     */
    abstract class BaseDownloadCallback implements DownloadListener {
        protected LanguageBean language;

        public BaseDownloadCallback(LanguageBean language) {
            this.language = language;
        }
    }


}
