package com.qingniu.scale.decoder;

/**
 * Stand-in for the maker's advertising callback: whether the advertising started.
 */
public interface AdvertiseStatusCallback {
    void onStartSuccess();

    void onStartFailure();
}
