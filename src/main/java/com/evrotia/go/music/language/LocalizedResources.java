/*
 * Resources that take text, strings and their arrays from LanguageResources, built on the same
 * assets, display metrics and configuration as the base resources; other lookups are inherited
 * from Resources. updateLocale changes the locale in the base resources' configuration, not in
 * this object's.
 */
package com.evrotia.go.music.language;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evrotia.go.music.language.languageUtils.LanguageManager;
import com.evrotia.go.music.language.languageUtils.LanguageResources;
import com.evrotia.go.music.utils.DebugLog;

import java.util.Locale;

public class LocalizedResources extends Resources {
    private Resources baseResources;
    private LanguageResources languageResources;

    public LocalizedResources(Resources baseResources, LanguageManager languageManager) {
        super(baseResources.getAssets(), baseResources
                        .getDisplayMetrics(),
                baseResources.getConfiguration());
        this.baseResources = baseResources;
        languageResources = new LanguageResources(baseResources, languageManager);
    }


    public void updateLocale(String language, String country) {
        // A null or empty language leaves the configuration untouched; the country is passed
        // through as given.
        if (!TextUtils.isEmpty(language)) {
            Locale newLocale = new Locale(language, country);


            DisplayMetrics display = baseResources.getDisplayMetrics();
            Configuration configuration = baseResources.getConfiguration();
            configuration.locale = newLocale;
            baseResources.updateConfiguration(configuration, display);

        }
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        return languageResources.getText(id);
    }

    @NonNull
    @Override
    public String getString(int id) throws NotFoundException {
        // getText is called twice here, once for the log line and once for the returned value.
        DebugLog.debugLog("bob",languageResources.getText(id).toString());
        return languageResources.getText(id).toString();
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        // Resource id 0 returns the default at once; otherwise a null result from getText also
        // falls back to the default.
        CharSequence res = id != 0 ? getText(id) : null;
        return res != null ? res : def;
    }

    @Override
    public CharSequence[] getTextArray(int id) throws NotFoundException {
        return languageResources.getTextArray(id);
    }

    @Override
    public String[] getStringArray(int id) throws NotFoundException {

        return languageResources.getStringArray(id);
    }
}
