package com.evrotia.go.music.activity;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evrotia.go.music.BaseActivity;
import com.evrotia.go.music.R;
import com.evrotia.go.music.adapter.AlarmAdapter;
import com.evrotia.go.music.adapter.MusicPagerAdapter;
import com.evrotia.go.music.alarm.MusicPickFragment;
import com.evrotia.go.music.data.AlarmController;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.AlarmInfo;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.utils.MusicPlayer;
import com.evrotia.go.music.utils.ToastUtils;
import com.evrotia.go.music.widget.NotificationUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The music alarms: the list (switch one on or off, long-press to delete, tap to edit) and the
 * editor (time, repeat days, snooze minutes, note, and the song: one of the user's songs or a
 * ringtone, which plays as a preview when picked). Alarms are kept by AlarmController; this
 * screen sets and cancels them with the AlarmManager as they change.
 */
public class AlarmCreateActivity extends BaseActivity implements View.OnClickListener,
        MusicPickFragment.MusicSelectListener, AlarmController.AlarmListener, AlarmAdapter.ItemActionListener {

    private static final int[] REPEAT_BOX_IDS = {
            R.id.alarm_repeat_0, R.id.alarm_repeat_1, R.id.alarm_repeat_2, R.id.alarm_repeat_3,
            R.id.alarm_repeat_4, R.id.alarm_repeat_5, R.id.alarm_repeat_6
    };
    private static final int DEFAULT_DELAY_MINUTES = 5;

    private AlarmController controller;
    private final List<AlarmInfo> alarms = new ArrayList<>();
    private AlarmAdapter adapter;
    private View listLayout;
    private View emptyView;
    private View editLayout;
    private TextView titleView;
    private View addButton;
    private View saveButton;
    private TimePicker timePicker;
    private final CheckBox[] repeatBoxes = new CheckBox[7];
    private RadioGroup delayGroup;
    private EditText noteEdit;
    private ViewPager pager;
    private TextView musicTab;
    private TextView ringtoneTab;
    private final List<MusicPickFragment> pickFragments = new ArrayList<>();

    /**
     * The alarm being edited, or null for a new one.
     */
    private AlarmInfo editingAlarm;
    private MusicFileInfo selectedMusic;
    private boolean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_create);
        // This screen is where the missed-alarm notification leads.
        AlarmRingAcitivity.clearMissedCount();
        // The feature tips stop offering the alarm once it has been opened.
        MusicPreferences.getDefault().putBoolean("key_is_enter_alarm_module", true).apply();
        titleView = (TextView) findViewById(R.id.alarm_tv_title);
        addButton = findViewById(R.id.alarm_btn_add);
        saveButton = findViewById(R.id.alarm_btn_save);
        listLayout = findViewById(R.id.alarm_list_layout);
        emptyView = findViewById(R.id.alarm_tv_empty);
        editLayout = findViewById(R.id.alarm_edit_layout);
        timePicker = (TimePicker) findViewById(R.id.alarm_time_picker);
        timePicker.setIs24HourView(!AppUtils.is12HourFormat(this));
        delayGroup = (RadioGroup) findViewById(R.id.alarm_delay_group);
        noteEdit = (EditText) findViewById(R.id.alarm_et_note);
        musicTab = (TextView) findViewById(R.id.alarm_tab_music);
        ringtoneTab = (TextView) findViewById(R.id.alarm_tab_ringtone);
        for (int i = 0; i < 7; i++) {
            repeatBoxes[i] = (CheckBox) findViewById(REPEAT_BOX_IDS[i]);
        }
        findViewById(R.id.alarm_btn_back).setOnClickListener(this);
        addButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        musicTab.setOnClickListener(this);
        ringtoneTab.setOnClickListener(this);

        RecyclerView list = new RecyclerView(this);
        ((ViewGroup) listLayout).addView(list, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlarmAdapter(this, alarms, this);
        list.setAdapter(adapter);

        // Page 0 the user's songs, page 1 the ringtones.
        pickFragments.add(MusicPickFragment.newInstance(0, null));
        pickFragments.add(MusicPickFragment.newInstance(1, null));
        pager = (ViewPager) findViewById(R.id.alarm_music_pager);
        pager.setAdapter(new MusicPagerAdapter(getSupportFragmentManager(), pickFragments));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        updateTabs(0);

        controller = AlarmController.getInstance();
        controller.addListener(this);
        showList();
        controller.loadAlarms();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.removeListener(this);
        stopPreview();
    }

    @Override
    public void onBackPressed() {
        if (editing) {
            stopPreview();
            showList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_btn_back:
                onBackPressed();
                break;
            case R.id.alarm_btn_add:
                showEditor(null);
                break;
            case R.id.alarm_btn_save:
                saveAlarm();
                break;
            case R.id.alarm_tab_music:
                pager.setCurrentItem(0);
                break;
            case R.id.alarm_tab_ringtone:
                pager.setCurrentItem(1);
                break;
        }
    }

    private void updateTabs(int position) {
        musicTab.setSelected(position == 0);
        ringtoneTab.setSelected(position == 1);
        musicTab.setAlpha(position == 0 ? 1f : 0.5f);
        ringtoneTab.setAlpha(position == 1 ? 1f : 0.5f);
    }

    private void showList() {
        editing = false;
        titleView.setText(R.string.alarm_title);
        listLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);
        emptyView.setVisibility(alarms.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the editor on the alarm, or on a new one when alarm is null.
     */
    private void showEditor(AlarmInfo alarm) {
        editing = true;
        editingAlarm = alarm;
        Calendar calendar = Calendar.getInstance();
        Set<Integer> repeat = new HashSet<>();
        int delay = DEFAULT_DELAY_MINUTES;
        String note = "";
        if (alarm != null) {
            calendar.setTimeInMillis(alarm.getRingTime());
            repeat.addAll(alarm.getRepeatList());
            delay = alarm.getDelayTime();
            note = alarm.getNote();
            selectedMusic = findMusic(alarm);
        } else {
            selectedMusic = getDefaultMusic();
        }
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        for (int i = 0; i < 7; i++) {
            repeatBoxes[i].setChecked(repeat.contains(i));
        }
        delayGroup.check(delayToButtonId(delay));
        noteEdit.setText(note == null ? "" : note);
        for (MusicPickFragment fragment : pickFragments) {
            fragment.setCurrentFile(selectedMusic);
        }
        titleView.setText(alarm == null ? R.string.alarm_new : R.string.alarm_edit);
        listLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
    }

    /**
     * The alarm's song as a library song, or, for a ringtone or a song no longer in the library,
     * as a bare entry with its path and name.
     */
    private MusicFileInfo findMusic(AlarmInfo alarm) {
        MusicFileInfo song = MusicDataManager.getInstance().getSongPathMap().get(alarm.getMusicPath());
        if (song == null) {
            song = new MusicFileInfo();
            song.setMusicPath(alarm.getMusicPath());
            song.setMusicName(alarm.getMusicName());
        }
        return song;
    }

    /**
     * A new alarm starts with the first of the user's songs, or the phone's ringtone when there is
     * none.
     */
    private MusicFileInfo getDefaultMusic() {
        List<MusicFileInfo> songs = MusicDataManager.getInstance().getFavoriteSongs();
        if (!songs.isEmpty()) {
            return songs.get(0);
        }
        Uri uri = controller.getDefaultRingtoneUri();
        if (uri == null) {
            return null;
        }
        MusicFileInfo ringtone = new MusicFileInfo();
        ringtone.setMusicPath(uri.toString());
        Ringtone r = RingtoneManager.getRingtone(this, uri);
        ringtone.setMusicName(r != null ? r.getTitle(this) : uri.getLastPathSegment());
        return ringtone;
    }

    private int delayToButtonId(int delay) {
        switch (delay) {
            case 0:
                return R.id.alarm_delay_0;
            case 10:
                return R.id.alarm_delay_10;
            case 15:
                return R.id.alarm_delay_15;
            default:
                return R.id.alarm_delay_5;
        }
    }

    private int getSelectedDelay() {
        int checked = delayGroup.getCheckedRadioButtonId();
        if (checked == R.id.alarm_delay_0) {
            return 0;
        } else if (checked == R.id.alarm_delay_10) {
            return 10;
        } else if (checked == R.id.alarm_delay_15) {
            return 15;
        }
        return 5;
    }

    private void saveAlarm() {
        if (selectedMusic == null) {
            ToastUtils.showToast(getResources().getString(R.string.alarm_pick_music), 1000);
            return;
        }
        stopPreview();
        Set<Integer> repeat = new HashSet<>();
        for (int i = 0; i < 7; i++) {
            if (repeatBoxes[i].isChecked()) {
                repeat.add(i);
            }
        }
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        String note = noteEdit.getText().toString().trim();
        AlarmInfo saved;
        if (editingAlarm == null) {
            // onAlarmChanged sets it with the AlarmManager and lists it.
            saved = controller.createAlarm(selectedMusic, repeat, hour, minute, getSelectedDelay(), note);
        } else {
            // The old time is cancelled first; onAlarmUpdated sets the new one.
            controller.cancelAlarm(editingAlarm);
            controller.updateAlarm(editingAlarm, selectedMusic, repeat, hour, minute, getSelectedDelay(), note);
            saved = editingAlarm;
        }
        if (saved != null) {
            String remain = AppUtils.formatRemainingTime(saved.getRingTime());
            if (remain != null) {
                ToastUtils.showToast(remain, 2000);
            }
        }
        showList();
    }

    private void stopPreview() {
        if (MusicPlayer.getInstance().getCurrentPath() != null) {
            MusicPlayer.getInstance().stop();
        }
    }

    private int indexOf(AlarmInfo info) {
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).getId() == info.getId()) {
                return i;
            }
        }
        return -1;
    }

    // MusicPickFragment.MusicSelectListener

    @Override
    public void onMusicSelected(MusicFileInfo musicFileInfo, int type) {
        selectedMusic = musicFileInfo;
        // Only one song is ticked across both pages.
        for (MusicPickFragment fragment : pickFragments) {
            fragment.setCurrentFile(musicFileInfo);
        }
    }

    // AlarmAdapter.ItemActionListener

    @Override
    public void onItemClick(View v, int position) {
        showEditor(alarms.get(position));
    }

    @Override
    public void onItemLongClick(View v, int position) {
        // Shows the row's delete button.
        alarms.get(position).setIsPrepareTodelete(true);
        adapter.notifyItemChanged(position);
    }

    // AlarmController.AlarmListener

    @Override
    public void onLoaded() {
        alarms.clear();
        alarms.addAll(controller.getAlarms());
        adapter.notifyDataSetChanged();
        if (!editing) {
            emptyView.setVisibility(alarms.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onAlarmChanged(AlarmInfo info) {
        // A new alarm.
        controller.scheduleAlarm(info);
        alarms.add(info);
        adapter.notifyItemInserted(alarms.size() - 1);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onMusicChanged(MusicFileInfo info) {
    }

    @Override
    public void onAlarmUpdated(AlarmInfo info) {
        // Edited, or switched on or off in the list.
        if (info.getState() == 0) {
            controller.cancelAlarm(info);
        } else {
            controller.scheduleAlarm(info);
        }
        int index = indexOf(info);
        if (index >= 0) {
            alarms.set(index, info);
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onAlarmRemoved(AlarmInfo info) {
        // A null info only ends a cancelled delete.
        if (info != null) {
            controller.cancelAlarm(info);
            NotificationUtil.cancelDelayNotifition(this, info);
        }
        if (!editing) {
            emptyView.setVisibility(alarms.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onAlarmSkipped(AlarmInfo info) {
        // It rang: its state or next time changed.
        int index = indexOf(info);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }
}
