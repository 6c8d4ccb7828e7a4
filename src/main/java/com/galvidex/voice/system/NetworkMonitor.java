package com.galvidex.voice.system;

/**
 * Watches the device's network and tells the softphone about changes while started.
 */
public interface NetworkMonitor {
    NetworkType getNetworkType();

    void start();

    void stop();
}
