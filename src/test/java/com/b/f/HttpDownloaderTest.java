package com.b.f;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Texture;
import com.game.HeadlessGdx;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpDownloaderTest {
    HttpServer server;
    String base;
    byte[] png;
    final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    final DownloadListener listener = new DownloadListenerAdapter() {
        public void onText(String text) { results.add(text); }
        public void onFile(String name, byte[] bytes) { results.add(name); results.add(bytes); }
        public void onTexture(Texture texture) { results.add(texture); }
        public void onFailed(String url) { results.add("failed " + url); }
    };

    @Before
    public void setUp() throws Exception {
        HeadlessGdx.init();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", out);
        png = out.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/links.txt") ? "1,com.x,X,2".getBytes(StandardCharsets.UTF_8)
                    : path.equals("/b.png") ? png : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs the main-thread runnables the downloader posts until a result arrives. */
    Object next() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ((HeadlessApplication) Gdx.app).executeRunnables();
            Object result = results.poll(10, TimeUnit.MILLISECONDS);
            if (result != null) return result;
        }
        throw new AssertionError("no result");
    }

    @Test
    public void deliversTextAndImageAndReportsAFailedStatus() throws Exception {
        HttpDownloader downloader = new HttpDownloader();
        downloader.downloadResource(base, "links.txt", HttpDownloader.ResourceType.TEXT, listener);
        assertEquals("1,com.x,X,2", next());

        downloader.downloadImage(base, "b.png", listener);
        assertEquals("b.png", next());
        assertArrayEquals(png, (byte[]) next());
        Texture texture = (Texture) next();
        assertEquals(3, texture.getWidth());
        assertEquals(2, texture.getHeight());

        downloader.downloadResource(base, "missing.txt", HttpDownloader.ResourceType.TEXT, listener);
        assertEquals("failed " + base + "missing.txt", next());
    }
}
