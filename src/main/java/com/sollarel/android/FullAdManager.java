/*
 * Drives the ad cycle. It records the screen size in static fields shared with the loader, AdUtils
 * and the activity, starts the links download, and parses each line into AdInfo entries. Once the
 * list is complete it loads the ad at adIndex. Choosing an ad skips entries named after the
 * current app and apps already installed, then uses a cached image over 1000 bytes or downloads
 * it. Ready, failed and closed events pass on to ManagerListener, a click opens the ad's store
 * page, and advanceToNextAd moves to the next entry.
 */
package com.sollarel.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;

public final class FullAdManager
{
    public FullAdLoader loader;
    private boolean initialized;
    /**
     * Static, so the loader tasks, AdUtils.fixScreenOrientation and the activity all read and swap
     * the same values.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Index into utils.adList of the ad to show; once it passes the last entry, no further ad is
     * loaded.
     */
    private int adIndex;
    private String currentAppName;
    public Context context;
    public AdUtils utils;
    
    public interface ManagerListener
    {
        void onAdReady();
        void onAdFailed();
        void onAdClosed();
    }
    public ManagerListener listener;

    public FullAdManager(Context context, String currentAppName)
    {
        this.context = context;
        if (initialized == false)
        {
            initialized = true;
            this.currentAppName = currentAppName;
            WindowManager w = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display d = w.getDefaultDisplay();
            Point size = new Point();
            // getSize reports the dimensions for the current orientation; fixScreenOrientation
            // later swaps them to match the landscape flag.
            d.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
            loader = new FullAdLoader(context);
            utils = new AdUtils();
            final String adType = "GBFull";
            FullAdLoader.logDebug("adPlatform " + adType);
            final String linksUrl = AdUtils.getLinksUrl(adType);
            loader.new RequestLinksTask().execute(new String[]{linksUrl});
            loader.listener = new FullAdLoader.LoaderListener()
            {
                @Override
                public void onLinksLoaded()
                {
                    loadCurrentAd();
                }
                @Override
                public void onLinkFound(String link)
                {
                    try
                    {
                        // every ad entry spans four fields, the third one is skipped
                        String[] parts = link.split(utils.splitPattern);
                        // For example, the line "alpha","com.a.b","x","7" splits into "", alpha,
                        // com.a.b, x, 7; the empty part from the opening quote is skipped, giving
                        // one AdInfo(alpha, com.a.b, 7). Trailing parts short of four are dropped.
                        for (int i = parts.length > 0 && parts[0].isEmpty() ? 1 : 0; i + 3 < parts.length; i += 4)
                            utils.adList.add(new AdInfo(parts[i], parts[i + 1], parts[i + 3]));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onAdReady()
                {
                    if (listener != null)
                        listener.onAdReady();
                }
                @Override
                public void onAdFailed()
                {
                    if (listener != null)
                    	listener.onAdFailed();
                }
				@Override
				public void onAdClosed()
				{
					if (listener != null)
						listener.onAdClosed();
				}
				@Override
				public void onAdClicked(AdInfo adInfo)
				{
					// A click opens the store page directly, and ManagerListener hears nothing of
					// it.
					openGame(adInfo);
				}
            };
        }
    }
    private void openGame(AdInfo info)
    {
        logDebug("openGame " + info.pkgName);
        // Points at the market details page for the ad's package, with this app's package name
        // passed as a URL-encoded utm_term in the referrer.
        final Uri uri = Uri.parse("market://details?id=" 
                + info.pkgName + "&referrer=utm_source%3DGBFullAndroid"
                + "%26utm_medium%3Dgameredirect%26utm_term%3D" + context.getPackageName()
                + "%26utm_content%3Dgbadvert%26utm_campaign%3D");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets startActivity work from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    public void advanceToNextAd()
    {
        // Skips entries from the current position, then steps one past the result. With three ads
        // and adIndex 0 on a showable ad, adIndex becomes 1 and ad 1 loads; from adIndex 2 it
        // becomes 3, and loadCurrentAd loads nothing.
        adIndex = findNextAdIndex(adIndex);
        adIndex += 1;
        loadCurrentAd();
    }
    final void loadCurrentAd()
    {
        if (utils.adList.size() > 0)
        {
            logDebug("parsedAdIndex " + adIndex + " uriParser size " + utils.adList.size());
            // Nothing happens, and no listener is called, when the list is empty or adIndex is
            // past the end.
            if (adIndex <= (utils.adList.size() - 1))
            {
                // adIndex itself moves to the chosen entry, so the next advanceToNextAd starts
                // from it.
                adIndex = findNextAdIndex(adIndex);
                AdInfo adInfo = utils.getAd(adIndex);
                loader.adInfo = adInfo;
                FullAdLoader.logDebug("loadingNewAd " + adInfo);
                if(adInfo != null)
                {
                    int validImages = 0;
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() 
                            + "/adcache/" + AdUtils.getImageFileName(adInfo);
                    FullAdLoader.logDebug("path " + path);
                    File f = new File(path);
                    // a cached image is only trusted when it is larger than 1000 bytes
                    if(f.exists())
                    {
                        FullAdLoader.logDebug("file exists " + f.length());
                        if(f.length() > 1000)
                        {
                            FullAdLoader.logDebug("LoadFullAd " + path);
                            loader.new LoadImageTask().execute(new String[]{path});
                            validImages++;
                        }
                        else
                        {
                            FullAdLoader.logDebug("faulty file");
                        }
                    }
                    else
                    {
                        FullAdLoader.logDebug("file doesn't exist");
                    }
                    // With no usable cache file, the image is downloaded instead.
                    if(validImages == 0)
                    {
                        FullAdLoader.logDebug("RequestFullAd " + AdUtils.getImageUrl(adInfo));
                        loader.new RequestImageTask().execute(new String[]{AdUtils.getImageUrl(adInfo)});
                    }
                }
            }
        }
    }
    private int findNextAdIndex(int from)
    {
        // Both loops stop at the last index, which is returned even when it would otherwise be
        // skipped; for an empty list, from comes back unchanged.
        int index = from;
        // skip the ads that belong to the current app
        for(; index < (utils.adList.size() - 1); index++)
        {
            if(!utils.getAd(index).name.equals(currentAppName))
                break;
        }
        // skip the ads of apps that are already installed
        for(; index < (utils.adList.size() - 1) && isAppInstalled(utils.getAd(index).pkgName); index++)
        {
        }
        return index;
    }

    private boolean isAppInstalled(String pkgName)
    {
        boolean app_installed = false;
        PackageManager pm = context.getPackageManager();
        try 
        {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is the only signal used here.
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
            logDebug("app_installed " + pkgName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
            logDebug("app_not_installed " + pkgName);
        }
        return app_installed ;
    }

    public static void logDebug(String msg)
    {
        if(DebugConfig.logEnabled)
            Log.e("GBANDFullManager", msg);
    }
}
