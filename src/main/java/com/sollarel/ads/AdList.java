/*
 * Holds the ad entries parsed from a text list and asks the downloader for that list. requestLinks
 * requests a platform-specific text resource for one ad type, and parseAds turns such a response
 * into AdItem records that getAd, getAdName and matchesId then read by position.
 */
package com.sollarel.ads;

import com.badlogic.gdx.Gdx;
import com.sollarel.ads.AdListener2.AdType;
import com.b.f.DownloadListener;
import com.b.f.HttpDownloader;
import com.b.f.HttpDownloader.ResourceType;

import java.util.ArrayList;

public final class AdList {
	public ArrayList<AdItem> ads = new ArrayList<AdItem>();
	public HttpDownloader loader;
	private boolean loaded = false;

	public AdList(final HttpDownloader loader) {
		this.loader = loader;
	}

	// every ad is made of four consecutive values
	public final void parseAds(final String response) {
		try {
			this.ads.clear();
			// Splits on any run of commas, double quotes, CR or LF; a line starting with a quote
			// gives an empty first token, e.g. "a","b" yields empty, a, b.
			final String[] params = response.split("[,\"\\r\\n]+");
			// Skips that leading empty token and stops when fewer than four tokens remain, so 9
			// usable tokens give two ads and the last token is dropped.
			for (int i = params.length > 0 && params[0].isEmpty() ? 1 : 0; i + 3 < params.length; i += 4) {
				this.ads.add(new AdItem(params[i], params[i + 1], params[i + 2], params[i + 3]));
			}
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public final AdItem getAd(final int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
		return ads.get(index);
	}

	public final String getAdName(final int index) {
		final AdItem ad = this.getAd(index);
		return ad.packageId;
	}

	public final boolean matchesId(final int index, final String id) {
		return this.getAd(index).id.equals(id);
	}

	public final void requestLinks(final AdType type, final DownloadListener listener) {
		final String baseUrl = AssetProvider.baseUrl;
		final String resource;
		// For AdType.GBFull this asks for linksiOSGBFull.txt on iOS and linksGBFull.txt on every
		// other platform.
		switch (Gdx.app.getType()) {
			case iOS:
				resource = "linksiOS" + type.name() + ".txt";

				break;

			default:
				resource = "links" + type.name() + ".txt";

				break;
		}

		loader.downloadResource(baseUrl, resource, ResourceType.TEXT, listener);
	}
}
