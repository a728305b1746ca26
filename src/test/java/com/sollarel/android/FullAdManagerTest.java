/*
 * Under Robolectric, checks that FullAdManager loads its links list, picks an ad, and downloads or
 * reuses the cached full-screen image, and that GBANDFullAdActivity shows that ad and reports
 * clicks and closes. serveAds builds a 200x300 noise JPEG and serves it and a two-line links file
 * from a local server, then points AdUtils.baseUrl at it. The links handler waits on listenerSet,
 * which loadAd releases once the manager's constructor has returned. loadAd then idles the main
 * looper until the loader is ready and checks the chosen ad and the scaled bitmap.
 */
package com.sollarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FullAdManagerTest {
    private HttpServer server;
    private final CountDownLatch listenerSet = new CountDownLatch(1);
    private final AtomicInteger imageRequests = new AtomicInteger();
    private byte[] jpeg;
    private int closed;

    @Before
    public void serveAds() throws Exception {
        // Random pixels with a fixed seed give the same JPEG each run and keep it large enough for
        // the over-1000-byte cache check.
        BufferedImage image = new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 200; x++)
                image.setRGB(x, y, random.nextInt());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        jpeg = out.toByteArray();
        // The manager is built as Zombies, and the tests expect Runner, the line that is not this
        // game; its number 7 appears in the image name f_Runner_p_7.jpg.
        byte[] links = "Zombies,com.garbetia.zombies,Zombies,3\r\nRunner,com.garbetia.runner,Runner,7\r\n"
                .getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/linksGBFull.txt", exchange -> {
            try {
                // FullAdManager starts the request before it sets the loader's listener
                listenerSet.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // links is already bytes, so its length is the exact body size.
            exchange.sendResponseHeaders(200, links.length);
            exchange.getResponseBody().write(links);
            exchange.close();
        });
        server.createContext("/css/images/full/f_Runner_p_7.jpg", exchange -> {
            imageRequests.incrementAndGet();
            exchange.sendResponseHeaders(200, jpeg.length);
            exchange.getResponseBody().write(jpeg);
            exchange.close();
        });
        server.start();
        AdUtils.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private FullAdManager loadAd() throws InterruptedException {
        FullAdManager manager = new FullAdManager(RuntimeEnvironment.getApplication(), "Zombies");
        listenerSet.countDown();
        manager.listener = new FullAdManager.ManagerListener() {
            public void onAdReady() {
            }
            public void onAdFailed() {
            }
            public void onAdClosed() {
                closed++;
            }
        };
        // Up to 500 passes 20 ms apart, about ten seconds; each pass runs the tasks queued on the
        // main looper.
        for (int i = 0; i < 500 && !manager.loader.ready; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(manager.loader.ready);
        assertEquals("Runner", manager.loader.adInfo.name);
        assertEquals(FullAdManager.screenWidth, manager.loader.adInfo.bitmap.getWidth());
        // The 200x300 source keeps its 2:3 ratio when scaled to the screen width, so the height is
        // one and a half times the width.
        assertEquals(FullAdManager.screenWidth * 3 / 2, manager.loader.adInfo.bitmap.getHeight());
        return manager;
    }

    @Test
    public void downloadsTheFirstOtherAppsAdCachesItAndShowsIt() throws Exception {
        FullAdManager manager = loadAd();
        assertEquals(1, imageRequests.get());
        // The download is also written under adcache on external storage, named as on the server.
        File cached = new File(Environment.getExternalStorageDirectory(), "adcache/f_Runner_p_7.jpg");
        assertTrue(cached.length() > 1000);

        // Stored before the activity is built; the activity then shows this ad, and closes reach
        // the manager's listener through the relay.
        GBANDFullAdActivity.setAd(manager.loader.adInfo, new FullAdCallbackRelay(manager.loader));
        ActivityController<GBANDFullAdActivity> controller = Robolectric.buildActivity(GBANDFullAdActivity.class).setup();
        // The content view's first child holds the ad image at index 0 and the close button at
        // index 1.
        ViewGroup base = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        ImageView adImage = (ImageView) base.getChildAt(0);
        assertSame(manager.loader.adInfo.bitmap, ((BitmapDrawable) adImage.getBackground()).getBitmap());
        ImageButton close = (ImageButton) base.getChildAt(1);
        assertEquals(FullAdManager.screenWidth / 6, close.getLayoutParams().width);

        // A tap on the image opens the market page of the ad's package, with a referrer parameter.
        adImage.performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().startsWith("market://details?id=com.garbetia.runner&referrer="));

        close.performClick();
        assertEquals(1, closed);
        assertTrue(controller.get().isFinishing());

        // This second activity is built without a new setAd; pressing back counts as a close too,
        // so closed reaches 2.
        GBANDFullAdActivity back = Robolectric.buildActivity(GBANDFullAdActivity.class).setup().get();
        back.onBackPressed();
        assertEquals(2, closed);
        assertTrue(back.isFinishing());
    }

    @Test
    public void usesTheCachedImageWithoutDownloading() throws Exception {
        // The image is in the cache before loading, so the loaded ad must come with no image
        // request.
        File cached = new File(Environment.getExternalStorageDirectory(), "adcache/f_Runner_p_7.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), jpeg);
        loadAd();
        assertEquals(0, imageRequests.get());
    }
}
