/*
 * Models one selectable language: its code parts, display name, download URL and md5 token, plus
 * installed, bundled and usage state. The internal flag pins installed to true, because
 * setInternal(true) sets it and setInstalled is ignored while internal holds; copyFrom writes
 * installed directly and bypasses that guard. getCode joins the parts through
 * LanguageManager.buildLanguageCode, and that result is the key LanguageManager uses for its map.
 */
package com.evrotia.go.music.language.languageUtils;

public class LanguageBean {

    /**
     * LanguageManager sets this locale pair while a downloaded pack supplies the strings.
     */
    public static final String COUNTRY_CODE_US = "US";
    public static final String LANGUAGE_CODE_EN = "en";

    private String languageCode;

    private String countryCode;

    private boolean installed;

    private boolean internal;

    private String displayName;

    /**
     * Holds one of the STATE_ constants below, which isInUse and isDownloading compare against;
     * the default 0 is STATE_NONE.
     */
    private int state;

    public static final int STATE_IN_USE = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_NONE = 0;

    private float progress;

    private String downloadUrl;

    private String md5;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * 返回true表示语言已安装
     */
    public boolean isInstalled() {
        return installed;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Has no effect on a bundled bean, so a missing pack file cannot mark it uninstalled; call
     * setInternal(false) first to change the flag this way.
     */
    public void setInstalled(boolean installed) {
        if (!internal) {
            this.installed = installed;
        }
    }

    public boolean isInternal() {
        return internal;
    }

    /**
     * Setting internal to true also forces installed to true; setting it back to false leaves
     * installed as it was.
     */
    public void setInternal(boolean internal) {
        this.internal = internal;
        if (internal) {
            this.installed = true;
        }
    }

    public boolean isInUse() {
        return state == STATE_IN_USE;
    }

    public boolean isDownloading() {
        return state == STATE_DOWNLOADING;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Lowercases the language, adds an underscore and uppercases the country, so "en" and "us"
     * give "en_US". Throws IllegalArgumentException when the language code is empty.
     */
    public String getCode() {
        String lang = LanguageManager.buildLanguageCode(languageCode, countryCode);
        return lang;
    }

    /**
     * Copies only the fields that come from the server list, plus installed. The codes, internal
     * and state keep their old values, which lets an existing map entry take fresh server data.
     */
    public void copyFrom(LanguageBean another) {
        this.displayName = another.displayName;
        this.downloadUrl = another.downloadUrl;
        this.md5 = another.md5;
        this.installed = another.installed;
    }

    @Override
    public String toString() {
        return "LanguageBean [mDisplayName="
                + displayName
                + ", mLanguageCode="
                + languageCode
                + ", mCountryCode="
                + countryCode
                + ", mIsInstalled="
                + installed
                + ", mIsInternal="
                + internal
                + ", mIsInUsed="
                + isInUse()
                + ", mIsDownloading="
                + isDownloading()
                + ", mDownloadUrl="
                + downloadUrl
                + ", mMd5="
                + md5
                + "]";
    }

}
