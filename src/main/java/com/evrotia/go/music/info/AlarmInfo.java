package com.evrotia.go.music.info;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * One alarm (a row of music_alarm_table plus its repeat days). It travels in intents as a
 * Serializable, and its hashCode is the PendingIntent request code and notification id, so it
 * depends only on the id: a copy read back from an intent, or the same alarm after an edit, gives
 * the same code.
 */
public class AlarmInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id = -1;
    private long ringTime;
    private String musicPath;
    private String musicName;
    private String musicArist;
    private boolean isLocal;
    /**
     * 0 stopped, 1 once, 2 repeating.
     */
    private int state;
    /**
     * Weekdays the alarm repeats on, 0 = Sunday to 6 = Saturday.
     */
    private Set<Integer> repeatDays = new HashSet<Integer>();
    /**
     * Snooze time in minutes.
     */
    private int delayTime;
    private String note;
    private boolean isPrepareToDelete;

    public AlarmInfo() {
    }

    public AlarmInfo(long id, long ringTime, String musicPath, String musicName, String musicArist,
            boolean isLocal, int state, Set<Integer> repeatDays, int delayTime, String note) {
        this.id = id;
        this.ringTime = ringTime;
        this.musicPath = musicPath;
        this.musicName = musicName;
        this.musicArist = musicArist;
        this.isLocal = isLocal;
        this.state = state;
        setRepeatDayList(repeatDays);
        this.delayTime = delayTime;
        this.note = note;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRingTime() {
        return ringTime;
    }

    public void setRingTime(long ringTime) {
        this.ringTime = ringTime;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicArist() {
        return musicArist;
    }

    public void setMusicArist(String musicArist) {
        this.musicArist = musicArist;
    }

    public boolean isLoacl() {
        return isLocal;
    }

    public void setLoacl(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Set<Integer> getRepeatList() {
        return repeatDays;
    }

    /**
     * Null means no repeat days.
     */
    public void setRepeatDayList(Set<Integer> repeatDays) {
        this.repeatDays = repeatDays != null ? repeatDays : new HashSet<Integer>();
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isIsPrepareTodelete() {
        return isPrepareToDelete;
    }

    public void setIsPrepareTodelete(boolean isPrepareToDelete) {
        this.isPrepareToDelete = isPrepareToDelete;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
