/*
 * Shows the languages that the app's language manager offers. It reports a statistics event when
 * the screen opens, and another on exit if the current language differs from the one seen at
 * creation. The list starts empty and is attached to the adapter right away; the manager is
 * queried on a background thread, and the results are appended and announced on the main thread.
 * launch opens the screen from any context in a new task.
 */
package com.evrotia.go.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrotia.go.music.BaseActivity;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.language.LanguageAdapter;
import com.evrotia.go.music.language.languageUtils.LanguageBean;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.task.AsyncThreads;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The adapter holds this same list, so calling addAll on it is what makes new rows appear.
     */
    private List<LanguageBean> languages;
    private LanguageAdapter adapter;
    private RecyclerView recyclerView;
    private TextView titleView;
    /**
     * This is a snapshot taken in onCreate; onDestroy compares it with the language in effect when
     * the screen closes.
     */
    private String currentLanguage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        initViews();
        loadLanguages();
        MusicStatistics.reportEvent("lang_ent");
        currentLanguage = MusicGlobals.getLanguageManager().getCurrentLanguage();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        titleView = (TextView) findViewById(R.id.title_name);
        findViewById(R.id.music_tab_left_icon).setOnClickListener(this);
        titleView.setText(getResources().getString(R.string.drawer_language_title));
    }

    private void loadLanguages() {
        languages = new ArrayList<>();
        adapter = new LanguageAdapter(getApplicationContext(), languages);
        recyclerView.setAdapter(adapter);
        // getLanguages runs off the main thread. The list and adapter are only changed back on the
        // main thread, and a null result leaves the list empty.
        AsyncThreads.postToAsync(new Runnable() {
            @Override
            public void run() {
                final List<LanguageBean> languageBeen = MusicGlobals.getLanguageManager().getLanguages();
                if (languageBeen != null) {
                    AsyncThreads.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            languages.addAll(languageBeen);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    public static void launch(Context context) {
        if (context != null) {
            // FLAG_ACTIVITY_NEW_TASK is what lets a non-activity context, such as the application
            // context, start an activity; a null context is ignored.
            context.startActivity(new Intent(context, LanguageActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A null configuration only resets the title text; any real configuration is handled by
        // the superclass.
        if (newConfig == null) {
            titleView.setText(getResources().getString(R.string.drawer_language_title));
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The adapter is told to drop its listener before the screen goes away.
            adapter.unregisterListener();
        }
        // Report only when the user actually switched the language
        if (!TextUtils.equals(currentLanguage, MusicGlobals.getLanguageManager().getCurrentLanguage())) {
            // TextUtils.equals treats two nulls as equal, so a null language at both ends reports
            // nothing.
            MusicStatistics.reportEvent("lang_module_charge");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.music_tab_left_icon:
                finish();
                break;
            default:
                break;
        }
    }
}
