/*
 * Empty implementations of every DownloadListener callback, so a subclass overrides only the
 * results it cares about.
 */
package com.b.f;

import com.badlogic.gdx.graphics.Texture;

public class DownloadListenerAdapter implements DownloadListener {

    @Override
    public void onTexture(final Texture texture) {
    }

    @Override
    public void onFailed(final String imageUrl) {
    }

    @Override
    public void onFile(final String fileUrl, final byte[] fileBytes) {
    }

    @Override
    public void onText(final String text) {
    }
}
