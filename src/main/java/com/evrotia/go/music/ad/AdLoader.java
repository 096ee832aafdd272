/*
 * Singleton that builds AdSdkParamsBuilder requests and hands them to AdSdkApi.loadAdBean. Each of
 * its three methods asks for one ad and passes the caller's listener and interceptor unchanged.
 */
package com.evrotia.go.music.ad;

import android.content.Context;

import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce.ad.manager.AdSdkManager;
import com.evrotia.commerce.ad.params.AdSdkParamsBuilder;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.utils.AdManager;

public class AdLoader {
    private Context context;
    private AdManager dataStore;

    /**
     * The rd value is fixed once, when the class loads, from the current time in milliseconds.
     */
    private static final String storeUrl = "http://store-data.example/newstore/common?funid=6&rd="
            + System.currentTimeMillis();
    private static final String recommendUrl = "http://store-data.example/newstore/common?funid=13&rd="
            + System.currentTimeMillis();

    private static AdLoader instance = null;

    /**
     * The application context is captured once and used by loadAd and loadAdWithChannel.
     */
    private AdLoader() {
        context = MusicGlobals.getAppContext();

        dataStore = AdManager.getInstance(context);
    }

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static AdLoader getInstance() {
        if(instance == null) {
            instance = new AdLoader();
        }

        return instance;
    }

    /**
     * Asks for one ad with icon and banner download and pre-resolve turned on, using the
     * application context.
     */
    public void loadAd(int moduleId, AdSdkManager.IAdControlInterceptor interceptor, AdSdkManager.ILoadAdvertDataListener listener) {
        AdSdkParamsBuilder.Builder params =  new AdSdkParamsBuilder
                .Builder(context, moduleId, null, listener);
        params.adControlInterceptor(interceptor);
        AdSdkApi
                .loadAdBean(params.returnAdCount(1).isNeedDownloadIcon(true).isNeedDownloadBanner(true)
                        .isNeedPreResolve(true).isRequestData(false).build());
    }

    /**
     * Same options as loadAd, but the request is built with the caller's context instead of the
     * application context.
     */
    public void loadAdInContext(final AdSdkManager.ILoadAdvertDataListener listener, AdSdkManager.IAdControlInterceptor interceptor, int moduleId,
                                Context context) {
        AdSdkParamsBuilder.Builder params =  new AdSdkParamsBuilder
                .Builder(context, moduleId, null, listener);
        params.adControlInterceptor(interceptor);
        params.returnAdCount(1).isNeedDownloadIcon(true).isNeedDownloadBanner(true)
                .isNeedPreResolve(true).isRequestData(false);
        AdSdkApi.loadAdBean(params.build());
    }

    /**
     * Adds the buyuserchannel value and cdays(1), and leaves the icon, banner and pre-resolve
     * options unset.
     */
    public void loadAdWithChannel(int moduleId, AdSdkManager.ILoadAdvertDataListener l, AdSdkManager.IAdControlInterceptor interceptor) {
        AdSdkApi
                .loadAdBean(
                        new AdSdkParamsBuilder.Builder(context, moduleId, null, l)
                                .adControlInterceptor(interceptor)
                                .returnAdCount(1)
                                .buyuserchannel("buyuserchanelname")
                                .cdays(1)
                                .isRequestData(false).build());
    }

}
