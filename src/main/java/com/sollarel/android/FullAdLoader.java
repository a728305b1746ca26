/*
 * Fetches the list of ad lines, and the image for the chosen ad, on AsyncTask worker threads, and
 * reports progress through one LoaderListener. The links task streams each line to onLinkFound and
 * then calls onLinksLoaded. The manager answers by setting adInfo and starting either
 * LoadImageTask for a cached file or RequestImageTask for the network copy. LoadImageTask falls
 * back to RequestImageTask on failure, and either success ends in markReady. Screen size and
 * orientation come from the static fields of FullAdManager and AdUtils.
 */
package com.sollarel.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public final class FullAdLoader
{
	public FullAdLoader(Context context)
	{
		if(isNetworkAvailable(context) == false)
			return;
	}
	/**
	 * Receives every loader event; the tasks and the relay read it at call time, so it can be
	 * assigned after construction.
	 */
	public LoaderListener listener;

	/**
	 * Set by markReady once an ad's bitmap has been attached.
	 */
	public boolean ready;
	/**
	 * The ad whose image the tasks load and attach the bitmap to; the manager sets it before
	 * starting a task.
	 */
	public AdInfo adInfo;

	/**
	 * Returns true only when an active network exists and reports itself both available and
	 * connected; any exception yields false.
	 */
	private static boolean isNetworkAvailable(Context context)
	{
		try
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager.getActiveNetworkInfo() != null
					&& connectivityManager.getActiveNetworkInfo().isAvailable()
					&& connectivityManager.getActiveNetworkInfo().isConnected())
				return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	final class LoadImageTask extends AsyncTask
	{
		@Override
		protected Object doInBackground(Object... params)
		{
			// Only the first string, a local file path, is used.
			return loadImage((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute((Boolean) result);
			try
			{
				logDebug("LoadFullAd onPostExecute " + result);
				// True means the cached file decoded and was attached; false retries by
				// downloading the same ad's image from the server.
				if((boolean)((Boolean) result))
					markReady();
				else
					new RequestImageTask().execute(new String[]{AdUtils.getImageUrl(adInfo)});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		private Boolean loadImage(String... url)
		{
			logDebug("LoadFull " + url[0] + " adInfo " + adInfo);
			if(url[0] == null)
				return false;
			
			try
			{
				int sWidth = FullAdManager.screenWidth;
				int sHeight = FullAdManager.screenHeight;
				BitmapFactory.Options op = new BitmapFactory.Options();
				// The first pass reads only the image's dimensions, which calculateInSampleSize
				// needs to pick a reduced decode size for the screen; the second pass decodes the
				// pixels.
				op.inJustDecodeBounds = true;
				op.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap b = BitmapFactory.decodeFile(url[0], op);
				op.inSampleSize = BitmapUtils.calculateInSampleSize(op, sWidth, sHeight);
				op.inJustDecodeBounds = false;
				Bitmap original = BitmapFactory.decodeFile(url[0], op);
				float ratio=0;
				// Orientation is fixed before the screen fields are read below, so in landscape
				// screenHeight is the shorter side.
				AdUtils.fixScreenOrientation();
				if(AdUtils.landscape)
				{
					logDebug("GBANDGamesParser.landscapeOrientation");
					// Landscape keeps the aspect ratio at full screen height: a 1000 by 500 image
					// has ratio 2.0, so with screenHeight 720 it becomes 1440 by 720.
					ratio = ((float)original.getWidth())*1/((float)original.getHeight());
					logDebug("bitmap w " + original.getWidth() + " h " + original.getHeight() + " ratio " + ratio);
					b = Bitmap.createScaledBitmap(original, (int)(FullAdManager.screenHeight*ratio),
							FullAdManager.screenHeight, true);
					logDebug("aftr bitmap w " + b.getWidth() + " h " + b.getHeight() + " sWidth "
							+ FullAdManager.screenWidth + " sHeight " + FullAdManager.screenHeight);
				}
				else
				{
					logDebug("GBANDGamesParser.portraitOrientation");
					// Portrait keeps the aspect ratio at full screen width: a 500 by 1000 image
					// has ratio 2.0, so with screenWidth 720 it becomes 720 by 1440.
					ratio = ((float)original.getHeight())*1/((float)original.getWidth());
					logDebug("bitmap w " + original.getWidth() + " h " + original.getHeight() + " ratio " + ratio);
					b = Bitmap.createScaledBitmap(original, FullAdManager.screenWidth, 
							(int)(FullAdManager.screenWidth*ratio), true);
					logDebug("aftr bitmap w " + b.getWidth() + " h " + b.getHeight() + " sWidth "
							+ FullAdManager.screenWidth + " sHeight " + FullAdManager.screenHeight);
				}
                
                adInfo.setBitmap(b);
                return true;
			}
			catch (Exception e) 
			{
				// Any failure ends here and returns false; an unreadable file, for example, makes
				// decodeFile return null, so reading its width throws.
				logDebug("Exception " + e.getMessage());
				e.printStackTrace();
			}
			return false;
		}
	}

	final class RequestImageTask extends AsyncTask
	{
		@Override
		protected Object doInBackground(Object... params)
		{
			return requestImage((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute((Boolean) result);
			try
			{
				logDebug("RequestFullAd onPostExecute " + result);
				// On failure the manager hears onAdFailed, and this task starts no further retry.
				if((boolean)((Boolean) result))
					markReady();
				else if(listener != null)
					listener.onAdFailed();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		private Boolean requestImage(String... imagelink)
		{
			logDebug("RequestFullAd imagelink " + imagelink[0] + " adInfo " + adInfo);
			if(imagelink[0] == null)
				return false;
			try
			{
				URL url = new URL(imagelink[0]);
				if(imagelink[0].equals(""))
					return false;
				Bitmap original = null;
				// The whole response is decoded in memory, and the full-size original is cached
				// before scaling.
				InputStream stream = url.openConnection().getInputStream();
				original = BitmapFactory.decodeStream(stream);
				stream.close();
        		float ratio=0;
        		// keep a copy on the external storage for later runs
        		BitmapUtils.saveBitmap(original, "adcache", AdUtils.getImageFileName(adInfo));
				Bitmap b = null;
				// Uses the same scaling rules as LoadImageTask: the image fills the screen height
				// in landscape or the screen width in portrait.
				AdUtils.fixScreenOrientation();
				if(AdUtils.landscape)
				{
					logDebug("GBANDGamesParser.landscapeOrientation");
					ratio = ((float)original.getWidth())*1/((float)original.getHeight());
					logDebug("bitmap w " + original.getWidth() + " h " + original.getHeight() + " ratio " + ratio);
					b = Bitmap.createScaledBitmap(original, (int)(FullAdManager.screenHeight*ratio),
							FullAdManager.screenHeight, true);
					logDebug("aftr bitmap w " + b.getWidth() + " h " + b.getHeight() + " sWidth " 
							+ FullAdManager.screenWidth + " sHeight " + FullAdManager.screenHeight);
				}
				else
				{
					logDebug("GBANDGamesParser.portraitOrientation");
					ratio = ((float)original.getHeight())*1/((float)original.getWidth());
					logDebug("bitmap w " + original.getWidth() + " h " + original.getHeight() + " ratio " + ratio);
					b = Bitmap.createScaledBitmap(original, FullAdManager.screenWidth,
							(int)(FullAdManager.screenWidth*ratio), true);
					logDebug("aftr bitmap w " + b.getWidth() + " h " + b.getHeight() + " sWidth " 
							+ FullAdManager.screenWidth + " sHeight " + FullAdManager.screenHeight);
				}
				
				adInfo.setBitmap(b);
	            return true;
			}
			catch (Exception e) 
			{
				logDebug("Exception " + e.getMessage());
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Runs on the UI thread from the tasks' onPostExecute; it does nothing when no ad has been
	 * selected.
	 */
	public final void markReady()
	{
		logDebug("setFullAd adInfo " + adInfo);
		if(adInfo != null)
		{
			ready = true;
			if(listener != null)
				listener.onAdReady();
		}
	}

	public static void logDebug(String msg)
	{
		if(DebugConfig.logEnabled)
			Log.e("GBANDFullAd", msg);
	}

	final class RequestLinksTask extends AsyncTask
	{
		@Override
		protected Object doInBackground(Object... params)
		{
			return fetchLinks((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute((Boolean) result);
			try
			{
				// When the fetch fails, no callback fires, so no ad load starts.
				if((boolean) ((Boolean) result))
					if(listener != null)
						listener.onLinksLoaded();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		private Boolean fetchLinks(String... json)
		{
			logDebug("links json " + json[0]);
			if(json[0] == null)
				return false;
			try
			{
				URL url = new URL(json[0]);
				if(json[0].equals(""))
					return false;
				BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
				String str;
		        // Reads lines until end of stream; each line reaches onLinkFound on this worker
		        // thread, before onLinksLoaded runs on the UI thread.
		        while ((str = in.readLine()) != null) 
		        {
		        	logDebug("links str " + str);
		            if(listener != null)
		            	listener.onLinkFound(str);
		        }
				in.close();
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * onLinkFound is called from a background thread; the other events arrive on the UI thread.
	 */
	public interface LoaderListener
	{
		void onAdReady();

		void onAdFailed();

		void onAdClosed();

		void onAdClicked(AdInfo adInfo);

		void onLinksLoaded();

		void onLinkFound(String link);
	}

}
