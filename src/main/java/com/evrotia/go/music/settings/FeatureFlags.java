/*
 * Global feature switches, plus a set of fixed external-storage paths. The boolean flags are
 * public mutable statics, read and changed directly. CachePaths builds every path once, at class
 * initialization, from the external storage root, mostly under GOLauncherEX, GoStore and
 * GOLauncherEX_ThemeStore folders. Several paths are built from paths declared earlier in the
 * class.
 */
package com.evrotia.go.music.settings;

import android.os.Environment;

import java.io.File;

/**
 * 功能开关，用于控制应用一些功能的开启
 */
public final class FeatureFlags {

	/**
	 * Off by default. It is public and non-final, so any code can switch it at runtime and every
	 * later read sees the change.
	 */
	public static boolean carouselEnabled = false;
	/**
	 * Off by default, and switched at runtime like the other flags.
	 */
	public static boolean tvTopRightIconEnabled = false;

	/**
	 * Defaults to false; anything that reads it gets the current static value.
	 */
	public static boolean registrationBlocked = false;
	/**
	 * Off unless set at runtime.
	 */
	public static boolean listAddImageButtonEnabled = false;
	/**
	 * The only switch here that starts enabled.
	 */
	public static boolean liveStreamEnabled = true;

	/**
	 * Static final strings initialized in declaration order. A derived path must be declared after
	 * the path it extends, or it would read null during initialization. Some paths end with "/"
	 * and some don't, so callers must check before appending a name.
	 */
	public static final class CachePaths {

		/**
		 * 内存卡
		 */
		public static final String sdcardRoot = Environment
				.getExternalStorageDirectory().getPath();

		/**
		 * 下载后的主题压缩
		 */
		public static final String themeDir = sdcardRoot
				+ "/GOLauncherEX/gotheme/";
		/**
		 * 下载后的消息中心文件目录
		 */
		public static final String messageCenterDir = sdcardRoot
				+ "/GOLauncherEX/messagecenter/";
		/**
		 * 下载后的多语言资源文件目录
		 */
		public static final String languagePackageDir = sdcardRoot
				+ "/GOLauncherEX/languagePackages/";

		/**
		 * 原始壁纸文件
		 */
		public static final String originalWallpaperFile = sdcardRoot
				+ "/GOLauncherEX/originalWallpaper/wallpaper.jpg";

		/**
		 * 添加的屏幕目录
		 */
		public static final String screenEditDir = sdcardRoot
				+ "/GOLauncherEX/screenEdit";

		/**
		 * Has no trailing slash, so the paths built from it start their own part with "/".
		 */
		public static final String pushDir = screenEditDir + "/push";

		/**
		 * Sits directly under pushDir, next to cacheIconDir, wallpaperCacheDir and the two preview
		 * folders.
		 */
		public static final String cacheDataDir = pushDir + "/cacheData";

		/**
		 * 缓存图片的目录
		 */
		public static final String cacheIconDir = pushDir + "/cacheIcon/";

		/**
		 * 推荐壁纸Icon图标的缓存目录
		 */
		public static final String wallpaperCacheDir = pushDir + "/wallpaper/";

		/**
		 * 保存设置过的壁纸
		 */
		public static final String wallpaperDir = sdcardRoot
				+ "/GOLauncherEX/wallpaper/";

		/**
		 * 预览大图缓存位置
		 */
		public static final String previewWallpaperDir = pushDir
				+ "/previewWallpaper/";

		/** 壁纸预览页面的缓存位置 */
		public static final String wallpaperPreviewDir = pushDir
				+ "/wallpaperPreview/";

		/** 用户行为Log统计 */
		public static final String statUploadDir = sdcardRoot
				+ "/GOLauncherEX/statistupload/";

		/**
		 * 已经下载完成的目录
		 */
		public static final String downloadCompleteDir = sdcardRoot
				+ "/GoStore/recommendedApp/classification/downloadcomplete";
		/**
		 * 还没有下载完成的目录
		 */
		public static final String notDownloadCompleteDir = sdcardRoot
				+ "/GoStore/recommendedApp/classification/notdownloadcomplete";
		/**
		 * 保存已经安装程序的下载任务列表
		 */
		public static final String installedDownloadTaskDir = sdcardRoot
				+ "/GoStore/recommendedApp/classification/installedDownloadTask";

		/**
		 * 从网络获取的配置文件存放在手机存储上的位置
		 */
		public static final String serverConfigFile = sdcardRoot
				+ "/GOLauncherEX/config/server.conf";

		/**
		 * 主题商店的Icon的cache目录
		 */
		public static final String themeIconCacheDir = sdcardRoot
				+ "/GOLauncherEX/ThemeIcon/.cacheFile/";

		/**
		 * 官方统计数据的配置文件
		 */
		public static final String statisticsConfigFile = sdcardRoot
				+ "/GOLauncherEX/config/statistics.conf";

		/**
		 * 下载后的广告文件目录
		 */
		public static final String advertDir = sdcardRoot
				+ "/GOLauncherEX/advert/";

		/**
		 * 下载后的弹窗大图文件目录
		 */
		public static final String imageDir = messageCenterDir + "image/";

		/**
		 * 下载后的优惠券文件目录
		 */
		public static final String couponDir = themeDir + "coupon/";

		/**
		 * A single XML file at the GOLauncherEX root, not a folder.
		 */
		public static final String themeMsgFile = sdcardRoot
				+ "/GOLauncherEX/theme_msg.xml";

		/**
		 * 专供精品推荐使用的缓存路径
		 */
		public static final String goRecommCacheFileDir = sdcardRoot
				+ "/GOLauncherEX/GoRecomm/cacheFile/";

		/** 图片缓存 */
		public static final String goRecommCacheImageDir = sdcardRoot
				+ "/GOLauncherEX/GoRecomm/cacheImage/";

		/** 魔力壁纸根目录 */
		public static final String magicWallpaperDir = sdcardRoot
				+ "/GOLauncherEX/magicWallpaper";
		/** 魔力壁纸配置文件存放路径 */
		public static final String configDir = magicWallpaperDir + "/config";
		// 资源下载缓存路径
		public static final String storeDownloadDir = sdcardRoot
				+ "/GoStore/download/";
		// 普通主题的路径
		public static final String themeDirAlt = sdcardRoot + "/theme/";
		/** 快速锁屏的banner数据缓存目录 */
		public static final String lockerBannerCacheDir = themeDir
				+ "locker_banner_data_cahe";
		// 主体banner数据储存的路径
		public static final String bannerCacheDir = themeDir
				+ "banner_data_cahe";
		// 自动备份的目录
		public static final String autoBackupDir = sdcardRoot
				+ "/GOLauncherEX/autobackup";

		/**
		 * go下载文件总目录
		 */
		public static final String downloadRootDir = sdcardRoot
				+ "/GOLauncherEX/download";
		/**
		 * The leading dot makes the folder hidden on Unix-like file systems; webViewCacheDir is
		 * built under it.
		 */
		public static final String cacheDir = sdcardRoot
				+ "/GOLauncherEX/.cache";
		// WebView缓存文件
		public static final String webViewCacheDir = cacheDir
				+ "/WebViewCache/";

		/**
		 * Same value as themeDir, trailing slash included, so names can be appended directly.
		 */
		public static final String baseDir = themeDir;
		/**
		 * Same value as wallpaperCacheDir, which lies under pushDir.
		 */
		public static final String pushWallpaperDir = wallpaperCacheDir;
		// 默认主题文件夹
		public static final String defaultThemeDir = downloadRootDir
				+ "/.default_theme/";
		// 插件目录
		public static final String pluginApkDir = sdcardRoot
				+ "/GOLauncherEX/plugin/apk/";
		/**
		 * Points into the same gotheme folder as themeDir, but is written out in full rather than
		 * built from it.
		 */
		public static final String gothemeThemesDir = sdcardRoot
				+ "/GOLauncherEX/gotheme/themes/";
		/**
		 * ZEROSMS的主题路径
		 */
		public static final String zeroSmsThemeDir = sdcardRoot + "/ZEROSMS/.theme/";
		
		// 下载任务列表图标
		public static final String downloadIconDir = downloadRootDir
				+ "/downloadicon/";
		// 促销图片的缓存
		public static final String promotionImageDir = downloadRootDir
				+ "/promotion/image";
		// 实体订阅本地生成的备忘录文件夹
		public static final String subscriptionDir = sdcardRoot
				+ "/GOLauncherEX_ThemeStore" + File.separator + "subscription";
		// 主题商店config的存放地址
		public static final String themeStoreConfigDir = sdcardRoot
				+ "/GOLauncherEX_ThemeStore" + File.separator + "themeStore_config";
		/**
		 * 旧版实体主题的下载位置
		 */
		public static final String oldThemeDir = sdcardRoot
				+ "/GOLauncherEX_ThemeStore" + File.separator + "oldv";

		/**
		 * VM目录
		 */
		public static final String vmDir=sdcardRoot+"/GOLauncherEX/VM";

        /**
		 * VM应用下载目录
		 */
		public static final String vmAppDir=vmDir+"/app";
		/**
		 * Has no trailing slash, unlike most other folder paths in this class.
		 */
		public static final String iconCacheDir = sdcardRoot
				+ "/GOLauncherEX/iconCache";

		// 新版icon缓存路径
		public static final String iconResourceDir = sdcardRoot
				+ "/GOLauncherEX/iconResource";
		// 壁纸store路径
		public static final String wallpaperStoreDir = sdcardRoot
				+ "/GOLauncherEX/wallpaperStore";
		// 预览原图本地缓存路径
		public static final String wallpaperStorePreviewDir = wallpaperStoreDir
				+ "/.preview";
		// 应用壁纸原图本地缓存路径
		public static final String wallpaperStoreOriginalDir = wallpaperStoreDir
				+ "/original";
		// 应用壁纸裁剪缩放生存缩略图本地缓存路径
		public static final String wallpaperStoreLauncherDir = wallpaperStoreDir
				+ "/launcher";
		// 分享生存缩略图本地缓存路径
		public static final String wallpaperStoreShareDir = wallpaperStoreDir
				+ "/share";
		// 用于缓存魔力壁纸
		public static final String cacheMagicDir = wallpaperStoreDir
				+ "/cacheMagic";
		/** 用于缓存图片的路径，根据不同的gpu滤镜会有不同的文件夹 */
		public static final String gpuFilterDir = wallpaperStoreDir
				+ "/.gpu_filter";
	}
}
