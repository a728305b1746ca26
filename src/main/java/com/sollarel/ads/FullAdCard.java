/*
 * Shows one fullscreen ad image for a FullscreenSlot. loadNextAd takes the slot's next AdItem and
 * either loads a cached JPEG from external storage or downloads it; setTexture turns the image
 * into a sprite that layout scales and centers. Downloaded bytes are written to the cache, and
 * every outcome goes to the slot context's listener, with a failed download making the slot move
 * on through showNextAd. If pendingShow was set before the image arrived, setTexture activates the
 * interstitial once it is ready.
 */
package com.sollarel.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.sollarel.ads.AdListener2.AdType;
import com.sollarel.ads.slots.FullscreenSlot;
import com.b.f.DownloadListenerAdapter;
import com.game.core.GameScreen;
import com.game.ui.SpriteButton;

public final class FullAdCard {
	public static float margin = 40;
	private String fileName;
	public FullscreenSlot manager;
	public boolean pressed, pendingShow;
	public AdItem currentAd;
	public Sprite adSprite, frameSprite;
	public SpriteButton closeButton;

	public FullAdCard(final FullscreenSlot manager, final AssetProvider ap) {
		this.manager = manager;
		frameSprite = new Sprite(ap.getFrameTexture());
		closeButton = new SpriteButton(new Sprite(ap.getCloseTexture()), "close");
		closeButton.createHighlight();
	}

	public final void loadNextAd() {
		pressed = false;
		// The old texture is disposed before the sprite is dropped, because libGDX textures hold
		// GPU memory that garbage collection does not free.
		if (adSprite != null) adSprite.getTexture().dispose();
		adSprite = null;
		// advance to the next ad of the slot's list, if any is left
		if (manager.adList.ads.size() > 0 && manager.index <= manager.adList.ads.size() - 1) {
			manager.index = manager.context.nextIndex(manager.adList, manager.index);
			currentAd = manager.adList.getAd(manager.index);
		}
		else {
			currentAd = null;
		}
		final String imageId = currentAd != null ? currentAd.id : null;

		if (imageId == null) {
			adSprite = null;
			manager.context.listener.onAdFailed(AdType.GBFull, "NO_MORE_ADS");
			return;
		}

		// For example id 7 in landscape with version 3 gives f_7_l_3.jpg, so a new version or
		// orientation misses the cache and downloads again.
		this.fileName = "f_" + imageId + "_" + (AssetProvider.isLandscape() ? "l" : "p") + "_" + currentAd.version + ".jpg";
		final FileHandle file = Gdx.files.external("sollarel/" + fileName);
		// Cached files of 5120 bytes or less count as missing and are downloaded again.
		if (file.exists() && file.length() > 5120) {
			manager.context.log(fileName + " exists");
			// Loading is reported before the texture exists; the texture is built in postRunnable
			// because libGDX creates GL textures on the render thread.
			manager.context.listener.onAdLoaded(AdType.GBFull, this.fileName);
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					try {
						final FileHandle file = Gdx.files.external("sollarel/" + fileName);
						setTexture(new Texture(file));
					}
					catch (final Exception e) {
						// A cached file that cannot become a texture is reported and then fetched
						// again from the server.
						manager.context.listener.onAdFailed(AdType.GBFull, "ERROR_CREATING_TEXTURE");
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
		manager.context.log(fileName + " doesn't exists");
		manager.context.downloader.downloadImage(AssetProvider.baseUrl + "css/images/full/", this.fileName,
				new DownloadListenerAdapter() {
					@Override
					public void onTexture(Texture texture) {
						setTexture(texture);
						manager.context.listener.onAdLoaded(AdType.GBFull, fileName);
					}

					@Override
					public void onFile(String fileName, byte[] data) {
						// Bytes are cached only when external storage is available, and the parent
						// handler is called either way.
						if (Gdx.files.isExternalStorageAvailable()) {
							final FileHandle file = Gdx.files.external("sollarel/" + fileName);
							file.writeBytes(data, false);
						}
						super.onFile(fileName, data);
					}

					@Override
					public void onFailed(String error) {
						adSprite = null;
						manager.context.listener.onAdFailed(AdType.GBFull, error);
						manager.showNextAd();
					}
				});
	}

	private void setTexture(Texture texture) {
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		this.adSprite = new Sprite(texture);
		this.layout();

		if (pendingShow) {
			this.manager.context.interstitial.setActive(true);
		}
	}

	public final void layout() {
		if (this.adSprite == null) return;

		// resize image if it doesn't fit the base screen resolution
		final float w = this.adSprite.getWidth();
		final float h = this.adSprite.getHeight();
		final float sx = GameScreen.baseViewport.viewWidth * .75f;
		final float sy = GameScreen.baseViewport.viewHeight * .75f;
		// The image is fitted to 75% of the viewport in both directions, scaling up as well as
		// down: a 800x480 view gives a 600x360 box, and a 1200x600 image has swr 2, so sh is 300,
		// which fits, giving 600x300.
		final float swr = w / sx, shr = h / sy;
		float sw, sh;

		if (w > h) { // base image is landscape
			sh = h / swr;
			if (sh > sy) { // portrait dominant
				sw = w / shr;
				sh = sy;
			}
			else // landscape dominant
				sw = sx;
		}
		else { // base image is portrait
			sw = w / shr;
			if (sw > sx) { // landscape dominant
				sh = h / swr;
				sw = sx;
			}
			else // portrait dominant
				sh = sy;
		}

		this.adSprite.setSize(sw, sh);
		// The sprite is centered on the viewport position, the close button sits margin units in
		// from the sprite's x and y corner, and the frame is centered at its own unscaled size.
		this.adSprite.setPosition(GameScreen.baseViewport.position.x - this.adSprite.getWidth() / 2, GameScreen.baseViewport.position.y - this.adSprite.getHeight() / 2);
		this.closeButton.moveTo(this.adSprite.getX() + margin, this.adSprite.getY() + margin);
		this.frameSprite.setPosition(GameScreen.baseViewport.position.x - this.frameSprite.getWidth() / 2, GameScreen.baseViewport.position.y - this.frameSprite.getHeight() / 2);
	}

	public final boolean hitTest(float x, float y) {
		// With no sprite loaded nothing can be hit.
		return adSprite == null ? false : this.adSprite.getBoundingRectangle().contains(x, y);
	}
}
