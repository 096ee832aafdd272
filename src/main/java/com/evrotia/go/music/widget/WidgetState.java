package com.evrotia.go.music.widget;

/**
 * Intent actions and extras shared by the widget, the notifications, the launcher activity, the
 * main activity and the playback service, plus the app-usage timers.
 */
public class WidgetState {

    /**
     * The widget's update: MusicNotificationActions sends it as ACTION_WIDGET_UPDATE with the
     * song (EXTRA_MUSIC_INFO) and EXTRA_IS_PLAYING, the widget receives it as ACTION_UPDATE.
     */
    public static final String ACTION_UPDATE = "com.musicplayer.master.action_widget_update";
    public static final String ACTION_WIDGET_UPDATE = ACTION_UPDATE;

    /**
     * Makes the widget show its default cover.
     */
    public static final String ACTION_DEFAULT = "com.musicplayer.master.action_widget_default";

    /**
     * Sent after each playback change for the player views.
     */
    public static final String ACTION_PLAYER_UPDATE = "com.musicplayer.master.action_player_update";

    /**
     * A widget tab opens the launcher activity with this action and the page id in EXTRA_TAB.
     */
    public static final String ACTION_ACTIVITY = "com.musicplayer.master.action_widget_activity";

    /**
     * A notification opens the launcher activity with this action and the entrance in
     * EXTRA_ENTRANCE.
     */
    public static final String ACTION_NOTIFICATION_ENTRANCE = "com.musicplayer.master.action_notification_entrance";

    /**
     * The launcher activity opens the main activity with this action and the page to show in
     * KEY_START_VIEW_ID.
     */
    public static final String ACTION_WIDGET_START = "com.musicplayer.master.action_widget_start";

    /**
     * A widget button starts the playback service with this action and the command (one of the
     * action_notification_*_music actions) in EXTRA_COMMAND.
     */
    public static final String ACTION_SERVICE = "com.musicplayer.master.action_widget_service";

    public static final String EXTRA_COMMAND = "extra_command";
    public static final String EXTRA_TAB = "extra_tab";
    public static final String EXTRA_ENTRANCE = "extra_entrance";
    public static final String EXTRA_MUSIC_INFO = "extra_music_info";
    public static final String EXTRA_IS_PLAYING = "extra_is_playing";
    public static final String KEY_START_VIEW_ID = "key_start_view_id";

    /**
     * Usage timer of the main activity: running while the app is in use.
     */
    public static boolean isTiming;
    public static long useStartTime;

    /**
     * Usage timer of the other activities (BaseActivity).
     */
    public static boolean isUsageTiming;
    public static long usageStartTime;
}
