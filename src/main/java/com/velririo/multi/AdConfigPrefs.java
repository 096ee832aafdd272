package com.velririo.multi;

import android.content.Context;

public final class AdConfigPrefs {

    /**
     * Every key below is passed through PrefsHelper, which hashes it with the package name, so
     * renaming the decrypted text moves the value to a new slot and the old value is no longer
     * read.
     */
    private static final String keyUserId = StringCipher.decrypt("3ukUOuSC4PgYzq3+7WI=mQkUHUvVg0ZJFENIbFvduWnZ");

    private static final String keyDeviceId = StringCipher.decrypt("Llv90lvryp50OhdOu/0=DlHQ5byha5JFzLnpxvlLJZiC");

    protected static final String keyVersion = StringCipher.decrypt("dpVOYI0uHR3ruoZRmJvpJgmpTNHpAQ==qhEGsFYtLbJ32h8mTXisAawR");

    /**
     * Guards only setSyncTime; the other writers here do not take this lock.
     */
    private static Object prefLock = new Object();

    private static final String keyAppId = StringCipher.decrypt("u4b40iVxz5JGF+Ww50Chfsh84krwqw==nO4AWRJRNXLl064YVesDBsPr");

    private static final String keySyncTime = StringCipher.decrypt("n8s5lbwMJWrApLlQGeDtXdCsY1VWLBcPtHNYmHz1EbBYEW5venCFcI3ieCT208lW");

    private static final String keyWifiOnly = StringCipher.decrypt("fLbgKEzuQ0+QvutaprZZvWYZZ4re+A==PxywIWQMDrIbWGhmIT4TVwiz");

    private static final String keyFirstRun = StringCipher.decrypt("fLAtb6DcFlZj3/tONooO98oMfso2Ig==O6CRMxEQWEZl9AOTAeBPyxB0");

    private static final String keyInstallTime = StringCipher.decrypt("G0XnXdXwuQz5KNIJrtRLIr3uvJ3rJw==PwMkvHkGfV8aoIOOTjVICIip");

    private static final String keyLaunchCount = StringCipher.decrypt("M6tO3oJ552nYUp9jvzXVyFcr9QCscg==hWrzAsNEd2TxhujT271Rue2E");

    private static final String keyLastSeen = StringCipher.decrypt("5Btknniew6uIbdZ3hDCB6nCKcLAmaA==MQnJSpHQrpvIQcHySNUfiNin");

    private static final String keyPrivacy = StringCipher.decrypt("hpjwKtP2MVCoLKSsLvzlojhDn2QA2w==SUnXy0QifOueSWaAVwdp0Dup");

    private static final String keyConsent = StringCipher.decrypt("jXzxdi0NXVJ3GzaLOut++lqM7jnUhA==hbdJS6xCntcKeVdqW0bipmnF");

    private static final String keyRegion = StringCipher.decrypt("1zH7G691mfoBngA84AixGKZii+HpFSkboKZOZWcwG9sr4hMg1w8ga4cgEPQGvQn9");

    private static final String keyAdCount = StringCipher.decrypt("1J4WDHpZ1isfF9Sj+C6xTTI9BCzS9bGDsLwyMZ6BO6zKIEipMxPeq0HNXgBDDSfw");

    private static final String keyRateShown = StringCipher.decrypt("0oBz6UqwebmTvd9y/sk1X5gd+nDqDw==nvLdh9ss1ls0u04N7j5sX3AW");

    private static final String keySplashShown = StringCipher.decrypt("eitxOATzOK2sn9BP+tl/LJL4sOXdBg==iMaPdp42bld3KxMguWjNLgMc");

    private static final String keyBannerShown = StringCipher.decrypt("aiK7BeGXU5jGZCkO4fE+acvcRKqzYg==wFUx9lXNmC3hqlZymq92brHk");

    private static final String keyInterstitialShown = StringCipher.decrypt("uDRf2a0PbruFX9iQ3qhr6/3hWSnuIA==imi2z3ywPMvmRpOO7g05DWUo");

    /**
     * Returns 0 when the key was never written.
     */
    public static long getLongValue(Context context, String key) {
        return PrefsHelper.getLong(context, key, 0L);
    }

    public static void setSyncTime(Context context, long time) {
        synchronized (prefLock) {
            PrefsHelper.putLong(context, keySyncTime, time);
        }
    }

    public static void putLongValue(Context context, String key, long value) {
        PrefsHelper.putLong(context, key, value);
    }

    /**
     * Reads true until something stores false under this key.
     */
    public static boolean isFirstLaunch(Context context) {
        return PrefsHelper.getBoolean(context, keyFirstRun, true);
    }

    /**
     * Defaults to 1, not 0, when no count has been stored.
     */
    public static int getAdCount(Context context) {
        return PrefsHelper.getInt(context, keyAdCount, 1);
    }

    public static void markSplashShown(Context context) {
        PrefsHelper.putBoolean(context, keySplashShown, true);
    }

    public static boolean isSplashShown(Context context) {
        return PrefsHelper.getBoolean(context, keySplashShown, false);
    }

    /**
     * markRateShown and isRateShown share one key, so the pair must change together.
     */
    public static void markRateShown(Context context) {
        PrefsHelper.putBoolean(context, keyBannerShown, true);
    }

    public static boolean isRateShown(Context context) {
        return PrefsHelper.getBoolean(context, keyBannerShown, false);
    }

    /**
     * markBannerShown and isBannerShown share one key, so the pair must change together.
     */
    public static void markBannerShown(Context context) {
        PrefsHelper.putBoolean(context, keyInterstitialShown, true);
    }

    public static boolean isBannerShown(Context context) {
        return PrefsHelper.getBoolean(context, keyInterstitialShown, false);
    }
}
