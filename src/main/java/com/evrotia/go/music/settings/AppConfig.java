/*
 * Static app settings filled in by init. The channel string and channel type come from
 * MusicPreferences, and the production flag and channel number come from manifest meta-data. In
 * debug builds, the statistics flags come from config/env.conf under StoragePaths.appRootDir. If
 * that file is missing, init creates it from the current flag values so it can be edited for later
 * runs. StoragePaths holds folders built from the external storage root.
 */
package com.evrotia.go.music.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.evrotia.commerce.buychannel.BuyChannelApi;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.preferences.MusicPreferences;
import com.evrotia.go.music.utils.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用配置，配置应用的各种信息
 * 
 */
public class AppConfig {
    public static int buyChannelId = 0;
    /**
     * 线下包标识，true表示是线下包
     */
    public static boolean isDebug = false;

    /**
     * 默认的渠道，以备程序没有及时通知下来渠道号时，缺省该值
     */
    public static int channel = 200;
    /**
     * An empty override makes getChannelString fall back to DEFAULT_CHANNEL.
     */
    private static String channelOverride = "";
    private static String DEFAULT_CHANNEL = "200";
	
    /**
     * Replaced in init by the stored key_channel_type, with 1 as the default.
     */
    public static int channelType = 1;

    public static String envName = null;
    public static boolean statEnableLog = false;
	public static boolean statDebugMode = false;
	public static boolean isTestMode = false;
	public static boolean isOffline = false;
	

    /**
     * 初始化配置
     * 
     * @param context
     *            上下文
     */
    public static void init(Context context) {

        AppLogger.logDebug("init config ");
        
        
        // Preferences are read first, so they still apply when the meta-data lookup below throws.
        setChannelString(MusicPreferences.getDefault().getString("key_channel_str", ""));
        channelType = MusicPreferences.getDefault().getInt("key_channel_type", 1);
        
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // When the manifest has no meta-data, metaData is null and the call throws into the
            // catch below, leaving isDebug and channel unchanged.
            Object metaProduction = appInfo.metaData.get("production");

            // The production value may be a Boolean or a String, and isDebug is its negation. For
            // example, "false" gives isDebug true; if the value is absent, isDebug stays false.
            if (metaProduction instanceof Boolean) {
                isDebug = !((Boolean) metaProduction).booleanValue();
            } else if (metaProduction instanceof String) {
                isDebug = !Boolean.parseBoolean((String) metaProduction);
            }

            Object metaChannel = appInfo.metaData.get("channel");

            // Only an Integer replaces the channel; any other type leaves the default 200.
            if (metaChannel instanceof Integer) {
                channel = (Integer) metaChannel;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Only debug builds read or write env.conf.
        if (isDebug) {
            File envFile = new File(StoragePaths.appRootDir + "/config/env.conf");
            Properties envProperties;
            if (envFile.exists()) {
                try {
                    envProperties = new Properties();
                    FileInputStream envIn = new FileInputStream(envFile);
                    try {
                        envProperties.load(envIn);
                    } finally {
                        envIn.close();
                    }

                    // A missing key parses as false, since Boolean.parseBoolean returns false for
                    // null.
                    loadStatisticConfig(envProperties);
                    
                } catch (Exception e) {   
                	e.printStackTrace();           	
                }

            } else {
                try {
                    // Creates the config folder so that the FileOutputStream below can open the
                    // new file.
                    envFile.getParentFile().mkdirs();
                    envProperties = new Properties();
                    // Seeds the file with the current flag values, which are both false unless
                    // changed before init.
                    saveStatisticConfig(envProperties);
                   	
                	
                    FileOutputStream envOut = new FileOutputStream(envFile);
                    try {
                        envProperties.store(envOut, null);
                    } finally {
                        envOut.close();
                    }

                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        }
        AppLogger.logDebug(
				"init project config success");
        

    }
    
    private static void saveStatisticConfig(Properties prop){
    	prop.setProperty("STATISTIC_ENABLE_LOG", Boolean.toString(statEnableLog));
    	prop.setProperty("STATISTIC_DEBUG_MODE", Boolean.toString(statDebugMode));
    }
    
    private static void loadStatisticConfig(Properties prop){
    	statEnableLog=Boolean.parseBoolean(prop.getProperty("STATISTIC_ENABLE_LOG"));
    	statDebugMode=Boolean.parseBoolean(prop.getProperty("STATISTIC_DEBUG_MODE"));
    }

    public static void setChannelString(String channel) {
        channelOverride = channel;
    }

    public static String getChannelString() {
    	 // Returns "200" when the override is null or empty; otherwise it returns the override as
    	 // set.
    	 return TextUtils.isEmpty(channelOverride) ? DEFAULT_CHANNEL
                 : channelOverride;
    }

    public static boolean isUserBought() {
        return BuyChannelApi.getBuyChannelBean(MusicGlobals.getAppContext()).isUserBuy();
    }


    /**
     * 保存文件的根目录
     * 
     *
     */
    public interface StoragePaths {
        /**
         * Interface fields are implicitly static final, so the external storage root is read once,
         * when the interface is first initialized.
         */
        String sdcardRoot = Environment.getExternalStorageDirectory().getPath();
        String appRootDir = sdcardRoot + File.separator+ "MusicMaster";
        String logDir = appRootDir + File.separator + "logs";
        String feedbackDir = appRootDir + File.separator + "feedbacks";
        String audioDir = appRootDir + File.separator + "audio";
        String downloadDir = appRootDir + File.separator + "Download";

        String languageDir = appRootDir + File.separator + "Language";

        /**
         * A single JSON file path, inside a SaveJson folder under the app root.
         */
        String jsonCacheFile = appRootDir + File.separator + "SaveJson" + File.separator + "music.json";
    }

}
