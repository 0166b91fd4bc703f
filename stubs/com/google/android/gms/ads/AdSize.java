// Stand-in for the ads SDK, which no registry here serves: the one banner size the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
