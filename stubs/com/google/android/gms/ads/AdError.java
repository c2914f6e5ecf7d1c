// Stand-in for the Google Mobile Ads SDK: an error passed to a full-screen ad's callback.
package com.google.android.gms.ads;

/**
 * Carries no code or message, unlike the SDK's AdError.
 */
public class AdError {
}
