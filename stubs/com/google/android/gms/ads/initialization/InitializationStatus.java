/* Stand-in for Google Mobile Ads' InitializationStatus (see MobileAds). */
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the real interface gives getAdapterStatusMap().
 */
public interface InitializationStatus {
}
