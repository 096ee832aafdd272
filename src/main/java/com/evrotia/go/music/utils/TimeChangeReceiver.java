/*
 * Registers a broadcast receiver for time zone changes, clock changes and the per-minute tick, and
 * turns them into callbacks on a TimeChangeListener. The constructor registers immediately with
 * the given Context, and the owner must later call unregisterReceiver with the same Context.
 */
package com.evrotia.go.music.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * 及时更新时间广播接收器
 * 
 * 监听3个广播
 * 包括
 * <ul>
 * <li>TIMEZONE_CHANGED</li>
 * <li>TIME_SET</li>
 * <li>TIME_TICK</li>
 * </ul>
 * 
 */
public class TimeChangeReceiver {

    //广播接收器对象
    private BroadcastReceiver timeReceiver;
    //时间变化监听器
    private TimeChangeListener listener;

    /**
     * The listener is assigned after registration, so a broadcast arriving before that finds it
     * null and is dropped by the null checks in the notify methods.
     */
    public TimeChangeReceiver(Context context,TimeChangeListener listener) {
        registerReceiver(context);
        this.listener = listener;
    }

    public void registerReceiver(Context context) {
        //关注三个系统广播，分别是timezone changed，time set，time tick
        //timezone changed 和 time set 同样处理
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("dev", intent.getAction());

                // A time or zone change calls onTimeChanged and then onTimeTick, so listeners that
                // refresh on ticks also update after a clock change; any other action does
                // nothing.
                switch (intent.getAction()) {
                    case Intent.ACTION_TIMEZONE_CHANGED:
                    case Intent.ACTION_TIME_CHANGED:
                        notifyTimeChanged();
                        // 不break，继续执行tick的通知

                    case Intent.ACTION_TIME_TICK:
                        notifyTimeTick();
                        break;
                }
            }
        };
        context.registerReceiver(timeReceiver, filter);

    }

    public void unregisterReceiver(Context context) {
        // Does nothing if no receiver was ever created; only the receiver from the latest
        // registerReceiver call is held, and that is the one removed.
        if (timeReceiver != null) {
            context.unregisterReceiver(timeReceiver);
        }
    }

    /**
     * 通知时间变化了
     */
    private void notifyTimeChanged() {
        if(listener!=null){
            listener.onTimeChanged();
        }

    }

    /**
     * 通知时间每分钟刷新了 每分钟一次
     */
    private void notifyTimeTick() {
        if(listener!=null){
            listener.onTimeTick();
        }
    }
    
    /**
     * 
     * 类的描述：时间更改监听器
     * 
     */
    public interface TimeChangeListener {
        //时间精确到分钟，并且每分钟更新一次
        void onTimeTick();
        //时间变化了
        void onTimeChanged();
    }
}
