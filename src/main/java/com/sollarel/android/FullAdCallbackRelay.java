/*
 * Passes the full-screen activity's close and click events to whatever listener the loader holds
 * at the moment of the call, and drops them when that listener is null.
 */
package com.sollarel.android;

public final class FullAdCallbackRelay implements GBANDFullAdActivity.FullAdCallback
{
    final FullAdLoader loader;
	
	public FullAdCallbackRelay(FullAdLoader loader)
	{
		this.loader = loader;
	}
	@Override
	public final void onAdClosed()
	{
		if(loader.listener != null)
			loader.listener.onAdClosed();
	}

	@Override
	public final void onAdClicked(AdInfo adInfo)
	{
		if(loader.listener != null)
			loader.listener.onAdClicked(adInfo);
	}

}
