/*
 * Turns taps on the notification's previous, play and next buttons into playback commands.
 * dispatchNotificationAction matches the action string, reports a statistics event and passes a
 * command code to sendPlaybackCommand: 1 for previous, 0 for play and 2 for next.
 * sendPlaybackCommand queues that code on a shared static Handler. For play, the handler either
 * opens the main activity or re-broadcasts the play action, and for the other two codes it
 * re-broadcasts the action. Two separate helpers send the widget-update and player-update
 * broadcasts.
 */
package com.evrotia.go.music.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evrotia.go.music.GOMusicMainActivity;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.utils.AppLogger;

import java.util.List;

public class MusicNotificationActions {

    /**
     * Refreshed from the play queue at the start of every handled message and read only inside the
     * handler.
     */
    private static List<MusicFileInfo> musicList;
    /**
     * A no-argument Handler attaches to the Looper of the thread that initialises this class, so
     * messages are handled on that thread.
     */
    private static Handler playbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            musicList = MusicDataManager.getInstance().getPlayQueue();
            // When the play queue is null or empty, the first favourite is added to it so the
            // broadcasts below have a song to act on. With no favourites, the queue stays as it
            // is.
            if (null == musicList || musicList.size() < 1) {
                if (MusicDataManager.getInstance().getFavoriteSongs().size() > 0) {
                    MusicFileInfo musicFileInfo = MusicDataManager.getInstance()
                            .getFavoriteSongs()
                            .get(0);
                    MusicDataManager.getInstance().addSongToLists(musicFileInfo);
                }
            }
            switch (msg.what) {
                case 0:
                    // This check runs after the queue seeding above. With no favourites there is
                    // nothing to play, so the main activity opens at the scan-result entrance
                    // instead. FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                    // from the application context.
                    if (MusicDataManager.getInstance().getFavoriteSongs().size() < 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(WidgetState.EXTRA_ENTRANCE,
                                R.id.music_id_scan_music_result);
                        MusicGlobals.getAppContext()
                                .startActivity(
                                        new Intent(MusicGlobals.getAppContext(),
                                                GOMusicMainActivity.class)
                                                .putExtras(bundle)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        Intent actionIntent = new Intent()
                                .setAction("com.musicplayer.master.action_notification_play_music");
                        MusicGlobals.getAppContext().sendBroadcast(actionIntent);
                    }
                    break;
                case 1:
                    Intent preActionIntent = new Intent()
                            .setAction("com.musicplayer.master.action_notification_pre_music");
                    MusicGlobals.getAppContext().sendBroadcast(preActionIntent);
                    break;
                case 2:
                    Intent nextActionIntent = new Intent()
                            .setAction("com.musicplayer.master.action_notification_next_music");
                    MusicGlobals.getAppContext().sendBroadcast(nextActionIntent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A null or unrecognised action does nothing. The second event argument is 1 for previous, 3
     * for play and 2 for next.
     */
    public static void dispatchNotificationAction(String action) {
        if (action != null) {
            if (action.equals("com.musicplayer.master.action_notification_pre_music")) {
                MusicStatistics.reportEvent("wi_player_cli", "1", "2");
                sendPlaybackCommand(1);
            } else if (action.equals("com.musicplayer.master.action_notification_play_music")) {
                MusicStatistics.reportEvent("wi_player_cli", "3", "2");
                sendPlaybackCommand(0);
            } else if (action.equals("com.musicplayer.master.action_notification_next_music")) {
                MusicStatistics.reportEvent("wi_player_cli", "2", "2");
                sendPlaybackCommand(2);
            }
        }
    }

    private static void sendPlaybackCommand(int opt) {
        // If there are no favourites, the message is delayed by 100 ms instead of being sent at
        // once.
        if (MusicDataManager.getInstance().getFavoriteSongs().size() > 0) {
            playbackHandler.sendEmptyMessage(opt);
        } else {
            playbackHandler.sendEmptyMessageDelayed(opt, 100);
        }
    }

    public static void sendActionBroadcast(Context context, Bundle bundle) {
        try {
            Intent intent = new Intent(WidgetState.ACTION_WIDGET_UPDATE);
            intent.putExtras(bundle);
            // Sets the class loader so a receiver can unparcel MusicFileInfo objects in the
            // extras. Any exception is logged at debug level and swallowed, so the caller never
            // sees a failure.
            intent.setExtrasClassLoader(MusicFileInfo.class.getClassLoader());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            AppLogger.logDebug("e : " + e.getMessage());
        }
    }

    public static void sendPlayerBroadcast(Context context) {
        context.sendBroadcast(new Intent(WidgetState.ACTION_PLAYER_UPDATE));
    }
}
