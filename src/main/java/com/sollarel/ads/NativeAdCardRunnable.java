package com.sollarel.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.sollarel.ads.AdListener2.AdType;

// loads the cached native ad image, downloading it again if the texture can't be created
public final class NativeAdCardRunnable implements Runnable {
	final NativeAdCard	card;
	
	public NativeAdCardRunnable(final NativeAdCard card) {
		this.card = card;
	}
	
	@Override
	public final void run() {
		try {
			final FileHandle file = Gdx.files.external("sollarel/" + this.card.fileName);
			final Texture texture = new Texture(file);
			this.card.setTexture(texture);
		}
		catch (final Exception e) {
			// A cached file that can't become a texture is reported first and then downloaded
			// again.
			this.card.manager.context.listener.onAdFailed(AdType.GBNative, "ERROR_CREATING_TEXTURE");
			this.card.downloadAd();
		}
	}
}
