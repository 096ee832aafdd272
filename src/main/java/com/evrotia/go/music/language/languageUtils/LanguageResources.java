/*
 * Serves text for resource ids and prefers the active downloaded pack over the app's resources.
 * Each getter asks the manager for a pack value only when the current language is not bundled. It
 * falls back to the app's resources when the pack lacks the id or when the language is bundled.
 */
package com.evrotia.go.music.language.languageUtils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageResources {
    private LanguageManager manager;

    private Resources resources;

    public LanguageResources(Resources resources, LanguageManager manager) {
        this.resources = resources;
        this.manager = manager;
    }

    /**
     * <pre>
     * 先从语言包取，取不到的再到内置资源取
     * </pre>
     */
    public CharSequence getText(int id) throws Resources.NotFoundException {
        // A null from the manager means the pack has no string with this entry name.
        if (!manager.isCurrentLanguageInstalled()) {
            String value = manager.getString(id);
            if (value != null) {
                return value;
            }
        }
        // Before the fallback, it points the shared Resources configuration at the saved code:
        // "pt_BR" becomes Locale("pt", "BR") and "fr" becomes Locale("fr"). The change stays in
        // place for later lookups through the same Resources object.
        if (!TextUtils.isEmpty(manager.getSavedLanguageCode())) {
            String[] cs = manager.getSavedLanguageCode().split("_");
            Locale l = null;
            if (cs != null && cs.length == 2) {
                l = new Locale(cs[0], cs[1], "");
            } else if (cs != null && cs.length == 1) {
                l = new Locale(cs[0]);
            }
            if (l != null) {
                Configuration conf = resources.getConfiguration();
                conf.locale = l;
                resources.updateConfiguration(conf, resources.getDisplayMetrics());
            }
        }
        return resources.getText(id);
    }

    public CharSequence[] getTextArray(int id) throws Resources.NotFoundException {
        if (!manager.isCurrentLanguageInstalled()) {
            // Arrays skip the locale update that getText makes, so they read whatever
            // configuration the Resources already hold.
            CharSequence[] value = manager.getStringArray2(id);
            if (value != null) {
                return value;
            }
        }
        return resources.getTextArray(id);
    }

    public String[] getStringArray(int id) throws Resources.NotFoundException {
        if (!manager.isCurrentLanguageInstalled()) {
            String[] value = manager.getStringArray2(id);
            if (value != null) {
                return value;
            }
        }
        return resources.getStringArray(id);
    }

}
