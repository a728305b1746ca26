/*
 * Holds one card of the "more games" carousel. The constructor picks the card's ad, sizes the
 * shared frame to the card, gives it a random heading at its speed and loads the other game's icon
 * from the external-storage cache or by download. position is the card's centre; updateBounds
 * recentres the frame and icon on it and must follow every move. Touch handling runs touchDown,
 * then touchDragged, then isUnder on release, which opens the ad only if the card was both pressed
 * and released on itself.
 */
package com.sollarel.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.sollarel.ads.AdListener2.AdType;
import com.sollarel.ads.slots.CarouselSlot;
import com.b.f.DownloadListenerAdapter;

// one floating card of the "more games" carousel: a frame with the other game's icon
public final class StackCard {
	public CarouselSlot host;
	public AdItem ad;
	public Sprite sprite, icon;
	public Vector2 position = new Vector2(), velocity = new Vector2();
	public Circle circle = new Circle();
	/**
	 * radius, half the card height, is the size updateCircle gives the collision circle.
	 */
	public float scale = 1, speed = 120, radius;
	public float areaHalfWidth, areaHalfHeight;
	// dragged: sent to the close button's corner; held: under the finger
	public boolean dragged, held;
	public boolean wobbling;
	public float wobbleProgress, wobbleStep = .2f, wobbleValue, wobbleWidth = 1, wobbleHeight = 1.5f, wobbleSign = 1;
	public int wobbleCount;
	private String fileName;

	public StackCard(final CarouselSlot host, final int index) {
		this.host = host;
		this.ad = host.adList.getAd(index);
		this.sprite = new Sprite(host.context.getFrameTexture());
		this.sprite.setSize(CardStack.cardWidth * scale, CardStack.cardHeight * scale);
		this.radius = CardStack.cardHeight * scale / 2;
		// The starting velocity has length speed and a random direction.
		this.velocity.setToRandomDirection().scl(speed);
		this.fileName = "i_" + ad.id + "_" + ad.version + ".png";

		final FileHandle file = Gdx.files.external("sollarel/" + fileName);
		// The same cache rule as the banner applies: an icon file over 5120 bytes is used, and
		// anything smaller is downloaded again; the texture is made on the render thread.
		if (file.exists() && file.length() > 5120) {
			host.context.log(fileName + " exists");
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					try {
						setTexture(new Texture(Gdx.files.external("sollarel/" + fileName)));
					}
					catch (final Exception e) {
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
		host.context.log(fileName + " doesn't exists");
		host.context.downloader.downloadImage(AssetProvider.baseUrl + "css/images/more/", fileName, new DownloadListenerAdapter() {
			@Override
			public void onTexture(Texture texture) {
				setTexture(texture);
			}

			@Override
			public void onFile(String fileName, byte[] data) {
				if (Gdx.files.isExternalStorageAvailable()) {
					Gdx.files.external("sollarel/" + fileName).writeBytes(data, false);
				}
			}

			@Override
			public void onFailed(String error) {
				// A failed icon leaves the card showing only its frame; the failure is just
				// reported.
				host.context.listener.onAdFailed(AdType.GBMore, error);
			}
		});
	}

	private void setTexture(Texture texture) {
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		icon = new Sprite(texture);
		// The icon is a square whose side is 80% of the card width, centred on the card by
		// updateBounds.
		icon.setSize(CardStack.cardWidth * scale * .8f, CardStack.cardWidth * scale * .8f);
		updateBounds();
	}

	// a docked card floats again when the stack is shown
	public final void setPosition(final float x, final float y) {
		position.set(x, y);
		dragged = false;
		held = false;
		updateBounds();
	}

	// the card stays docked where it was sent
	public final void launch() {
		held = false;
		updateBounds();
	}

	public final void updateBounds() {
		sprite.setPosition(position.x - sprite.getWidth() / 2, position.y - sprite.getHeight() / 2);
		if (icon != null) icon.setPosition(position.x - icon.getWidth() / 2, position.y - icon.getHeight() / 2);
	}

	public final void updateCircle() {
		circle.set(position.x, position.y, radius);
	}

	// turns away from the given point at the card's speed
	public final void bounceFrom(final float x, final float y) {
		// Example: a card at (10, 0) bouncing from (0, 0) gets velocity (120, 0); bouncing from
		// its own position leaves a zero vector, and the card stops.
		velocity.set(position.x - x, position.y - y).nor().scl(speed);
	}

	// a squash along the axis that hit an edge, three swings, then the card's size again
	public final void setWobble(final boolean on, final boolean horizontal) {
		if (on) {
			// Turning the wobble on again while it runs keeps its progress; a horizontal hit
			// starts the swing with sign -1.
			if (wobbling) return;
			wobbleProgress = 0;
			wobbleCount = 0;
			wobbleSign = horizontal ? -1 : 1;
		}
		else {
			// Turning the wobble off restores the full card size and recentres the frame.
			sprite.setSize(CardStack.cardWidth * scale, CardStack.cardHeight * scale);
			updateBounds();
		}
		wobbling = on;
	}

	public final boolean touchDown(final float x, final float y) {
		held = sprite.getBoundingRectangle().contains(x, y);
		return held;
	}

	public final boolean touchDragged(final float x, final float y) {
		if (held) {
			position.set(x, y);
			updateBounds();
		}
		return held;
	}

	// released on the card it was pressed on: opens that game's page
	public final boolean isUnder(final float x, final float y) {
		// held is cleared on every release, so a later release cannot open the ad without a new
		// press.
		final boolean hit = held && sprite.getBoundingRectangle().contains(x, y);
		held = false;
		if (hit) host.context.onAdClicked(AdType.GBMore, ad);
		return hit;
	}
}
