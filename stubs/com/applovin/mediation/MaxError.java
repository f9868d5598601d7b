package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's ad error, from the ad service, which is not served here. The
 * stand-in banner hands one to its listener for every load.
 */
public interface MaxError {
}
