// Stand-in for AdMob's InitializationStatus (no adapters here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {}
