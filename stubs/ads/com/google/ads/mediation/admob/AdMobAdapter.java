// Stand-in for the ad SDK's AdMob adapter: only the class that network extras are keyed by.
package com.google.ads.mediation.admob;

/**
 * This class is empty in this stub, while the SDK's adapter holds real mediation code.
 */
public class AdMobAdapter {
}
