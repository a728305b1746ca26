/*
 * Builds the links-list URL, the image URLs and the cached image file name from static settings,
 * and holds the parsed ad list. It also makes the static screen size in FullAdManager agree with
 * the landscape flag before any scaling or layout uses it.
 */
package com.sollarel.android;

import java.util.ArrayList;

public final class AdUtils
{
	public static String baseUrl = "http://adserver.example/";

	public static boolean landscape = false;

	ArrayList<AdInfo> adList = new ArrayList<>();
	String splitPattern = "[,\"\\r\\n]+";

    public final AdInfo getAd(int index)
    {
        return adList.get(index);
    }
    
    public static String getLinksUrl(String adType)
    {
        // For the type "GBFull" this gives baseUrl + "linksGBFull.txt".
        return baseUrl + "links" + adType + ".txt";
    }

	public static String getImageUrl(AdInfo adInfo)
	{
		return baseUrl + "css/images/full/" +getImageFileName(adInfo);
	}
	public static String getImageFileName(AdInfo adInfo)
	{
		// The landscape flag picks "l" or "p", so name "alpha" with ad id "7" in portrait gives
		// "f_alpha_p_7.jpg"; the same name serves both the download URL and the local cache file.
		return "f_" + adInfo.name + "_" + (landscape? "l" : "p") + "_"+ adInfo.adId + ".jpg";
	}
    
	// swaps the screen dimensions so that they match the ad orientation
	public final static void fixScreenOrientation()
	{
		// In landscape the width must be the longer side, so 1080 by 1920 becomes 1920 by 1080;
		// otherwise the longer side goes to the height.
		if(AdUtils.landscape)
		{
			if(FullAdManager.screenWidth < FullAdManager.screenHeight)
			{
				int width = FullAdManager.screenWidth;
				FullAdManager.screenWidth = FullAdManager.screenHeight;
				FullAdManager.screenHeight = width; 
			}
		}
		else
		{
			if(FullAdManager.screenWidth > FullAdManager.screenHeight)
			{
				int width = FullAdManager.screenWidth;
				FullAdManager.screenWidth = FullAdManager.screenHeight;
				FullAdManager.screenHeight = width; 
			}
		}
	}
}
