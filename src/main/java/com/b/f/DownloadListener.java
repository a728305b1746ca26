/*
 * Callbacks for download results: a decoded texture, a failure with its URL, raw file bytes, or
 * text.
 */
package com.b.f;

import com.badlogic.gdx.graphics.Texture;

public interface DownloadListener {
    public void onTexture(final Texture texture);

    public void onFailed(final String imageUrl);

    public void onFile(final String fileUrl, final byte[] fileBytes);

    public void onText(final String text);
}
