// Stand-in for play-services-ads (not served by Maven Central): the status MobileAds.initialize
// reports; the app reads nothing from it.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
