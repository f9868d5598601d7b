package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's loaded ad, from the ad service, which is not served here. The
 * stand-in banner never loads one.
 */
public interface MaxAd {
}
