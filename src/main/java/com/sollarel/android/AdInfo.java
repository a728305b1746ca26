/*
 * Holds one ad entry's name, package name and ad id, as parsed from a links line. It also holds
 * the scaled bitmap that the loader attaches once the image is decoded. AdUtils, FullAdManager and
 * GBANDFullAdActivity read these fields directly.
 */
package com.sollarel.android;

import android.graphics.Bitmap;
import android.util.Log;

public final class AdInfo
{
	String name;
	String pkgName;
	String adId;
	
	Bitmap bitmap;
	
	public AdInfo(String name, String pkgName, String adId)
	{
		this.name = name;
		this.pkgName = pkgName;
		this.adId = adId;
	}
	/**
	 * Expects a non-null bitmap, because the log call reads its size.
	 */
	final public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		logDebug("setBitmap w " + bitmap.getWidth() + " h " + bitmap.getHeight() + " this " + this);
	}
	
	@Override
	final public String toString()
	{
		return "name " + name + " pkgName " + pkgName + " adId " + adId;
	}
	
	private static void logDebug(String msg)
	{
		if(DebugConfig.logEnabled)
			Log.e("GBANDFullAd", msg);
	}
}
