package com.galvidex.misadex.managers;

import ad.types.AdNetworkType;

import app.messaging.MessageHandler;

/**
 * <p>Abstract base implementing {@link MessageHandler}.</p>
 */
public abstract class AdNetworkBase implements MessageHandler {
    private static final Object lock = new Object();

    /**
     * True only for GoogleRewardedVideo; a null argument returns false, with no exception.
     */
    public static boolean isRewardedVideo(AdNetworkType adNetworkType){
        return AdNetworkType.GoogleRewardedVideo == adNetworkType;
    }

    public static AdNetworkBase getInstance(){
        synchronized (lock){
            return null;
        }
    }

    /**
     * Drops the network's cached ads. No network instance is kept (getInstance gives null), so
     * there is no cached ad to drop.
     */
    public static void clearCache(){
    }
}
