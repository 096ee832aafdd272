package com.evrotia.go.music.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrotia.go.music.GOMusicMainActivity;
import com.evrotia.go.music.widget.WidgetState;

/**
 * The app's entry: the home-screen icon, the widget tabs and the notifications all start this
 * activity. It opens GOMusicMainActivity and finishes. A widget tab (EXTRA_TAB) or a notification
 * entrance (EXTRA_ENTRANCE) is passed on as KEY_START_VIEW_ID under ACTION_WIDGET_START, with the
 * other extras kept; a plain launch opens the main screen as it is.
 */
public class GOMusicStartupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(buildMainIntent(getIntent()));
        finish();
    }

    private Intent buildMainIntent(Intent source) {
        Intent intent = new Intent(this, GOMusicMainActivity.class);
        Bundle extras = source != null ? source.getExtras() : null;
        if (extras == null) {
            return intent;
        }
        String action = source.getAction();
        String key = null;
        if (TextUtils.equals(action, WidgetState.ACTION_ACTIVITY)) {
            key = WidgetState.EXTRA_TAB;
        } else if (TextUtils.equals(action, WidgetState.ACTION_NOTIFICATION_ENTRANCE)) {
            key = WidgetState.EXTRA_ENTRANCE;
        }
        intent.putExtras(extras);
        if (key != null && extras.containsKey(key)) {
            intent.setAction(WidgetState.ACTION_WIDGET_START);
            intent.putExtra(WidgetState.KEY_START_VIEW_ID, extras.getInt(key));
        }
        return intent;
    }
}
