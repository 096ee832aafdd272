/*
 * Keeps the catalogue of languages and the active one, and serves translated strings from
 * downloaded packs. init fills languageBeanMap from the bundled string array and then from the
 * cached server list, chooses the saved or system code, and applies it. A bundled language only
 * changes the locale of LocalizedResources; a downloaded one is parsed from its XML pack into
 * resParamMap, which getString and getStringArray2 read by resource entry name. The language list
 * and the packs download through AsyncThreads and LanguageDownloader, and listeners hear of
 * changes on the main thread.
 */
package com.evrotia.go.music.language.languageUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.jb.ga0.commerce.util.io.FileUtil;
import com.evrotia.commerce.utils.NetworkUtils;
import com.evrotia.go.music.R;
import com.evrotia.go.music.language.BaseLanguageManager;
import com.evrotia.go.music.language.LanguageDownloader;
import com.evrotia.go.music.language.LanguageLoadCallback;
import com.evrotia.go.music.language.LocalizedResources;
import com.evrotia.go.music.onlinemusic.connectutil.DownloadListener;
import com.evrotia.go.music.parser.OnlineMusicApi;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.task.AsyncThreads;
import com.evrotia.go.music.utils.DebugLog;

import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LanguageManager extends BaseLanguageManager {
    private final static String TAG = "LanguageManager";
    /**
     * The application context, so the manager holds no Activity and can reach resources, files and
     * preferences.
     */
    private final Context appContext;

    private LocalizedResources languageResources;

    /**
     * Strings of the active downloaded pack, keyed by resource entry name. The map is replaced as
     * a whole only when a newly parsed pack is non-empty, so a failed parse keeps the previous
     * strings.
     */
    private final HashMap<String, LanguageResParam> resParamMap = new HashMap<String, LanguageResParam>();

    /**
     * Insertion order puts bundled languages first, then downloaded ones, and getLanguages
     * keeps that order.
     */
    private final LinkedHashMap<String, LanguageBean> languageBeanMap = new LinkedHashMap<String, LanguageBean>();

    /**
     * Key of the active language in languageBeanMap; "en_US" is what init applies on a fresh
     * manager when the saved code has no installed bean.
     */
    private String currentLanguageCode = "en_US";

    /**
     * Maps each download URL to the language code that requested it, so onSuccess can find the
     * bean from the URL alone.
     */
    private Map<String, String> downloadingCodes = new HashMap<String, String>();

    private List<LanguageChangeListener> listeners = new ArrayList<LanguageChangeListener>();

    /**
     * Downloaded languages whose pack file exists; loadDownloadedLanguages clears and refills it
     * under its own lock.
     */
    private List<LanguageBean> installedLanguages = new ArrayList<LanguageBean>();

    /**
     * LocalizedResources is built over the app's resources and is given this manager. Call init
     * before any lookup, because the language map starts empty.
     */
    public LanguageManager(Context context) {
        appContext = context.getApplicationContext();
        languageResources = new LocalizedResources(appContext.getResources(), this);
    }

    /**
     * Each array entry has the form "<display name>#<code>", for example "English#en_US"; an entry
     * without exactly one '#' is skipped. Beans are keyed by the raw code text and marked
     * internal, and therefore installed.
     */
    private void loadInternalLanguages() {
        String[] languages = appContext.getResources().getStringArray(R.array.internal_languages);
        for (String s : languages) {
            String[] vars = s.split("#");
            if (vars.length == 2 && vars[1] != null) {
                LanguageBean bean = new LanguageBean();
                bean.setDisplayName(vars[0]);
                String[] codes = LanguageParser.splitLanguageCode(vars[1]);
                bean.setLanguageCode(codes[0]);
                bean.setCountryCode(codes[1]);
                bean.setInternal(true);
                languageBeanMap.put(vars[1], bean);
            }
        }
    }

    /**
     * Merges the cached server list into the map. A code already present keeps its bean, which
     * takes the server's name, URL, md5 and install flag and becomes non-internal, so it then
     * counts as installed only if its pack file exists. New codes are appended after the bundled
     * ones. Runs from init and from the download worker thread, hence the locks.
     */
    private void loadDownloadedLanguages() {
        String data = LanguageFiles.readLanguageData(appContext);
        if (!TextUtils.isEmpty(data)) {
            LinkedHashMap<String, LanguageBean> m = LanguageParser.parseLanguageList(appContext, data);
            synchronized (installedLanguages) {
                installedLanguages.clear();
                synchronized (languageBeanMap) {
                    for (LanguageBean bean : m.values()) {
                        // This normalised key matches a bundled entry only if that entry was
                        // written in the same form.
                        String lang = bean.getCode();
                        boolean installed = LanguageFiles.isLanguageResExists(appContext, lang);
                        bean.setInstalled(installed);
                        LanguageBean oldBean = languageBeanMap.get(lang);
                        if (oldBean != null) {
                            oldBean.copyFrom(bean);
                            oldBean.setInternal(false);
                        } else {
                            languageBeanMap.put(lang, bean);
                        }
                        if (installedLanguages == null) {
                            installedLanguages = new ArrayList<LanguageBean>();
                        }
                        if (installed) {
                            // Adds the bean that lives in the map, so both collections share one
                            // object.
                            installedLanguages.add(oldBean != null ? oldBean : bean);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves the current code the same way getLanguageBean does, so "pt_BR" can match a bean
     * stored as "pt". Every other bean drops to STATE_NONE unless it is downloading.
     */
    private void markCurrentLanguage() {
        if (!TextUtils.isEmpty(currentLanguageCode)) {
            LanguageBean current = getLanguageBean(currentLanguageCode);
            for (LanguageBean bean : languageBeanMap.values()) {
                if (bean == current) {
                    bean.setState(LanguageBean.STATE_IN_USE);
                } else if (!bean.isDownloading()) {
                    bean.setState(LanguageBean.STATE_NONE);
                }
            }
        }
    }

    /**
     * Refreshes the in-use flags under the map lock, then returns a new list in insertion order;
     * the beans in it are the map's own objects.
     */
    public ArrayList<LanguageBean> getLanguages() {
        synchronized (languageBeanMap) {
            markCurrentLanguage();
            return new ArrayList<LanguageBean>(languageBeanMap.values());
        }
    }

    /**
     * Reads an Android-style values XML file. Each <string name=...> with non-empty text becomes a
     * STRING entry and each <string-array> a STRING_ARRAY entry, both keyed by the name attribute.
     * Any exception stops parsing and returns what was collected so far; a missing file or an
     * empty path yields an empty map, never null.
     */
    public static Map<String, LanguageResParam> parseLanguageResources(Context context, String filePath) {
        Map<String, LanguageResParam> resParamMap = new HashMap<String, LanguageResParam>();
        if (!TextUtils.isEmpty(filePath) && FileUtil.isFileExist(filePath)) {
            FileReader reader = null;
            try {
                reader = new FileReader(filePath);
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                int eventType = parser.getEventType();
                parser.setInput(reader);
                while (XmlPullParser.END_DOCUMENT != eventType) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            // The parser is still on the array's start tag, which parseStringArray
                            // needs in order to read the name.
                            if ("string-array".equals(tagName)) {
                                parseStringArray(resParamMap, parser);
                            } else if ("string".equals(tagName)) {
                                String name = parser.getAttributeValue(null, "name");
                                LanguageResParam item = new LanguageResParam();
                                item.type = LanguageResParam.LanguageResType.STRING;
                                // nextText leaves the parser on the closing tag, so the next()
                                // below continues after this element.
                                item.value = parser.nextText();
                                DebugLog.debugLog(TAG, "解析" + name + "-" + item.value);
                                if (!TextUtils.isEmpty(item.value)) {
                                    resParamMap.put(name, item);
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                DebugLog.debugLog(TAG, "解析出错: " + e.toString());
                StackTraceElement[] stackTraceElements = e.getStackTrace();
                for (StackTraceElement s : stackTraceElements) {
                    DebugLog.debugLog(TAG, s.toString());
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        DebugLog.debugLog(TAG, e.toString());
                    }
                }
            }
        }
        return resParamMap;
    }

    /**
     * Entered with the parser on a <string-array> start tag; it collects each <item> text in order
     * and returns at that array's end tag, so the caller's next() resumes after the array. An
     * array without a name attribute is dropped.
     */
    private static void parseStringArray(Map<String, LanguageResParam> resParamMap, XmlPullParser parser)
            throws XmlPullParserException,
            IOException {

        String name = null;
        LanguageResParam item = null;
        int eventType = parser.getEventType();
        while (XmlPullParser.END_DOCUMENT != eventType) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if ("string-array".equals(tagName)) {
                        name = parser.getAttributeValue(null, "name");
                        item = new LanguageResParam();
                        item.type = LanguageResParam.LanguageResType.STRING_ARRAY;
                    } else if ("item".equals(tagName) && item != null) {
                        item.addItem(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("string-array".equals(parser.getName())) {
                        if (name != null && item != null) {
                            resParamMap.put(name, item);
                        }
                        return;
                    }
                    break;
            }
            eventType = parser.next();
        }
    }

    /**
     * True only when the current language is bundled; LanguageResources asks for pack strings only
     * when this is false.
     */
    public boolean isCurrentLanguageInstalled() {
        return isLanguageInstalled(currentLanguageCode);
    }

    private String getResourceName(int resId) {
        String resourceName = appContext.getResources().getResourceEntryName(resId);
        return resourceName;
    }

    /**
     * Looks the string up by the resource's entry name, so R.string.app_title becomes "app_title";
     * pack files must use the app's own resource names. Returns null when the pack has no STRING
     * entry of that name.
     */
    public String getString(int resId) {
        return getStringByName(getResourceName(resId));
    }

    private String getStringByName(String name) {
        String value = null;
        LanguageResParam param = resParamMap.get(name);
        if (param != null && param.type == LanguageResParam.LanguageResType.STRING) {
            value = param.value;
            DebugLog.debugLog(TAG,
                    "||" + currentLanguageCode + "||资源[" + name + "] - 命中.");
            // Trims the text and turns each literal backslash-n into a real newline, because text
            // read through nextText keeps "\n" as two characters.
            value = value.trim();
            value = value.replace("\\n", "\n");
        } else {
            DebugLog.debugLog(TAG,
                    "||" + currentLanguageCode + "||资源[" + name + "] - 未命中.");
        }
        return value;
    }

    public String[] getStringArray2(int resId) {
        return getStringArrayByName(getResourceName(resId));
    }

    /**
     * Returns null when the name is absent or holds a plain string rather than an array.
     */
    private String[] getStringArrayByName(String name) {
        String[] value = null;
        LanguageResParam param = resParamMap.get(name);
        if (param != null && param.type == LanguageResParam.LanguageResType.STRING_ARRAY) {
            value = param.getItems();
        }
        return value;
    }

    public LocalizedResources getResources() {
        return languageResources;
    }

    public void setLanguage(String languageCode) {
        applyLanguage(languageCode, true, true);
    }

    /**
     * event decides whether listeners are notified, and saveData whether the code is written to
     * preferences. A bundled bean only switches the resource locale to its own code. A downloaded
     * bean has its pack parsed, and a non-empty result replaces resParamMap and sets the locale to
     * en_US. An empty or unknown code does nothing.
     */
    private void applyLanguage(String languageCode, boolean event, boolean saveData) {
        if (!TextUtils.isEmpty(languageCode)) {
            LanguageBean bean = getLanguageBean(languageCode);
            if (bean != null) {
                if (bean.isInternal()) {
                    // Re-splits the normalised code, so the locale gets ("pt", "BR"), or an empty
                    // country for a code such as "fr".
                    String[] strs = LanguageParser.splitLanguageCode(bean.getCode());
                    languageResources.updateLocale(strs[0], strs[1]);
                } else {
                    String path = LanguageFiles.getLanguageResPath(appContext, bean.getCode());
                    Map<String, LanguageResParam> resParamMap = parseLanguageResources(appContext, path);
                    DebugLog.debugLog(TAG, "======= 语言解析完毕 ======");
                    for (String key : resParamMap.keySet()) {
                        DebugLog.debugLog(TAG, key + " - " + resParamMap.get(key));
                    }
                    DebugLog.debugLog(TAG, "=========================");
                    // An empty parse, for example from a missing pack file, keeps the previous
                    // pack strings and locale.
                    if (resParamMap != null && !resParamMap.isEmpty()) {
                        this.resParamMap.clear();
                        this.resParamMap.putAll(resParamMap);
                        languageResources.updateLocale(LanguageBean.LANGUAGE_CODE_EN,
                                                       LanguageBean.COUNTRY_CODE_US);
                    }
                }
                // Runs in both branches, and also after an empty pack parse, so the requested code
                // still becomes current.
                switchLanguage(languageCode, saveData);
                DebugLog.debugLog("lang_dev", "applyWithEvent : " + languageCode);
                // init passes false here, so the language is applied at startup without notifying
                // listeners.
                if (event) {
                    synchronized (languageBeanMap) {
                        DebugLog.debugLog("lang_dev", languageBeanMap.toString());
                    }
                    notifyLanguageChanged(languageCode);
                }
            }
        }
    }


    /**
     * Moves STATE_IN_USE from the old bean to the new one. If the new code has no bean, the old
     * bean is left at STATE_NONE and currentLanguageCode stays unchanged, yet saveData still
     * stores the requested code.
     */
    public void switchLanguage(String languageCode, boolean saveData) {
        LanguageBean old = getLanguageBean(currentLanguageCode);
        if (old != null) {
            old.setState(LanguageBean.STATE_NONE);
        }
        LanguageBean current = getLanguageBean(languageCode);
        if (current != null) {
            currentLanguageCode = languageCode;
            current.setState(LanguageBean.STATE_IN_USE);
        }
        if (saveData) {
            saveLanguageCode(languageCode);
        }
    }

    private void saveLanguageCode(String languageCode) {
        // Saved under "user_language_keycode", the key that getSavedLanguageCode reads back.
        MusicPreferences.getDefault().putString("user_language_keycode", languageCode).apply();
    }

    private boolean isLanguageInstalled(String languageCode) {
        // Returns true only for a bundled bean; a downloaded language counts as false even when
        // its pack is present.
        LanguageBean bean = getLanguageBean(languageCode);
        return bean != null && bean.isInternal();
    }

    public LanguageBean getLanguageBean(String languageCode) {
        // Tries the exact key first, then the part before the first underscore, so "fr_CA" falls
        // back to a bean stored as "fr". A null code throws NullPointerException.
        LanguageBean bean = languageBeanMap.get(languageCode);
        if (bean == null && languageCode.contains("_")) {
            bean = languageBeanMap.get(languageCode.split("_")[0]);
        }
        return bean;
    }

    /**
     * Loads both language sources in order, so server data can override bundled entries. With no
     * saved code, the system code is used and "user_language_init" is set to false, a flag that
     * ensureLanguageInstalled reads later. The chosen code is saved only when it came from the
     * system. If it has no installed bean, currentLanguageCode is applied and saved instead.
     */
    @Override
    public void init() {
        loadInternalLanguages();
        loadDownloadedLanguages();
        String savedCode = getSavedLanguageCode();
        boolean isInit = false;
        DebugLog.debugLog("lang_dev", "数据库用户默认语言 " + savedCode);
        if (TextUtils.isEmpty(savedCode)) {
            MusicPreferences.getDefault().putBoolean("user_language_init", false).apply();
            savedCode = getSystemLanguage();
            isInit = true;
        }
        // Rewrites two codes before the lookup, "in_ID" to "id_ID" and "zh_HK" to "zh_TW"; the
        // rewritten code is the one applied and saved.
        if (savedCode.equals("in_ID")) {
            savedCode = "id_ID";
        } else if (TextUtils.equals("zh_HK", savedCode)) {
            savedCode = "zh_TW";
        }
        LanguageBean bean = getLanguageBean(savedCode);
        if (bean == null) {
            DebugLog.debugLog("lang_dev", "bean == null " + savedCode);
        } else if (!bean.isInstalled()) {
            String path = LanguageFiles.getLanguageResPath(appContext, savedCode);
            DebugLog.debugLog("lang_dev", "bean unInstalled " + savedCode + " , " + path);
        }
        if (bean != null && bean.isInstalled()) {
            applyLanguage(savedCode, false, isInit);
        } else {
            applyLanguage(currentLanguageCode, false, true);
        }

    }

    public void ensureLanguageInstalled(final LanguageLoadCallback<Void, Boolean> callback) {
        // Runs only while "user_language_init" is false. If the saved and system codes are equal
        // and that language is bundled, it sets the flag. If they differ, it downloads the system
        // language when it is uninstalled, or reports true at once when it is installed. The
        // callback gets no result in the other cases.
        boolean isInit = MusicPreferences.getDefault().getBoolean("user_language_init", false);
        if (!isInit) {
            String defaultCode = getSavedLanguageCode();
            String systemCode = getSystemLanguage();
            LanguageBean systemBean = getLanguageBean(systemCode);
            if (systemBean != null) {
                if (TextUtils.equals(defaultCode, systemCode)) {
                    if (systemBean.isInternal()) {
                        MusicPreferences.getDefault().putBoolean("user_language_init", true).apply();
                    }
                } else if (!systemBean.isInstalled()) {
                    String url = systemBean.getDownloadUrl();
                    doDownloadLanguage(systemCode, url, callback, null);
                } else if (systemBean.isInstalled()) {
                    callback.onResult(null, true);
                }
            }
        }
    }

    public List<LanguageBean> getInstalledLanguages() {
        // Returns the live list rather than a copy.
        return installedLanguages;
    }

    public String getSystemLanguage() {
        // Builds a code such as "en_US" from Locale.getDefault. A locale with no country gives
        // "en_", which getLanguageBean then resolves through its "en" fallback.
        Locale st = Locale.getDefault();
        return st.getLanguage().toLowerCase(Locale.US) + "_"
                + st.getCountry().toUpperCase(Locale.US);
    }

    public String getCurrentLanguage() {
        return currentLanguageCode;
    }

    public String getSavedLanguageCode() {
        // Returns an empty string when nothing has been saved, which init treats as the first run.
        return MusicPreferences.getDefault().getString("user_language_keycode", "");
    }

    public static String buildLanguageCode(String languageCode, String countryCode) {
        // Uses Locale.US for the case changes so the device locale cannot alter the result; ("EN",
        // "us") gives "en_US" and ("fr", "") gives "fr".
        if (TextUtils.isEmpty(languageCode)) {
            throw new IllegalArgumentException("languageCode can't not be EMPTY!");
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(languageCode.toLowerCase(Locale.US));
        if (!TextUtils.isEmpty(countryCode)) {
            buffer.append("_");
            buffer.append(countryCode.toUpperCase(Locale.US));
        }
        return buffer.toString();
    }

    public void downloadLanguagePackage(final String url, final LanguageLoadCallback<Void, Boolean> callback) {
        DebugLog.debugLog("lang_dev", "下载语言包 url : " + url);
        // On a worker thread it fetches the JSON language list, caches it in languages.data and
        // merges it into the map again. It then reports true on the main thread, whatever the
        // response contained.
        AsyncThreads.execute(new Runnable() {
            @Override
            public void run() {
                String reponse = OnlineMusicApi.get(url);
                DebugLog.debugLog("lang_dev", "下载语言包 reponse : " + reponse);
                LanguageFiles.saveLanguageData(appContext, reponse);
                loadDownloadedLanguages();
                AsyncThreads.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(null, true);
                        }
                    }
                });
            }
        });
    }

    public void requestPackageList(LanguageLoadCallback<Void, Boolean> callback) {
        // The list URL comes from PackageListUrl, which builds it from the channel and the device
        // country.
        String url = PackageListUrl.getPackageListUrl();
        DebugLog.debugLog(TAG, "[requestPackageList] url - " + url);
        downloadLanguagePackage(url, callback);
    }

    public void downloadLanguage(String languageCode, String url) {
        doDownloadLanguage(languageCode, url, null, null);
    }

    public void downloadLanguageByCode(String languageCode, final DownloadListener listener) {
        LanguageBean bean = getLanguageBean(languageCode);
        if (bean != null) {
            String url = bean.getDownloadUrl();
            doDownloadLanguage(languageCode, url, null, listener);
        }
    }

    // 在线更新语言包
    public void doDownloadLanguage(String languageCode, final String url, final LanguageLoadCallback<Void, Boolean> callback, final DownloadListener listener) {
        // When the network is down nothing happens, and neither the callback nor the listener is
        // called. The file is named from the bean's normalised code when a bean exists, and from
        // the raw code otherwise. It is saved in the lngres directory, where isLanguageResExists
        // looks for it.
        if (NetworkUtils.isNetworkOK(appContext)) {
            // Keyed by URL, so two codes that share a URL overwrite each other and onSuccess
            // resolves to the latest one.
            downloadingCodes.put(url, languageCode);
            LanguageBean bean = getLanguageBean(languageCode);
            String langFileName = null;
            if (bean != null) {
                langFileName = LanguageFiles.languageFileName(bean.getCode());
            } else {
                langFileName = LanguageFiles.languageFileName(languageCode);
            }
            LanguageDownloader.getInstance().download(url,
                                                      LanguageFiles.getLanguageResDir(appContext).getAbsolutePath(), langFileName,
                                                      new DownloadListener() {
                                                          @Override
                                                          public void onStart(String downloadUrl) {
                                                              DebugLog.debugLog("lang_dev", "Lang onStart " + downloadUrl);
                                                              if (listener != null) {
                                                                  listener.onStart(downloadUrl);
                                                              }
                                                          }

                                                          @Override
                                                          public void onSuccess(String downloadUrl, String filePath) {
                                                              DebugLog.debugLog("lang_dev", "Lang download succ");
                                                              // An empty file path counts as neither success nor
                                                              // failure: no flag changes and no callback runs.
                                                              if (!TextUtils.isEmpty(filePath)) {
                                                                  // The downloader must report the same URL that was
                                                                  // requested, or no code is found for it.
                                                                  String code = downloadingCodes.get(downloadUrl);
                                                                  LanguageBean bean = getLanguageBean(code);
                                                                  if (bean != null) {
                                                                      // setInstalled is ignored for bundled beans, and
                                                                      // installedLanguages is not touched here.
                                                                      bean.setInstalled(true);
                                                                  }
                                                                  if (callback != null) {
                                                                      callback.onResult(null, true);
                                                                  }
                                                                  if (listener != null) {
                                                                      listener.onSuccess(downloadUrl, filePath);
                                                                  }
                                                              }
                                                          }

                                                          @Override
                                                          public void onFail(String downloadUrl) {
                                                              DebugLog.debugLog("lang_dev", "Lang download fail " + downloadUrl);
                                                              // Both the callback and the listener hear of the
                                                              // failure; the bean's state stays as it was.
                                                              if (callback != null) {
                                                                  callback.onResult(null, false);
                                                              }
                                                              if (listener != null) {
                                                                  listener.onFail(downloadUrl);
                                                              }
                                                          }

                                                          @Override
                                                          public void onProgress(String downloadUrl, float percent) {
                                                              DebugLog.debugLog("lang_dev", "Lang percent " + percent);
                                                              if (listener != null) {
                                                                  listener.onProgress(downloadUrl, percent);
                                                              }
                                                          }
                                                      });
        }
    }

    public void addListener(LanguageChangeListener listener) {
        // A plain list, so adding the same listener twice makes it hear each change twice.
        if (listeners == null) {
            listeners = new ArrayList<LanguageChangeListener>();
        }
        listeners.add(listener);
    }

    public void removeListener(LanguageChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<LanguageChangeListener>();
        }
        listeners.remove(listener);
    }

    public void notifyLanguageChanged(final String languageCode) {
        // Delivers on the main thread even when called from a worker, iterating whatever listeners
        // are registered at that moment.
        AsyncThreads.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listeners != null) {
                    for (LanguageChangeListener listener : listeners) {
                        if (listener != null) {
                            listener.onLanguageChanged(languageCode);
                        }
                    }
                }
            }
        });
    }

    public void dispatchConfigChangedGL(GLViewGroup v) {
        // Walks the GL view tree depth first. For each child group it calls, through reflection,
        // an onConfigurationChanged(Configuration) declared on that exact class, passing null. A
        // class that only inherits the method throws NoSuchMethodException, which is printed, and
        // its children are still visited. Plain views are skipped.
        for (int i = 0; i < v.getChildCount(); i++) {
            GLView view = v.getChildAt(i);
            if (view instanceof GLViewGroup) {
                try {
                    Method method = view.getClass().getDeclaredMethod("onConfigurationChanged",
                                                                      Configuration.class);
                    method.setAccessible(true);
                    method.invoke(view, new Object[]{null});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dispatchConfigChangedGL((GLViewGroup) view);
                DebugLog.debugLog("ui_dev", "dispatchConfigurationChanged " + view);
            }
        }
    }

    public void dispatchConfigChanged(ViewGroup v) {
        // Does the same walk over standard Android view groups; the root itself is not invoked,
        // only the groups below it.
        for (int i = 0; i < v.getChildCount(); i++) {
            View view = v.getChildAt(i);
            if (view instanceof ViewGroup) {
                try {
                    Method method = view.getClass().getDeclaredMethod("onConfigurationChanged",
                                                                      Configuration.class);
                    method.setAccessible(true);
                    method.invoke(view, new Object[]{null});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dispatchConfigChanged((ViewGroup) view);
                DebugLog.debugLog("ui_dev", "dispatchConfigurationChanged " + view);
            }
        }
    }

}
