/*
 * Sends HTTP GET requests through Gdx.net and hands the results to a DownloadListener. The
 * response arrives on a network thread, where the body is read. Each listener call is then posted
 * to the application thread with postRunnable, which keeps Texture creation where the GL context
 * exists. TEXT bodies arrive as strings. IMAGE bodies go to onFile and then become a Texture.
 * Non-200 statuses and transport errors produce onFailed. A null listener is allowed throughout.
 */
package com.b.f;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.net.HttpStatus;

public final class HttpDownloader {

    public enum ResourceType {TEXT, IMAGE, LARGE};

    public boolean debug = false;

    /**
     * The byte argument is ignored; both constructors leave debug logging off.
     */
    public HttpDownloader(byte ignored) {
        debug = false;
    }

    public HttpDownloader() {
        this((byte) 0);
    }

    /**
     * PUBLIC API METHODS
     * */

    public final void downloadImage(final String impresionId, final String imageUrl, final DownloadListener listener) {
        // Shorthand for an IMAGE request; the listener gets onFile and then onTexture, or
        // onFailed.
        downloadResource(impresionId, imageUrl, ResourceType.IMAGE, listener);
    }

    /**
     * Download any type of resource
     *
     * @param impressionId the first part of the requested url
     * @param remoteUrl the rest of the requested url, also used as name in the logs and for caching
     * @param type TEXT to receive a String, IMAGE to receive a Texture
     * @param downloadListener a listener to be notified with the downloaded content
     *
     */
    public final void downloadResource(final String impressionId, final String remoteUrl, final ResourceType type, final DownloadListener downloadListener) {
        // Plain concatenation with no separator added, so "ab" and "c.png" give "abc.png";
        // onFailed reports this full string, while the logs and onFile use remoteUrl alone.
        final String resourceUrl = impressionId + remoteUrl;

        log("trying to download " + resourceUrl);

        final HttpRequest httpGet = new HttpRequest(HttpMethods.GET);
        httpGet.setUrl(resourceUrl);
        // A GET request carries no body.
        httpGet.setContent(null);

        // This listener runs off the application thread, so every listener call below is posted
        // back with postRunnable rather than made directly.
        Gdx.net.sendHttpRequest(httpGet, new HttpResponseListener() {
            // In a different thread
            @Override
            public void handleHttpResponse(final HttpResponse httpResponse) {
                final int statusCode = httpResponse.getStatus().getStatusCode();
                log("HTTP Request status: " + statusCode + " for " + remoteUrl);

                // Only status 200 counts as success; any other code, including other 2xx codes,
                // goes to onFailed.
                if (statusCode == HttpStatus.SC_OK) {
                    switch (type) {

                        // The body is read here on the network thread; only the listener call is
                        // deferred.
                        case TEXT: {
                            // retrieve data from httpResponse
                            final String responseString = httpResponse.getResultAsString();

                            // switch to main thread
                            Gdx.app.postRunnable(new Runnable() {
                                // running in the main thread
                                @Override
                                public void run() {
                                    log("postRunnable \n" + responseString);
                                    if (downloadListener != null) {
                                        downloadListener.onText(responseString);
                                    }
                                }
                            });
                            break;
                        }

                        case IMAGE: {
                            // retrieve data from httpResponse
                            final byte[] imageBytes = httpResponse.getResult();

                            // switch to main thread
                            Gdx.app.postRunnable(new Runnable() {
                                // running in the main thread
                                @Override
                                public void run() {
                                    try {
                                        // the stored file
                                        if (downloadListener != null) {
                                            try {
                                                // onFile runs before decoding, and any exception
                                                // from it is only logged, so the texture is still
                                                // built.
                                                downloadListener.onFile(remoteUrl, imageBytes);
                                            } catch (final Exception e) {
                                                log("Failed to cache the file: " + remoteUrl);
                                            }
                                        }

                                        // Failures while decoding or uploading land in the outer
                                        // catch and become onFailed with the full URL.
                                        final Pixmap pixmap = new Pixmap(imageBytes, 0, imageBytes.length);
                                        final Texture texture = new Texture(pixmap);
                                        // The Pixmap is not needed once its pixels are uploaded;
                                        // the Texture is not disposed here and passes to the
                                        // listener.
                                        pixmap.dispose();
                                        log("texture " + texture + " width " + texture.getWidth() + " height "
                                                + texture.getHeight() + " name " + remoteUrl);

                                        if (downloadListener != null) {
                                            downloadListener.onTexture(texture);
                                        }
                                    } catch (final Exception e) {
                                        log("Failed to create the texture: " + remoteUrl);
                                        if (downloadListener != null) {
                                            downloadListener.onFailed(resourceUrl);
                                        }
                                    }
                                }
                            });
                            break;
                        }

                        // Reads the body on the network thread and posts log messages about its
                        // start and size; no listener callback is made.
                        case LARGE: {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    log("Retrieving large file..." + remoteUrl);
                                }
                            });

                            final byte[] imageBytes = httpResponse.getResult();

                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    log("Retrieved large file: " + imageBytes.length);
                                }
                            });
                            break;
                        }
                    }
                } else {
                    // An error ocurred
                    log("An error ocurred since statusCode is not OK " + remoteUrl);

                    // switch to main thread
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadListener != null) {
                                downloadListener.onFailed(resourceUrl);
                            }
                        }
                    });
                }
            }

            @Override
            public void failed(final Throwable t) {
                // switch to main thread
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadListener != null) {
                            downloadListener.onFailed(resourceUrl);
                        }
                    }
                });

                log("Failed to perform the HTTP Request: " + t.getMessage() + " name " + remoteUrl);
                t.printStackTrace();
            }

            @Override
            public void cancelled() {
                // Cancellation only logs; the listener receives no callback.
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        log("HTTP request cancelled name " + remoteUrl);
                    }
                });
            }
        });
    }

    /**
     * Writes under the GW tag only while debug is true; callers still build the message string
     * when it is dropped.
     */
    final void log(final String msg) {
        if (debug) Gdx.app.log("GW", msg);
    }

}
