/*
 * Replaces only the no-argument observeInternetConnectivity. The call inside it goes to the real
 * overload that takes settings, which the shadow leaves alone.
 */
package com.custom.service.config;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import io.reactivex.Observable;

/**
 * ReactiveNetwork's default connectivity probe polls a host on the internet; here (robolectric.properties
 * names this shadow) the same probe asks this machine instead, so no traffic leaves it.
 */
@Implements(ReactiveNetwork.class)
public class ShadowReactiveNetwork {

    @Implementation
    public static Observable<Boolean> observeInternetConnectivity() {
        // Only the host is changed; the other builder settings, such as the interval and the
        // timeout, keep their defaults.
        return ReactiveNetwork.observeInternetConnectivity(
                InternetObservingSettings.builder().host("http://localhost").build());
    }
}
