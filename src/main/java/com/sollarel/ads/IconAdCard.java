/*
 * Shows one square icon ad for an IconSlot, in the same flow as the fullscreen card but with PNG
 * files from the more image folder. loadNextAd picks the slot's next AdItem and loads its cached
 * file or downloads it; setTexture sizes the icon to iconSize and places it through layout. layout
 * keeps the chosen alignments, which later calls from setTexture reuse with the viewport center as
 * the point.
 */
package com.sollarel.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.sollarel.ads.AdListener2.AdType;
import com.sollarel.ads.slots.IconSlot;
import com.game.view.Anchor.Alignment;
import com.b.f.DownloadListenerAdapter;
import com.game.core.GameScreen;

public final class IconAdCard {
	public AdItem adItem;
	public IconSlot manager;
	public Sprite icon;
	private Vector2 position = new Vector2();
	public static float iconSize = 90;
	public static float offsetX = 0, offsetY = 0;
	public static float pulseStep = .015f;
	public float alpha;
	public Alignment anchorX = Alignment.CENTER, anchorY = Alignment.BOTTOM;
	public int pulseDirection = 1;
	public boolean pendingShow;
	private String fileName;

	public IconAdCard(final IconSlot manager) {
		this.manager = manager;
	}

	public final void loadNextAd() {
		// Disposing the old texture frees its GPU memory before the reference is lost.
		if (this.icon != null) this.icon.getTexture().dispose();
		this.icon = null;
		// advance to the next ad of the slot's list, if any is left
		if (manager.adList.ads.size() > 0 && manager.index <= manager.adList.ads.size() - 1) {
			manager.index = manager.context.nextIndex(manager.adList, manager.index);
			adItem = manager.adList.getAd(manager.index);
		}
		else {
			adItem = null;
		}
		final String imageId = adItem != null ? adItem.id : null;

		if (imageId == null) {
			icon = null;
			manager.context.listener.onAdFailed(AdType.GBIcon, "NO_MORE_ADS");
			return;
		}

		// For example id 12 with version 2 gives i_12_2.png; unlike fullscreen images the name has
		// no orientation part.
		fileName = "i_" + imageId + "_" + adItem.version + ".png";
		final FileHandle file = Gdx.files.external("sollarel/" + fileName);
		// Files of 5120 bytes or less are treated as missing and downloaded again.
		if (file.exists() && file.length() > 5120) {
			manager.context.log(fileName + " exists");
			// Loading is reported early, and the texture is built on the render thread through
			// postRunnable.
			manager.context.listener.onAdLoaded(AdType.GBIcon, this.fileName);
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					try {
						final FileHandle file = Gdx.files.external("sollarel/" + fileName);
						setTexture(new Texture(file));
					}
					catch (final Exception e) {
						// An unreadable cached file is reported and fetched again.
						manager.context.listener.onAdFailed(AdType.GBIcon, "ERROR_CREATING_TEXTURE");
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
		this.manager.context.log(fileName + " doesn't exists");
		this.manager.context.downloader.downloadImage(AssetProvider.baseUrl + "css/images/more/", this.fileName, new DownloadListenerAdapter() {
			@Override
			public void onTexture(Texture texture) {
				manager.context.listener.onAdLoaded(AdType.GBIcon, fileName);
				setTexture(texture);
			}

			@Override
			public void onFile(String fileName, byte[] data) {
				// The bytes are cached only when external storage is available; the parent handler
				// still runs.
				if (Gdx.files.isExternalStorageAvailable()) {
					final FileHandle file = Gdx.files.external("sollarel/" + fileName);
					file.writeBytes(data, false);
				}
				super.onFile(fileName, data);
			}

			@Override
			public void onFailed(String error) {
				// A failed download clears the icon and asks the slot for its next ad.
				icon = null;
				manager.context.listener.onAdFailed(AdType.GBIcon, error);
				manager.showNextAd();
			}
		});
	}

	private void setTexture(Texture texture) {
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		this.icon = new Sprite(texture);
		this.icon.setSize(iconSize, iconSize);
		// The origin at the center makes any rotation or scaling pivot around the middle of the
		// icon.
		this.icon.setOrigin(iconSize / 2, iconSize / 2);
		// The position is reset to the viewport center, keeping only the stored alignments.
		this.layout(anchorX, anchorY, GameScreen.baseViewport.viewWidth / 2, GameScreen.baseViewport.viewHeight / 2);

		if (pendingShow) {
			this.manager.setActive(true);
		}
	}

	public final void layout(final Alignment xAlign, final Alignment yAlign, final float x, final float y) {
		this.anchorX = xAlign;
		this.anchorY = yAlign;
		// Alignments and position are stored before the null check, so they are kept even when no
		// icon has loaded yet.
		this.position.set(this.manager.context.anchor.alignedOffset(this.anchorX, x, 0), this.manager.context.anchor.alignedOffset(this.anchorY, y, 0));

		if (this.icon == null) return;

		float px = this.position.x, py = this.position.y;

		// The chosen edge is placed on the point: with iconSize 90 and x 400, CENTER gives px 355
		// and RIGHT gives 310.
		switch (this.anchorX) {
			case CENTER:
				px -= this.icon.getWidth() / 2;
				break;
			case LEFT:
				break;
			case RIGHT:
				px -= this.icon.getWidth();
				break;
		}

		// BOTTOM keeps the point as the lower edge, while TOP subtracts the whole height.
		switch (this.anchorY) {
			case BOTTOM:
				break;
			case CENTER:
				py -= this.icon.getHeight() / 2;
				break;
			case TOP:
				py -= this.icon.getHeight();
				break;
		}

		// The static offsets, shared by every icon card, are added after alignment.
		px += offsetX;
		py += offsetY;
		this.icon.setPosition(px, py);
	}

	public final boolean hitTest(float x, float y) {
		return this.icon == null ? false : this.icon.getBoundingRectangle().contains(x, y);
	}
}
