/*
 * Holds the image of one native ad for a NativeSlot. fileName and ad are set from outside;
 * downloadAd fetches that file into the external cache, setTexture wraps the texture in a sprite,
 * and layout scales it to fit the whole viewport and places it by the static anchors around the
 * GameBase view center. A failed download is reported and makes the slot move on through
 * showNextAd.
 */
package com.sollarel.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.sollarel.ads.AdListener2.AdType;
import com.sollarel.ads.slots.NativeSlot;
import com.game.view.Anchor.Alignment;
import com.b.f.DownloadListenerAdapter;
import com.game.core.GameBase;
import com.game.core.GameScreen;

public final class NativeAdCard {
	public static float designWidth = 480, minHeight = 256, maxHeight = 512, maxWidth = designWidth;
	public static float offsetX = 0, offsetY = 0;
	/**
	 * The anchors are static, so the private layout overload overwrites them for every native
	 * card.
	 */
	public static Alignment anchorX = Alignment.LEFT, anchorY = Alignment.CENTER;
	public NativeSlot manager;
	public String fileName;
	public boolean pendingShow;
	public AdItem ad;
	public Sprite sprite;
	private Vector2 position = new Vector2();

	public NativeAdCard(final NativeSlot manager) {
		this.manager = manager;
	}

	public final void downloadAd() {
		this.manager.context.log(this.fileName + " doesn't exists");
		// Native images are read from the same full folder as fullscreen ads.
		this.manager.context.downloader.downloadImage(AssetProvider.baseUrl + "css/images/full/", this.fileName, new DownloadListenerAdapter() {
			@Override
			public void onTexture(Texture texture) {
				// Loading is reported before setTexture runs.
				manager.context.listener.onAdLoaded(AdType.GBNative, fileName);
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
				// Clearing the sprite makes hitTest false and makes layout skip placement.
				sprite = null;
				manager.context.listener.onAdFailed(AdType.GBNative, error);
				manager.showNextAd();
			}
		});
	}

	/**
	 * Package-private, so the cached-file loader in this package can hand it a texture.
	 */
	final void setTexture(Texture texture) {
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		this.sprite = new Sprite(texture);
		this.layout();

		if (this.pendingShow) {
			this.manager.setActive(true);
		}
	}

	public final void layout() {
		if (this.sprite != null) {
			final float w = this.sprite.getWidth();
			final float h = this.sprite.getHeight();
			final float sx = GameScreen.baseViewport.viewWidth;
			final float sy = GameScreen.baseViewport.viewHeight;
			// Unlike the fullscreen card, the box is the whole viewport: an 800x480 view and a
			// 400x400 image take the portrait branch, shr is 0.833, sw is 480, which fits, giving
			// 480x480.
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

			this.sprite.setSize(sw, sh);
			// The origin at the center makes rotation or scaling pivot around the middle.
			this.sprite.setOrigin(this.sprite.getWidth() / 2, this.sprite.getHeight() / 2);
		}

		// This also runs without a sprite, so the position is stored for a later load.
		this.layout(anchorX, anchorY, GameBase.viewCenterX, GameBase.viewCenterY);
	}

	private void layout(final Alignment xAlign, final Alignment yAlign, final float x, final float y) {
		anchorX = xAlign;
		anchorY = yAlign;
		this.position.set(this.manager.context.anchor.alignedOffset(anchorX, x, 0), this.manager.context.anchor.alignedOffset(anchorY, y, 0));

		if (this.sprite == null) return;

		float px = this.position.x, py = this.position.y;

		// CENTER subtracts half the width and RIGHT the whole width, so that edge lands on the
		// point.
		switch (anchorX) {
			case CENTER:
				px -= this.sprite.getWidth() / 2;
				break;
			case LEFT:
				break;
			case RIGHT:
				px -= this.sprite.getWidth();
				break;
		}

		// TOP subtracts the whole height and BOTTOM keeps the point as the lower edge.
		switch (anchorY) {
			case BOTTOM:
				break;
			case CENTER:
				py -= this.sprite.getHeight() / 2;
				break;
			case TOP:
				py -= this.sprite.getHeight();
				break;
		}

		// The static offsets, shared by every native card, are added after alignment.
		px += offsetX;
		py += offsetY;
		this.sprite.setPosition(px, py);
	}

	public final boolean hitTest(float x, float y) {
		// With no sprite nothing can be hit.
		return this.sprite == null ? false : this.sprite.getBoundingRectangle().contains(x, y);
	}
}
