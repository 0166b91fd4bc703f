// Stand-in for the ads SDK, which no registry here serves: what a screen hears back from a load.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

	public abstract void onAdLoaded(InterstitialAd interstitialAd);

	public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
