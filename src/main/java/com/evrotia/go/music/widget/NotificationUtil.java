/*
 * Builds and posts the app's status-bar notifications and arms the alarms that bring them back
 * later. Each notification is built the same way: Notification.Builder.build() on Jelly Bean and
 * later, or getNotification() on older versions, and then contentView, bigContentView (Jelly Bean
 * and later only), icon, contentIntent and flags are assigned directly. The new-music, new-user
 * next-day and missed-alarm notifications share id 0, so each replaces the last. The daily
 * reminder uses id 888, and a snoozed alarm uses an id derived from the alarm. The daily flow
 * starts at startEveryDayNotification and ends in showEveryDayNotification, which always arms the
 * next daily alarm. The time of the last daily reminder is kept in preferences so the same window
 * is not used twice in one day.
 */
package com.evrotia.go.music.widget;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.activity.AlarmCreateActivity;
import com.evrotia.go.music.activity.SettingActivity;
import com.evrotia.go.music.data.AlarmController;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.AlarmInfo;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.startup.GOMusicStartupActivity;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.utils.AppConfig;
import com.evrotia.go.music.utils.AppUtils;
import com.evrotia.go.music.utils.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotificationUtil {
    /**
     * Running total across calls to newAddMusicNotification until claerAddMusicCount resets it.
     * The notification shows this total, not just the latest batch.
     */
    private static int sNewAddMusicCount = 0;
    /**
     * Broadcast action carried by the PendingIntent that startNewUserNextDayNotificationTask hands
     * to AlarmManager.
     */
    public static String sNewUserNextNotificationString = "com.musicplayer.master"
            + ".widget.NotificationUtil.NEW_USER_NOTIFICATION";
    public static String sHasShowNotificationForNewUser = "hasShowNotificationForNewUser";
    /**
     * Preference key under which getDelayTimeOnMills stores the wall-clock time it computes.
     */
    public static String sNextDayAbsoluteTimeMills = "nextDayNotificationTime";
    public final static long DELAY_TIME = 60000;
    public final static String EVERYNOTIFICATION_STRING = "com.musicplayer.master"
            + ".widget.NotificationUtil.EVERYDAY_NOTIFICATION";
    
    /**
     * 中午发送通知的时间段
     */
    private final static int DAY_STARTTIME = 11;
    /**
     * The end hour is exclusive, so the window is 11:00 to 11:59.
     */
    private final static int DAY_ENDTIME = 12;
    
    /**
     * 周末早上发送的时间段
     */
    private final static int WEEKDAY_STARTTIME = 9;
    /**
     * The end hour is exclusive, so the window is 9:00 to 9:59. It applies when the day index is 6
     * or more, after 0 has been folded into 7.
     */
    private final static int WEEKDAY_ENDTIME = 10;
    
    /**
     * A count below 1 is ignored entirely. For example, calls with 2 and then 3 show "5" followed
     * by the plural string, while a first call with 1 shows "1" followed by the singular string.
     */
    public static void newAddMusicNotification(Context paramContext, int paramInt) {
        if (paramInt >= 1) {
            MusicStatistics.reportEvent("new_noti_f000");
            sNewAddMusicCount += paramInt;
            RemoteViews loRemoteView = new RemoteViews(paramContext.getPackageName(),
                    R.layout.music_notify_add_music);
            if (sNewAddMusicCount == 1) {
                loRemoteView.setTextViewText(R.id.id_music_add_notification_text,
                        "1 " + paramContext.getString(R.string.music_new_music_added_notification));
            } else if (sNewAddMusicCount > 1) {
                loRemoteView.setTextViewText(R.id.id_music_add_notification_text,
                        sNewAddMusicCount + " "
                                + paramContext.getString(R.string.music_new_music_added_notification_double));
            } else {
                return;
            }
            // The layout is shared with the daily reminder, and only that reminder shows the
            // settings link.
            loRemoteView.setViewVisibility(R.id.tv_setting, View.GONE);
            Notification.Builder loBuilder = null;
            Notification loNotificaion = null;
            // On Jelly Bean and later, the same RemoteViews also serves as the expanded view.
            if (AppConfig.IS_JELLY_BEAN_OR_LATER) {
                loBuilder = new Notification.Builder(paramContext);
                loNotificaion = loBuilder.build();
                loNotificaion.bigContentView = loRemoteView;
            } else {
                loBuilder = new Notification.Builder(paramContext);
                loNotificaion = loBuilder.getNotification();
            }
            loNotificaion.contentView = loRemoteView;
            loNotificaion.icon = R.drawable.icon;
            // A tap opens the startup activity at the recently-added entrance, and that entrance
            // id also serves as the request code.
            loNotificaion.contentIntent = createViewPendingIntent(
                    paramContext, R.id.music_id_recently_added_layout);
            // The flags are assigned rather than combined, so auto-cancel is the only flag set.
            loNotificaion.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) paramContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 0 is shared with the next-day and missed-alarm notifications, so whichever is
            // posted last replaces the others.
            notificationManager.notify(0, loNotificaion);
        }
    }
    public static void claerAddMusicCount() {
        sNewAddMusicCount = 0;
    }

    /**
     * The entrance value doubles as the request code, so each entrance gets its own PendingIntent.
     * FLAG_CANCEL_CURRENT replaces an earlier one with the same code, so the extras are always
     * fresh.
     */
    private static PendingIntent createViewPendingIntent(Context paramContext, int paramInt) {
        Intent loIntent = new Intent(paramContext, GOMusicStartupActivity.class);
        loIntent.setAction(WidgetState.ACTION_NOTIFICATION_ENTRANCE);
        Bundle loBundle = new Bundle();
        loBundle.putInt(WidgetState.EXTRA_ENTRANCE, paramInt);
        loIntent.putExtras(loBundle);
        return PendingIntent.getActivity(paramContext, paramInt, loIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * 第一次弹起来之后的第二天弹下的通知
     */
    public static void newUserNextDayNotification(Context paramContext) {
        // Posts only while MusicGlobals reports no main activity, and otherwise does nothing at
        // all.
        if (MusicGlobals.getMainActivity() == null) {
            MusicStatistics.reportEvent("new_noti_ne_f000");
            RemoteViews loRemoteView = new RemoteViews(paramContext.getPackageName(),
                     R.layout.music_notify_new_user_nextday);

            Notification.Builder loBuilder = null;
            Notification loNotificaion = null;
            if (AppConfig.IS_JELLY_BEAN_OR_LATER) {
                loBuilder = new Notification.Builder(paramContext);
                loNotificaion = loBuilder.build();
                loNotificaion.bigContentView = loRemoteView;
            } else {
                loBuilder = new Notification.Builder(paramContext);
                loNotificaion = loBuilder.getNotification();
            }
            loNotificaion.contentView = loRemoteView;
            loNotificaion.icon = R.drawable.icon;
            // Entrance value 1 is also the request code for this tap intent.
            loNotificaion.contentIntent = createViewPendingIntent(paramContext, 1);
            loNotificaion.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManager manager = (NotificationManager) paramContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(0, loNotificaion);
        }
    }

    /**
     * 开启第一次弹起来之后第二天弹下通知栏的定时服务
     */
    public static void startNewUserNextDayNotificationTask(Context context, long delay) {
        // Uses the global context, not the parameter. A delay of 0 schedules at the wall-clock
        // time from getDelayTimeOnMills. Any other delay is measured in milliseconds from now on
        // the elapsed-realtime clock. Both branches use the same broadcast PendingIntent, so a new
        // call replaces the pending alarm.
        AlarmManager alarmManager = (AlarmManager) MusicGlobals.getContext().getSystemService(
                Context.ALARM_SERVICE);
        if (delay == 0) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, getDelayTimeOnMills(),
                    createSendBroadCastPendingIntent(MusicGlobals.getContext()));
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + delay,
                    createSendBroadCastPendingIntent(MusicGlobals.getContext()));
        }
    }

    /**
     * Computes an offset of 3600*(30-h) + 60*(89-m) + (60-s) seconds, which always totals 31 h 30
     * min from midnight, so the result is 07:30:00 local time on the next day. For example,
     * 14:20:15 plus 17 h 9 min 45 s gives 07:30:00. The milliseconds of the current time are
     * carried over. The result is also written to preferences.
     */
    public static long getDelayTimeOnMills() {
        Date nextTargetDate = new Date();
        int hours = nextTargetDate.getHours();
        int minutes = nextTargetDate.getMinutes();
        int seconds = nextTargetDate.getSeconds();
        long nextTime = System.currentTimeMillis()
                + ((3600 * (23 - hours + 7) + 60 * (59 - minutes + 30) + (60 - seconds)) * 1000);
        MusicPreferences.getDefault().putLong(sNextDayAbsoluteTimeMills, nextTime);
        return nextTime;
    }

    /**
     * 未接通知
     */
    public static void createMissNotifition(Context context, int count) {
        // Reuses the new-music layout. The count is formatted into the missed-alarm string, and a
        // tap opens AlarmCreateActivity with request code 101. Id 0 replaces any other id-0
        // notification.
        RemoteViews loRemoteView = new RemoteViews(context.getPackageName(),
                R.layout.music_notify_add_music);
        Notification.Builder loBuilder = null;
        Notification loNotificaion = null;
        if (AppConfig.IS_JELLY_BEAN_OR_LATER) {
            loBuilder = new Notification.Builder(context);
            loNotificaion = loBuilder.build();
            loNotificaion.bigContentView = loRemoteView;
        } else {
            loBuilder = new Notification.Builder(context);
            loNotificaion = loBuilder.getNotification();
        }
        String format = context.getResources().getString(R.string.music_alarm_miss);
        loRemoteView.setTextViewText(R.id.id_music_add_notification_text,
                String.format(format, count));
        loNotificaion.contentView = loRemoteView;
        loNotificaion.icon = R.drawable.icon;
        loNotificaion.contentIntent = createAlarmIntent(context, 101);
        loNotificaion.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, loNotificaion);
    }

    /**
     * On API 12 and later, setFlags overwrites the earlier addFlags, leaving only
     * FLAG_INCLUDE_STOPPED_PACKAGES so the broadcast also reaches a stopped app. Request code 0
     * with FLAG_UPDATE_CURRENT means the same PendingIntent is reused on every call.
     */
    public static PendingIntent createSendBroadCastPendingIntent(Context context) {
        Intent intent = new Intent().setAction(sNewUserNextNotificationString);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= 12) {
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent createAlarmIntent(Context paramContext, int paramInt) {
        Intent loIntent = new Intent(paramContext, AlarmCreateActivity.class);
        return PendingIntent.getActivity(paramContext, paramInt, loIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * 闹钟延时通知
     */
    public static void createAlarmDelayNotifition(Context paramContext, AlarmInfo paramAlarmInfo) {
        // Shows the time at which the snoozed alarm will ring. A button in the notification sends
        // the alarm broadcast carrying the AlarmInfo.
        RemoteViews loRemoteView = new RemoteViews(paramContext.getPackageName(),
                 R.layout.music_notify_delay_alarm);
        Notification.Builder loBuilder = null;
        Notification loNotificaion = null;
        if (AppConfig.IS_JELLY_BEAN_OR_LATER) {
            loBuilder = new Notification.Builder(paramContext);
            loNotificaion = loBuilder.build();
            loNotificaion.bigContentView = loRemoteView;
        } else {
            loBuilder = new Notification.Builder(paramContext);
            loNotificaion = loBuilder.getNotification();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String format = paramContext.getResources().getString(R.string.music_alarm_nty_toast);
        // The delay is in minutes. For example, a delay of 10 at 08:05 displays "08:15".
        loRemoteView.setTextViewText(
                R.id.id_music_add_notification_text,
                String.format(
                        format,
                        simpleDateFormat.format(new Date(System.currentTimeMillis() + paramAlarmInfo
                                .getDelayTime() * 60 * 1000))));
        loNotificaion.contentView = loRemoteView;
        loNotificaion.icon = R.drawable.icon;

        Intent intent = new Intent("com.evrotia.intent.action.ALARM_BROADCAST_RECEIVER");
        // One id serves as the notification id, the PendingIntent request code and the cancelId
        // extra. For example, a hash code of 42 with a 5-minute delay gives 5042.
        // cancelDelayNotifition rebuilds the id with the same formula.
        int id = paramAlarmInfo.hashCode() + paramAlarmInfo.getDelayTime() * 1000;
        intent.putExtra("cancelId", id);
        intent.putExtra("info", paramAlarmInfo);
        PendingIntent sender = PendingIntent.getBroadcast(paramContext, id, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        loRemoteView.setOnClickPendingIntent(R.id.id_music_add_notification_btn, sender);
        // FLAG_NO_CLEAR keeps the notification from being swiped away or cleared, so it stays
        // until cancelled by id.
        loNotificaion.flags = Notification.FLAG_NO_CLEAR;
        NotificationManager manager = (NotificationManager) paramContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, loNotificaion);
    }

    /**
     * Finds the notification only if the AlarmInfo's hash code and delay are the same as when
     * createAlarmDelayNotifition ran, because any change yields a different id.
     */
    public static void cancelDelayNotifition(Context paramContext, AlarmInfo paramAlarmInfo) {
        int hashCode = paramAlarmInfo.hashCode();
        int id = hashCode + paramAlarmInfo.getDelayTime() * 1000;
        NotificationManager notificationManager = (NotificationManager) paramContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    /**
     * Returns silently when there is no context or the notification switch is off; the switch
     * defaults to on.
     */
    public static void startEveryDayNotification() {
        Context mContext = MusicGlobals.getContext();
        if (mContext == null) {
            return;
        }
        if (!MusicPreferences.getDefault().getBoolean("key_is_music_notif_open", true)) {
            DebugLog.debugLog("notify", "没有打开通知栏开关");
            return;
        }
        /**
         * 判断今天是否在需要提醒的时间段
         */
        if (!isOnEveryTimeRange()) {
            // Outside a window, an alarm is armed for the next candidate time. The request code is
            // the current time in milliseconds truncated to int, so each call makes a distinct
            // PendingIntent and does not replace earlier alarms.
            long nextTime = getDelayNotifyDayTime();
            Intent intent = new Intent().setAction(EVERYNOTIFICATION_STRING);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 12) {
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                    (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) MusicGlobals.getContext().getSystemService(
                    Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
        } else {
            showEveryDayNotification(mContext);
        }
    }

    /**
     * 判断此时此段是否显示过通知栏
     */
    private static boolean isShowedInTimeRange() {
        // Returns true only when the last daily reminder fell on today's date and both its hour
        // and the current hour are inside today's window. A stored value of -1 means a reminder
        // has never been shown.
        Calendar mCalendar = Calendar.getInstance();
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int dayIndex = AlarmController.getInstance().toDayIndex(mCalendar);
        if (dayIndex == 0) {
            dayIndex = 7;
        }
        // The milliseconds are not cleared, but the minute-precision formatting below ignores
        // them.
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        long todayStartTime = mCalendar.getTimeInMillis();
        long lastShowTime = MusicPreferences.getDefault().getLong(
                "key_last_show_everyday_nofity_time", -1);
        if (lastShowTime == -1) {
            // 说明从来没有显示过
            return false;
        }
        mCalendar.setTimeInMillis(lastShowTime);
        int lastShowHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        SimpleDateFormat date = new SimpleDateFormat("yyyy MM-dd:HH:mm");
        // Compares the two midnights as formatted strings, so only the calendar date decides the
        // result.
        if (!TextUtils
                .equals(date.format(new Date(mCalendar.getTimeInMillis())),
                        date.format(new Date(todayStartTime)))) {
            DebugLog.debugLog("notify", "上次出现通知栏的时间与现在不是同一天,可以显示");
            return false;
        } else {
            DebugLog.debugLog("notify", "今天显示为" + lastShowHour + "点,现在是" + hour + "点");
            // Example: with day index 3, a reminder at 11:20 and a current time of 11:45, this
            // returns true. At 12:05 the current hour is outside the window, so it returns false.
            if (dayIndex < 6 && (lastShowHour >= DAY_STARTTIME && lastShowHour < DAY_ENDTIME)
                    && (hour >= DAY_STARTTIME && hour < DAY_ENDTIME)) {
                // 说明今天已经在当前的时间段内显示过
                return true;
            } else if (dayIndex >= 6
                    && (lastShowHour >= WEEKDAY_STARTTIME && lastShowHour < WEEKDAY_ENDTIME)
                    && (hour >= WEEKDAY_STARTTIME && hour < WEEKDAY_ENDTIME)) {
                return true;
            } else {
                DebugLog.debugLog("notify", "今天还没显示通知栏,可以显示");
                return false;
            }
        }
    }

    /**
     * Returns false for the whole install day, because the reference point is midnight at the
     * start of the day after the first install. After that it is true only during 11:00 to 11:59
     * for day indices below 6, or during 9:00 to 9:59 for indices 6 and 7.
     */
    private static boolean isOnEveryTimeRange() {
        Calendar mCalendar = Calendar.getInstance();
        int dayIndex = AlarmController.getInstance().toDayIndex(mCalendar);
        if (dayIndex == 0) {
            dayIndex = 7;
        }
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        // 获取首次安装时间
        long firstInstallDate = AppUtils.getFirstInstallTime(MusicGlobals.getContext(), MusicGlobals.getContext()
                .getPackageName());
        SimpleDateFormat date = new SimpleDateFormat("yyyy MM-dd:HH:mm");
        DebugLog.debugLog("notify", "安装时间 == " + date.format(new Date(firstInstallDate)));
        DebugLog.debugLog("notify", "当前时间 == " + date.format(new Date(System.currentTimeMillis())));
        mCalendar.setTimeInMillis(firstInstallDate);
        mCalendar.add(Calendar.DATE, 1);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        long installTime = mCalendar.getTimeInMillis();
        if (installTime > System.currentTimeMillis()) {
            return false;
        } else {
            if (dayIndex < 6
                    && (hour >= DAY_STARTTIME && hour < DAY_ENDTIME)) {
                return true;
            } else if (dayIndex >= 6
                    && (hour >= WEEKDAY_STARTTIME && hour < WEEKDAY_ENDTIME)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Picks the next moment to check for a daily reminder. For day indices below 6: before 11:00
     * it returns 11:00 today, from 12:00 it returns tomorrow at 11:00 (or 9:00 when the index is
     * 5), and inside the window it returns 30 minutes from now. For example, index 2 at 08:40
     * gives 11:00, and 11:20 gives 11:50. The weekend branch works the same way with 9:00 to 10:00
     * and switches back to 11:00 tomorrow when the index is 7. The seconds of the current time are
     * kept.
     */
    private static long getDelayNotifyDayTime() {
        Calendar mCalendar = Calendar.getInstance();
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int mDayIndex = AlarmController.getInstance().toDayIndex(mCalendar);
        if (mDayIndex == 0) {
            mDayIndex = 7;
        }
        if (mDayIndex < 6) {
            if (hour < DAY_STARTTIME) {
                mCalendar.set(Calendar.HOUR_OF_DAY, DAY_STARTTIME);
                mCalendar.set(Calendar.MINUTE, 0);
            } else if (hour >= DAY_ENDTIME) {
                mCalendar.add(Calendar.DAY_OF_MONTH, 1);
                mCalendar.set(Calendar.HOUR_OF_DAY, mDayIndex == 5 ? WEEKDAY_STARTTIME
                        : DAY_STARTTIME);
                mCalendar.set(Calendar.MINUTE, 0);
            } else {
                mCalendar.add(Calendar.MINUTE, 30);
            }
        } else {
            if (hour < WEEKDAY_STARTTIME) {
                mCalendar.set(Calendar.HOUR_OF_DAY, WEEKDAY_STARTTIME);
                mCalendar.set(Calendar.MINUTE, 0);
            } else if (hour >= WEEKDAY_ENDTIME) {
                mCalendar.add(Calendar.DAY_OF_MONTH, 1);
                mCalendar.set(Calendar.HOUR_OF_DAY, mDayIndex == 7 ? DAY_STARTTIME
                        : WEEKDAY_STARTTIME);
                mCalendar.set(Calendar.MINUTE, 0);
            } else {
                mCalendar.add(Calendar.MINUTE, 30);
            }
        }
        return mCalendar.getTimeInMillis();
    }

    /**
     * Posts only when the service proxy exists, nothing is playing, and no reminder has yet been
     * shown in this window today. After a post, the time is saved for isShowedInTimeRange.
     */
    private static void showEveryDayNotification(Context mContext) {
        DebugLog.debugLog("notify",
                "getGoMusicServiceProxy==null" + (MusicGlobals.getGoMusicServiceProxy() == null));
        DebugLog.debugLog("notify", "是否正在播放 == "
                + ((MusicGlobals.getGoMusicServiceProxy() != null) ? MusicGlobals.getGoMusicServiceProxy().isPlaying() : false));
        DebugLog.debugLog("notify", "是否在这个时段出现过" + isShowedInTimeRange());
        if (MusicGlobals.getGoMusicServiceProxy() != null
                && !MusicGlobals.getGoMusicServiceProxy().isPlaying()
                && !isShowedInTimeRange()) {
            DebugLog.debugLog("notify", "满足条件");
            createEveryDayNotification(mContext);
            MusicPreferences pre = MusicPreferences.getDefault();
            pre.putLong("key_last_show_everyday_nofity_time", System.currentTimeMillis());
            pre.apply();
        }
        // 获取下一次发送通知的时间,并且启动定时器
        /**
         * 判断今天是否需要再发送通知
         */
        Calendar mCalendar = Calendar.getInstance();
        int dayIndex = AlarmController.getInstance().toDayIndex(mCalendar);
        if (dayIndex == 0) {
            dayIndex = 7;
        }
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        // The next alarm always lands at a window start. Before today's window it is today's
        // start; otherwise it is tomorrow's start, at 9:00 after index 5 and at 11:00 after index
        // 7. For example, index 2 at 11:30 gives tomorrow at 11:00.
        if (dayIndex < 6) {
            if (hour < DAY_STARTTIME) {
                mCalendar.set(Calendar.HOUR_OF_DAY, DAY_STARTTIME);
            } else {
                mCalendar.add(Calendar.DAY_OF_MONTH, 1);
                mCalendar.set(Calendar.HOUR_OF_DAY, dayIndex == 5 ? WEEKDAY_STARTTIME
                        : DAY_STARTTIME);
            }
        } else {
            if (hour < WEEKDAY_STARTTIME) {
                mCalendar.set(Calendar.HOUR_OF_DAY, WEEKDAY_STARTTIME);
            } else {
                mCalendar.add(Calendar.DAY_OF_MONTH, 1);
                mCalendar.set(Calendar.HOUR_OF_DAY, dayIndex == 7 ? DAY_STARTTIME
                        : WEEKDAY_STARTTIME);
            }
        }
        mCalendar.set(Calendar.MINUTE, 0);
        long time = mCalendar.getTimeInMillis();
        // 注册定时器
        PendingIntent pendingIntent = null;
        Intent intent = new Intent().setAction(EVERYNOTIFICATION_STRING);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 12) {
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        // The request code is the target time truncated to int, so re-arming for the same time
        // replaces the earlier PendingIntent, while a different time adds a new one.
        pendingIntent = PendingIntent.getBroadcast(mContext, (int) time, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        SimpleDateFormat date = new SimpleDateFormat("yyyy MM-dd:HH:mm");
        DebugLog.debugLog("notify", "next NotifiyTime == " + date.format(new Date(time)));
        AlarmManager alarmManager = (AlarmManager) MusicGlobals.getContext().getSystemService(
                Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }
    
    /**
     * Prepares the daily reminder but does not post it; setEveryDaynotificationContent posts it
     * once the text and icon are filled in. The noon flag is true only between 11:00 and 11:59.
     */
    private static void createEveryDayNotification(Context mContext) {
        Calendar mCalendar = Calendar.getInstance();
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int mDayIndex = AlarmController.getInstance().toDayIndex(mCalendar);
        if (mDayIndex == 0) {
            mDayIndex = 7;
        }
        boolean isNoontime = (hour >= DAY_STARTTIME && hour < DAY_ENDTIME) ? true : false;
        RemoteViews views = new RemoteViews(mContext.getPackageName(),
                 R.layout.music_notify_add_music);
        Notification.Builder builder = null;
        Notification mNotification = null;
        if (AppConfig.IS_JELLY_BEAN_OR_LATER) {
            builder = new Notification.Builder(mContext);
            mNotification = builder.build();
            mNotification.bigContentView = views;
        } else {
            builder = new Notification.Builder(mContext);
            mNotification = builder.getNotification();
        }
        
        Intent settingIntent = new Intent(mContext, SettingActivity.class);
        settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingIntent.putExtra("setting_entrance", 1);
        // The request code is the current time in milliseconds truncated to int, which gives each
        // reminder its own settings PendingIntent.
        PendingIntent settingPendingIntent = PendingIntent.getActivity(mContext,
                (int) mCalendar.getTimeInMillis(), settingIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.tv_setting, settingPendingIntent);
        views.setViewVisibility(R.id.tv_setting, View.VISIBLE);
        mNotification.contentView = views;
        mNotification.icon = R.drawable.icon;
        mNotification.contentIntent = createEveryDayNotificationPendingIntent(mContext, isNoontime);
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        setEveryDaynotificationContent(mContext, views, isNoontime, mDayIndex, mNotification);
    }
    
    /**
     * Opens the startup activity at entrance 2 with the noon flag as extra_data. The fixed request
     * code 2 with FLAG_CANCEL_CURRENT replaces the previous reminder's intent.
     */
    private static PendingIntent createEveryDayNotificationPendingIntent(Context paramContext,
            boolean isNoontime) {
        Intent loIntent = new Intent(paramContext, GOMusicStartupActivity.class);
        loIntent.setAction(WidgetState.ACTION_NOTIFICATION_ENTRANCE);
        Bundle loBundle = new Bundle();
        loBundle.putInt(WidgetState.EXTRA_ENTRANCE, 2);
        loBundle.putBoolean("extra_data", isNoontime);
        loIntent.putExtras(loBundle);
        return PendingIntent.getActivity(paramContext, 2, loIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }
    
    /**
     * Posts the reminder as id 888, so it never replaces the id-0 notifications. With no recent
     * songs, the text and icon are set and the reminder is posted at once. Otherwise it is posted
     * only from the bitmap callback, so if the listener is never called nothing appears.
     */
    private static void setEveryDaynotificationContent(final Context mContext,
            final RemoteViews views, final boolean isNoontime, final int day,
            final Notification notification) {
        // Yields 0 or 1 with roughly even odds. For example, 0.3 + 0.5 = 0.8 truncates to 0, and
        // 0.7 + 0.5 = 1.2 truncates to 1.
        final int random = (int) (Math.random() + 0.5);
        final List<MusicFileInfo> mList = MusicDataManager.getInstance()
                .getRecentSongs();
        if (mList == null || mList.isEmpty()) {
            DebugLog.debugLog("notify", "没有最近播放记录,加载文字");
            final boolean isMorning = (day >= 6) ? true : false;
            // Both branches of the morning check pick the same strings, so only the random value
            // decides the text.
            views.setTextViewText(R.id.id_music_add_notification_text, isMorning ? mContext
                    .getResources()
                    .getString(
                            random == 0 ? R.string.notification_every_day_no_music_1
                                    : R.string.notification_every_day_no_music_2) : mContext
                    .getResources()
                    .getString(
                            random == 0 ? R.string.notification_every_day_no_music_1
                                    : R.string.notification_every_day_no_music_2));
            views.setImageViewResource(R.id.icon, R.mipmap.ic_rarelax_ntfbar);
            NotificationManager manager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(888, notification);
            MusicStatistics.reportEvent("noti_f000", null, isNoontime ? "1"
                    : "2");
        } else {
            // Only the most recently played song is used, and its artwork is requested at 150 by
            // 150.
            final MusicFileInfo recentSong = mList.get(0);
            DebugLog.debugLog("notify", "加载图片");
            recentSong.loadBitmap(mContext,
                    new MusicFileInfo.ImageLoadListener() {

                        @Override
                        public void onBitmapLoaded(String url, Bitmap bitmap,
                                int loadState, boolean isFromCacheFile,
                                boolean isImmediate) {
                            DebugLog.debugLog("notify", "加载图片完毕");
                            final boolean isMorning = (day >= 6) ? true : false;
                            // An empty song name falls back to the no-music strings; otherwise the
                            // name is formatted into one of the listen strings.
                            final String speakString = (recentSong == null || TextUtils
                                    .isEmpty(recentSong.getMusicName())) ? mContext
                                    .getResources()
                                    .getString(
                                            random == 0 ? R.string.notification_every_day_no_music_1
                                                    : R.string.notification_every_day_no_music_2)
                                    : String
                                            .format(
                                                    mContext.getString(random == 0 ? R.string.notification_every_day_listen_music_1
                                                            : R.string.notification_every_day_listen_music_2),
                                                    recentSong.getMusicName());
                            // With no bitmap the default icon is used, and both branches of the
                            // noon check give the same resource.
                            if (bitmap == null) {
                                DebugLog.debugLog("notify", "没有图片");
                                views.setTextViewText(
                                        R.id.id_music_add_notification_text,
                                        speakString);
                                views.setImageViewResource(R.id.icon,
                                        isNoontime ? R.mipmap.ic_rarelax_ntfbar
                                                : R.mipmap.ic_rarelax_ntfbar);
                            } else {
                                DebugLog.debugLog("notify", "有图片");
                                views.setTextViewText(
                                        R.id.id_music_add_notification_text,
                                        speakString);
                                views.setImageViewBitmap(R.id.icon, bitmap);
                            }
                            NotificationManager manager = (NotificationManager) mContext
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            manager.notify(888, notification);
                            // The third argument is "1" for the noon window and "2" otherwise, the
                            // same as in the no-recent-songs branch.
                            MusicStatistics.reportEvent("noti_f000", null,
                                    isNoontime ? "1" : "2");
                        }
                    }, 150, 150);
        }
    }

}
