// Stand-in for the Google Mobile Ads SDK: the status that initialize hands its listener.
package com.google.android.gms.ads.initialization;

/**
 * No adapter status map, unlike the SDK's.
 */
public class InitializationStatus {
}
