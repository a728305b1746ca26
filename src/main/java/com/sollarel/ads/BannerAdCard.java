/*
 * Loads and places one banner ad for its BannerSlot. loadNextAd moves the slot's index to the next
 * showable ad, then uses a cached image on external storage if one exists, or downloads it. Either
 * path ends in setTexture, which lays the slot out and activates it if pendingShow is set.
 * anchorTo places the sprite relative to a screen alignment.
 */
package com.sollarel.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.sollarel.ads.AdListener2.AdType;
import com.sollarel.ads.slots.BannerSlot;
import com.game.view.Anchor.Alignment;
import com.b.f.DownloadListenerAdapter;

public final class BannerAdCard {
	public AdItem ad;
	public BannerSlot slot;
	public Sprite sprite;
	private Vector2 position = new Vector2();
	public Alignment anchorX = Alignment.CENTER, anchorY = Alignment.BOTTOM;
	public boolean pendingShow;
	private String fileName;

	public BannerAdCard(final BannerSlot slot) {
		this.slot = slot;
	}

	public final void loadNextAd() {
		// The old texture is disposed here, before a new one is loaded.
		if (this.sprite != null) this.sprite.getTexture().dispose();
		this.sprite = null;
		// advance to the next ad of the slot's list, if any is left
		if (slot.adList.ads.size() > 0 && slot.index <= slot.adList.ads.size() - 1) {
			// Reached only while slot.index is still inside a non-empty list; otherwise ad becomes
			// null and NO_MORE_ADS is reported.
			slot.index = slot.context.nextIndex(slot.adList, slot.index);
			ad = slot.adList.getAd(slot.index);
		}
		else {
			ad = null;
		}
		final String imageId = ad != null ? ad.id : null;

		if (imageId == null) {
			sprite = null;
			slot.context.listener.onAdFailed(AdType.GBBanner, "NO_MORE_ADS");
			return;
		}

		// The version is part of the file name, so a new version of an ad misses the cache and is
		// downloaded again.
		fileName = "b_" + imageId + "_" + ad.version + ".png";
		final FileHandle file = Gdx.files.external("sollarel/" + fileName);
		// Cached files of 5120 bytes or less are treated as missing and fetched again.
		if (file.exists() && file.length() > 5120) {
			slot.context.log(fileName + " exists");
			slot.context.listener.onAdLoaded(AdType.GBBanner, this.fileName);
			// The texture is made in a runnable posted to the render thread, where the GL context
			// lives; a cached file that fails to load is reported and then downloaded.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					try {
						final FileHandle file = Gdx.files.external("sollarel/" + fileName);
						setTexture(new Texture(file));
					}
					catch (final Exception e) {
						slot.context.listener.onAdFailed(AdType.GBBanner, "ERROR_CREATING_TEXTURE");
						downloadAd();
					}
				}
			});
		}
		else {
			downloadAd();
		}
	}

	private void downloadAd() {
		this.slot.context.log(fileName + " doesn't exists");
		this.slot.context.downloader.downloadImage(AssetProvider.baseUrl + "css/images/banner/", this.fileName, new DownloadListenerAdapter() {
			@Override
			public void onTexture(Texture texture) {
				slot.context.listener.onAdLoaded(AdType.GBBanner, fileName);
				setTexture(texture);
			}

			@Override
			public void onFile(String fileName, byte[] data) {
				if (Gdx.files.isExternalStorageAvailable()) {
					final FileHandle file = Gdx.files.external("sollarel/" + fileName);
					file.writeBytes(data, false);
				}
				super.onFile(fileName, data);
			}

			@Override
			public void onFailed(String error) {
				sprite = null;
				slot.context.listener.onAdFailed(AdType.GBBanner, error);
				slot.showNextAd();
			}
		});
	}

	private void setTexture(Texture texture) {
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		this.sprite = new Sprite(texture);
		this.slot.layout();

		// When pendingShow is set, the slot is activated as soon as the image is in place.
		if (pendingShow) {
			this.slot.setActive(true);
		}
	}

	public final void anchorTo(final Alignment xAlign, final Alignment yAlign, final float x, final float y) {
		this.anchorX = xAlign;
		this.anchorY = yAlign;
		this.position.set(this.slot.context.anchor.alignedOffset(this.anchorX, x, 0), this.slot.context.anchor.alignedOffset(this.anchorY, y, 0));

		if (this.sprite == null) return;

		float px = this.position.x, py = this.position.y;

		// Example: CENTER with an aligned x of 427 and a 320-wide sprite puts the left edge at
		// 267; LEFT and BOTTOM leave the aligned point as the sprite's corner.
		switch (this.anchorX) {
			case CENTER:
				px -= this.sprite.getWidth() / 2;
				break;
			case RIGHT:
				px -= this.sprite.getWidth();
				break;
		}

		switch (this.anchorY) {
			case CENTER:
				py -= this.sprite.getHeight() / 2;
				break;
			case TOP:
				py -= this.sprite.getHeight();
				break;
		}

		this.sprite.setPosition(px, py);
	}

	public final boolean hitTest(float x, float y) {
		return this.sprite == null ? false : this.sprite.getBoundingRectangle().contains(x, y);
	}
}
