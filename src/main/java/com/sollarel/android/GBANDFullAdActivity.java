/*
 * Shows the prepared ad full screen. setAd stores the ad and callback in static fields before the
 * activity starts, and onCreate centers the ad bitmap over a translucent black background, with a
 * close button made from the classpath image close.png. Tapping the image reports a click, and the
 * close button or Back reports a close, both through the callback. Without an ad, the activity
 * finishes at once.
 */
package com.sollarel.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class GBANDFullAdActivity extends Activity
{
	/**
	 * Static, so setAd can hand these over before the activity exists; each instance shows the
	 * last ad set.
	 */
	private static AdInfo adInfo;
	private static FullAdCallback callback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		RelativeLayout baseLayout = new RelativeLayout(this);
		baseLayout.setBackgroundColor(Color.parseColor("#cc000000"));
        
		logDebug("GBANDFullAdActivity onCreate adInfo " + adInfo);
		
		if(adInfo != null)
		{
			// The view is sized to the bitmap, which the loader already scaled to the screen, and
			// centered; adInfo.bitmap must be non-null here.
			RelativeLayout.LayoutParams adImageParams = new RelativeLayout.LayoutParams(adInfo.bitmap.getWidth(),
					adInfo.bitmap.getHeight());
	        adImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	        
	        ImageView adImage = new ImageView(this);
			logDebug("adInfo.getBitmap() w " + adInfo.bitmap.getWidth() + " h " + adInfo.bitmap.getHeight());
            adImage.setBackgroundDrawable(new BitmapDrawable(adInfo.bitmap));
			adImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(callback != null)
						callback.onAdClicked(adInfo);
				}
			});
			
			baseLayout.addView(adImage, adImageParams);
			ClassLoader loader = this.getClass().getClassLoader();
			// Read through the class loader from the classpath, so a missing resource gives null
			// rather than an exception.
			InputStream cancelImageStream = loader.getResourceAsStream("com/sollarel/android/close.png");
			int newWidth = 0;
			int newHeight = 0;
			Bitmap originalBitmap = null;
			Bitmap finalBitmap = null;
			// When the resource is absent, the size stays 0 by 0 and finalBitmap stays null.
			if(cancelImageStream != null)
			{
				AdUtils.fixScreenOrientation();
				originalBitmap = BitmapFactory.decodeStream(cancelImageStream);
				try
				{
					cancelImageStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				// the close button is a sixth of the shorter screen side
				if(AdUtils.landscape)
				{
					newWidth = FullAdManager.screenHeight/6;
					newHeight = newWidth;
					
				}
				else
				{
					newWidth = FullAdManager.screenWidth/6;
					newHeight = newWidth;
				}
				finalBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);
			}
			logDebug("cancel bitmap " + finalBitmap);
            RelativeLayout.LayoutParams cancelImageParams = new RelativeLayout.LayoutParams(newWidth, 
            		newHeight);
            // The button starts at the bottom-left corner; the margin set below moves it to the
            // edge of the ad image.
            cancelImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            cancelImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            AdUtils.fixScreenOrientation();
            if(AdUtils.landscape)
            {
            	// Half the screen width minus half the image width is the image's left edge:
            	// screenWidth 1280 and image width 960 give 160.
            	int marginLeft = FullAdManager.screenWidth/2 - adInfo.bitmap.getWidth()/2;
            	cancelImageParams.setMargins(marginLeft, 0, 0, 0);
            	logDebug("marginLeft " + marginLeft);
            }
            else
            {
            	// Likewise for the image's bottom edge: screenHeight 1280 and image height 1080
            	// give 100.
            	int marginBottom = FullAdManager.screenHeight/2 - adInfo.bitmap.getHeight()/2;
            	cancelImageParams.setMargins(0, 0, 0, marginBottom);
            	logDebug("marginBottom " + marginBottom);
            }
        	ImageButton cancelButton = new ImageButton(this);
            cancelButton.setBackgroundDrawable(new BitmapDrawable(finalBitmap));
			cancelButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Closes only when a callback is set, reporting onAdClosed before finishing.
					if(callback != null)
					{
						callback.onAdClosed();
						finish();
					}
				}
			});
			baseLayout.addView(cancelButton, cancelImageParams);
			
			setContentView(baseLayout);
		}
		else 
		{
			logDebug("GBANDFullAdActivity call finish coz adInfo " + adInfo);
			finish();
		}
	}
	@Override
	public void onBackPressed()
	{
		// Back reports the close first, then the default handling finishes the activity.
		if(callback != null)
			callback.onAdClosed();
		super.onBackPressed();
	}
	
	private static void logDebug(String message)
	{
		if(DebugConfig.logEnabled)
			Log.e("GBANDFullAd", message);
	}
	
	/**
	 * Must be called before the activity starts; both values stay until the next call.
	 */
	public static void setAd(AdInfo adInfo, FullAdCallback adCallback)
	{
		GBANDFullAdActivity.adInfo = adInfo;
		GBANDFullAdActivity.callback = adCallback;
	}
	
	public interface FullAdCallback
	{
		void onAdClosed();
		void onAdClicked(AdInfo adInfo);
	}
}
