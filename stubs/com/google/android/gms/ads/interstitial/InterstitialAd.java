// Stand-in for the ads SDK, which no registry here serves: every load answers "no fill", so the
// screens take their "not ready" path and no interstitial is ever shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

	public static void load(Context context, String adUnitId, AdRequest request,
			InterstitialAdLoadCallback callback) {
		callback.onAdFailedToLoad(new LoadAdError());
	}

	public void show(Activity activity) {
	}
}
