/*
 * Shows a dialog that suggests app modules the user has not opened yet, two per row, and opens the
 * one that is tapped. showDialog builds the list from per-module preference flags through
 * loadItems. It shows nothing and returns false when the list is empty or the activity is
 * finishing; otherwise it sets up the list adapter, the cancel button, scroll tracking and
 * statistics events. ModuleAdapter turns the shared items list into rows of pairs. A tap on an
 * icon dismisses the dialog, reads the module id stored in the icon's tag and runs that module's
 * action, while TipItem holds one entry's id, texts and icon.
 */
package com.evrotia.go.music.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.activity.AlarmCreateActivity;
import com.evrotia.go.music.activity.FlashActivity;
import com.evrotia.go.music.activity.MusicFlashEffectActivity;
import com.evrotia.go.music.info.MusicOnLineInfo;
import com.evrotia.go.music.info.MusicOnLineListInfo;
import com.evrotia.go.music.onlinemusic.connectutil.OnlineMusicListCache;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppTipDialog extends Dialog {

    private Activity activity;
    /**
     * Rebuilt from scratch on each loadItems call; the emptiness check in showDialog and the reads
     * in ModuleAdapter both go through this field.
     */
    private List<TipItem> items;
    private ListView listView;
    /**
     * Set once the user starts a finger drag while the list has content beyond either edge; read
     * on dismiss to decide whether to report the slide event.
     */
    private boolean scrolled;
    private TextView tipView;
    private TextView cancelView;

    /**
     * Uses the transparent dialog style with a transparent window background and a fixed size of
     * 290 by 382 dp converted to pixels; the title feature is requested before setContentView, as
     * Android requires.
     */
    public AppTipDialog(Activity activity) {
        super(activity, R.style.transparent_dialog);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        setContentView(R.layout.exit_app_tip_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DisplayUtils.dpToPx(290);
        lp.height = DisplayUtils.dpToPx(382);
        getWindow().setAttributes(lp);
    }

    /**
     * Returns true only when the dialog was shown. With finishActivity set, the back key cannot
     * close the dialog and the cancel button also finishes the owning activity; without it, back
     * works as in any dialog and cancel only dismisses.
     */
    public boolean showDialog(final boolean finishActivity) {
        loadItems();
        // Nothing is shown when every module has already been entered (empty list) or the activity
        // is finishing, so a false result lets the caller fall back to its own handling.
        if(items.size() == 0 || (activity != null && activity.isFinishing())) {
            return false;
        }
        super.show();
        listView = (ListView) findViewById(R.id.tip_dialog_content);
        cancelView = (TextView)findViewById(R.id.tip_dialog_cancel);
        tipView = (TextView)findViewById(R.id.exit_app_dialog_tv_tip);
        // The list is built a second time here, and the adapter below gets this new list, which is
        // also the one its getCount and getView read through the items field.
        loadItems();
        ModuleAdapter adapter = new ModuleAdapter(getContext(), items);
        if(finishActivity) {
            // Returning true for KEYCODE_BACK consumes the back key, so the dialog stays open;
            // every other key goes on to default handling.
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }else{
                        return false;
                    }
                }
            });
        }
        listView.setAdapter(adapter);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The activity is finished only in finishActivity mode, and only after the dialog
                // has been dismissed.
                if (finishActivity && activity != null) {
                    activity.finish();
                }

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only the start of a finger drag is checked; canScrollVertically with 1 and
                    // -1 tests for content below and above, so dragging a list that fits entirely
                    // in view does not count as a slide.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        //看不全，也就是可能存在滑动
                        if(listView.canScrollVertically(1) || listView.canScrollVertically(-1)) {
                            scrolled = true;
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Reported on every successful show; the slide event below is reported on dismiss only
        // when scrolled has been set.
        MusicStatistics.reportEvent("ask_f000");
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(scrolled) {
                    MusicStatistics.reportEvent("slide_f000");
                }
            }
        });
        ((TextView)findViewById(R.id.exit_app_dialog_tv_tip)).setText(MusicGlobals.getAppContext().getString(R.string.tip_dialog_title));
        ((TextView)findViewById(R.id.tip_dialog_cancel)).setText(MusicGlobals.getAppContext().getString(R.string.tip_dialog_cancel));
        return true;
    }

    @Override
    public void dismiss(){
        // While the activity is finishing the dismiss is skipped entirely, so the dismiss listener
        // and its slide report do not run either.
        if(activity != null && activity.isFinishing()){
            return;
        }
        super.dismiss();
    }

    /**
     * Adds one entry for each module whose entered flag is still false, in a fixed display order:
     * visualizer (id 5), light (6), theme (0), equalizer (1), alarm (2), online (4), news (3). The
     * id, not the position, decides what a tap does. For example, with only the theme and alarm
     * flags set, the list holds ids 5, 6, 1, 4 and 3 when the rank group map is loaded, and 5, 6,
     * 1 and 3 when it is null.
     */
    public void loadItems() {
        items = new ArrayList<>();

        boolean enterTheme = MusicPreferences.getDefault().getBoolean("key_is_enter_theme_module", false);
        boolean enterEqualizer = MusicPreferences.getDefault().getBoolean("Key_is_enter_equalizer_module", false);
        boolean enterAlarm = MusicPreferences.getDefault().getBoolean("key_is_enter_alarm_module", false);
        boolean enterOnline = MusicPreferences.getDefault().getBoolean("key_is_enter_online_module", false);
        boolean enterNews = MusicPreferences.getDefault().getBoolean("key_is_enter_news_module", false);
        boolean enterVisualizer = MusicPreferences.getDefault().getBoolean("key_is_enter_visualizer_module", false);
        boolean enterLight = MusicPreferences.getDefault().getBoolean("key_is_enter_light_module", false);

        if(!enterVisualizer){
            TipItem item = new TipItem();
            item.setId(5);
            item.setAction(getString2(R.string.tip_dialog_news_action));
            item.setDescription(getString2(R.string.tip_dialog_news_desc));
            item.setTitle(getString2(R.string.music_visualizer));
            item.setIcon(R.mipmap.icon_visualizer);
            items.add(item);
        }

        if(!enterLight){
            TipItem item = new TipItem();
            item.setId(6);
            item.setAction(getString2(R.string.tip_dialog_news_action));
            item.setDescription(getString2(R.string.tip_dialog_news_desc));
            item.setTitle(getString2(R.string.flash_title));
            item.setIcon(R.mipmap.icon_light);
            items.add(item);
        }

        if(!enterTheme) {
            TipItem item = new TipItem();
            item.setId(0);
            item.setAction(getString2(R.string.tip_dialog_theme_action));
            item.setDescription(getString2(R.string.tip_dialog_theme_desc));
            item.setTitle(getString2(R.string.tip_dialog_theme_title));
            item.setIcon(R.mipmap.ic_theme);
            items.add(item);
        }

        if(!enterEqualizer) {
            TipItem item2 = new TipItem();
            item2.setId(1);
            item2.setAction(getString2(R.string.tip_dialog_equalizer_action));
            item2.setDescription(getString2(R.string.tip_dialog_equalizer_desc));
            item2.setTitle(getString2(R.string.tip_dialog_equalizer_title));
            item2.setIcon(R.mipmap.ic_eaualizer);
            items.add(item2);
        }

        if(!enterAlarm) {
            TipItem item3 = new TipItem();
            item3.setId(2);
            item3.setAction(getString2(R.string.tip_dialog_alarm_action));
            item3.setDescription(getString2(R.string.tip_dialog_alarm_desc));
            item3.setTitle(getString2(R.string.tip_dialog_alarm_title));
            item3.setIcon(R.mipmap.ic_alarm);
            items.add(item3);
        }

        // The online entry is offered only when the rank group map is non-null, because its click
        // handler reads entries from that map.
        if(!enterOnline && OnlineMusicListCache.getInstance().getRankGroupMap() != null) {
            TipItem item4 = new TipItem();
            item4.setId(4);
            item4.setAction(getString2(R.string.tip_dialog_online_action));
            item4.setDescription(getString2(R.string.tip_dialog_online_desc));
            item4.setTitle(getString2(R.string.tip_dialog_online_title));
            item4.setIcon(R.mipmap.ic_online_music);
            items.add(item4);
        }

        if(!enterNews) {
            TipItem item5 = new TipItem();
            item5.setId(3);
            item5.setAction(getString2(R.string.tip_dialog_news_action));
            item5.setDescription(getString2(R.string.tip_dialog_news_desc));
            item5.setTitle(getString2(R.string.tip_dialog_news_title));
            item5.setIcon(R.mipmap.ic_circle);
            items.add(item5);
        }

    }

    public String getString2(int resId) {
        return getContext().getResources().getString(resId);
    }

    /**
     * Lays the items out two per row, so row n shows item 2n on the left and item 2n+1 on the
     * right.
     */
    class ModuleAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private List<TipItem> tipItems;
        private Context context;

        public ModuleAdapter(Context context, List<TipItem> items) {
            tipItems = items;
            this.context = context;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            // The row count is the item count divided by two, rounded up: 6 items give 3 rows, and
            // 5 items give 5/2+1 = 3 rows, the last of which has only a left entry.
            return items.size() % 2 == 0 ? items.size()/2 : tipItems.size()/2+1;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TipItem item = items.get(position * 2);
            TipItem item2 = null;

            // The right entry exists only when its index is inside the list; with 5 items, row 2
            // asks for index 5, which is out of range, so item2 stays null.
            if((position * 2 + 1) < items.size()){
                item2 = items.get(position * 2 + 1);
            }

            ViewHolder viewHolder = null;
            // Rows are recycled: a new row is inflated and its four views are cached in a
            // ViewHolder tag only when no old row is passed in; otherwise the cached views are
            // reused and their content is overwritten below.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.app_tip_dialog_module_item, null);
                viewHolder.iconLeft = (ImageView)convertView.findViewById(R.id.tip_dialog_module_icon1);
                viewHolder.titleLeft = (TextView)convertView.findViewById(R.id.tip_dialog_module_title1);
                viewHolder.iconRight = (ImageView)convertView.findViewById(R.id.tip_dialog_module_icon2);
                viewHolder.titleRight = (TextView)convertView.findViewById(R.id.tip_dialog_module_title2);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // The first row gets no top padding and every later row gets 20 dp, which spaces the
            // rows apart without adding space above the first; bottom padding is always zero.
            if(position == 0){
                convertView.setPadding(convertView.getPaddingLeft(),0,convertView.getPaddingRight(), 0);
            }else if(position == getCount()-1){
                convertView.setPadding(convertView.getPaddingLeft(), DisplayUtils.dpToPx(20), convertView.getPaddingRight(), 0);
            }else{
                convertView.setPadding(convertView.getPaddingLeft(), DisplayUtils.dpToPx(20), convertView.getPaddingRight(), 0);
            }
            if(item2 != null) {
                viewHolder.iconRight.setVisibility(View.VISIBLE);
                viewHolder.titleRight.setVisibility(View.VISIBLE);
                viewHolder.iconRight.setImageResource(item2.getIcon());
                viewHolder.titleRight.setText(item2.getTitle());
                viewHolder.iconRight.setTag(item2.getId());
            }else{
                // INVISIBLE rather than GONE keeps the space of the empty right slot reserved in
                // the row.
                viewHolder.iconRight.setVisibility(View.INVISIBLE);
                viewHolder.titleRight.setVisibility(View.INVISIBLE);
            }
            viewHolder.iconLeft.setImageResource(item.getIcon());
            viewHolder.titleLeft.setText(item.getTitle());
            // The module id stored in each icon's tag is what the shared click listener switches
            // on.
            viewHolder.iconLeft.setTag(item.getId());

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before any module is opened, whichever module was
                    // tapped.
                    dismiss();
                    int key = (Integer)v.getTag();
                    // type is the value sent with the click event and differs from the id: theme
                    // 1, equalizer 2, alarm 3, online 4, news 5, visualizer 6, light 7, and 0 for
                    // any other id.
                    int type = 0;
                    switch(key){
                        case 0://主题
                            MusicGlobals.getCallback().showView(R.id.music_id_theme, false);
                            type = 1;
                            break;
                        case 1://均衡器
                            MusicGlobals.getCallback().showView(R.id.music_id_drawer_equalizer, false);
                            type = 2;
                            break;
                        case 2://闹钟
                            Intent intent = new Intent(MusicGlobals.getMainActivity(), AlarmCreateActivity.class);
                            MusicGlobals.getMainActivity().startActivity(intent);
                            type = 3;
                            break;
                        case 3://获取新闻
                            // The news entry opens nothing here; it only reports type 5.
                            type = 5;
                            break;
                        case 4://只听
                            MusicOnLineListInfo rankGroup = null;
                            int position = 0;
                            // Scans every rank group for type 1224; the loop does not break, so
                            // when several groups match, the last one visited wins and its map key
                            // becomes the tab index.
                            for (Map.Entry<Integer, MusicOnLineListInfo> entry : OnlineMusicListCache.getInstance().getRankGroupMap().entrySet()) {
                                if (entry.getValue().getType() == 1224) {
                                    rankGroup = entry.getValue();
                                    position = entry.getKey();
                                }
                            }
                            // Without a match it falls back to the group stored under key 0, and
                            // the tab index stays 0.
                            if(rankGroup == null ) {
                                rankGroup = OnlineMusicListCache.getInstance().getRankGroupMap().get(0);
                            }
                            // Stores the update time of the group's first item under "genres-"
                            // plus the group type, for example "genres-1224"; this requires the
                            // group to hold at least one item.
                            MusicPreferences.getDefault()
                                    .putLong("genres-" + rankGroup.getType(), ((MusicOnLineInfo) rankGroup.getItems().get(0)).getUpdateTime()).apply();
                            MusicGlobals.setTabIndex(position);
                            MusicGlobals.getCallback().showView(R.id.music_id_activity_online_genres_layout, false);
                            // Sent after the preference write and the switch to the genres view.
                            Intent intent2 = new Intent("new_flag_change_action");
                            MusicGlobals.getMainActivity().sendBroadcast(intent2);
                            type = 4;
                            break;
                        case 5://视觉特效
                            // The current song starts playing when nothing plays, or the
                            // queue's first song when none has played yet (index -1), as the
                            // play bar's play button does; the effect activity starts in both cases.
                            if(!MusicGlobals.getSecondaryHelper().isPlaying()) {
                                MusicGlobals.getSecondaryHelper().onMusicPlay(Math.max(0, MusicGlobals.getSecondaryHelper().getPlayingIndex()),
                                        6);
                            }
                            // Opens the visual effect activity whether or not playback had to be
                            // started first.
                            MusicGlobals.getMainActivity().startActivity(new Intent(getContext(), MusicFlashEffectActivity.class));
                            type = 6;
                            break;
                        case 6:
                            type = 7;
                            // Opens FlashActivity with the extra "flag" set to 2.
                            MusicGlobals.getMainActivity().startActivity(new Intent(getContext(), FlashActivity.class).putExtra("flag", 2));
                            break;
                    }
                    // Reported once per tap after the module's action has run, with type as the
                    // event value.
                    MusicStatistics.reportEvent("ask_module_cli", null, type + "");
                }
            };

            // Both icons share one listener, which tells them apart only by their tags.
            viewHolder.iconLeft.setOnClickListener(listener);
            viewHolder.iconRight.setOnClickListener(listener);
            return convertView;
        }

        /**
         * Caches the four views of a row so that recycled rows skip findViewById.
         */
        class ViewHolder{
            ImageView iconLeft;
            TextView titleLeft;
            ImageView iconRight;
            TextView titleRight;
        }
    }

    /**
     * Holds one entry; description and action are stored, but the adapter reads only id, title and
     * icon.
     */
    class TipItem{
        private String description;
        private int id;
        private String action;
        private String title;
        private int icon;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String desc) {
            description = desc;
        }

        public void setAction(String action) {
        this.action = action;
    }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon1) {
            icon = icon1;
        }
    }

}
