/*
 * Runs AssetProvider's ad slots against a local HTTP server that serves files from stubs/adserver,
 * with libGDX headless, so slot filling and image caching can be checked without the network.
 * serveStubs starts the server on a free port and points AssetProvider.baseUrl at it. It also
 * wraps Gdx.files so external paths land in the temporary folder, and creates a GameApp whose
 * platform proxy records ad callbacks into events. start initialises the provider and pumps the
 * app's posted runnables until every slot has its image. Tests then inspect requests, events and
 * the cache folder, and stop undoes the server, the file wrapper and the baseUrl.
 */
package com.sollarel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.game.HeadlessGdx;
import com.game.core.GameApp;
import com.game.core.GameScreen;
import com.game.core.SocialHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The ad library against stubs/adserver served on 127.0.0.1; the image cache lives in a temporary folder. */
public class AssetProviderTest {
    @Rule
    public TemporaryFolder cache = new TemporaryFolder();

    /**
     * Synchronized because the server's handler thread adds paths while the test thread reads
     * them.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Paths listed here get a 404 even when the stub file exists; tests fill it before start, so
     * before any request.
     */
    private final Set<String> missing = new HashSet<String>();
    private HttpServer server;
    private Files files;

    @Before
    public void serveStubs() throws Exception {
        HeadlessGdx.init();
        // Port 0 lets the system pick a free port, which is read back for baseUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            File file = new File("stubs/adserver" + path);
            byte[] body = missing.contains(path) || !file.isFile() ? null : java.nio.file.Files.readAllBytes(file.toPath());
            // A length of -1 sends the 404 with no body at all.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AssetProvider.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        // Gdx.files.external("sollarel/...") is the image cache: point it at the temporary folder
        files = Gdx.files;
        // Only external is rerouted, to a path under the temporary folder; every other Files
        // method goes to the saved original. For example, external("sollarel/i_101_2.png") becomes
        // absolute(<root>/sollarel/i_101_2.png).
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class},
                (proxy, method, args) -> method.getName().equals("external")
                        ? files.absolute(cache.getRoot() + "/" + args[0]) : method.invoke(files, args));

        // the game's platform object is its AdListener2; this one records what reaches it
        SocialHandler platform = (SocialHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SocialHandler.class, AdListener2.class}, (proxy, method, args) -> {
                    // Two-argument calls are logged as name, first argument and a value; an AdItem
                    // value is logged by its packageId. For example: "onAdFailed GBFull <image
                    // url>". Calls with any other argument count log only the method name.
                    Object value = args != null && args.length == 2 && args[1] instanceof AdItem ? ((AdItem) args[1]).packageId
                            : args != null && args.length == 2 ? args[1] : null;
                    events.add(method.getName() + (args != null && args.length == 2 ? " " + args[0] + " " + value : ""));
                    return method.getReturnType() == boolean.class ? false : null;
                });
        // create() runs the app's setup with a screen that draws nothing.
        new GameApp(platform) {
            @Override
            public GameScreen createScreen() {
                return new GameScreen() {
                    @Override
                    public void draw(float dt) {
                    }
                };
            }
        }.create();
        // no resize() has laid out the base viewport
        GameScreen.baseViewport.viewWidth = 854;
        // The view is laid out as 854x480 with its centre at half of each size, (427, 240).
        GameScreen.baseViewport.viewHeight = 480;
        GameScreen.baseViewport.position.set(427, 240, 0);
    }

    @After
    public void stop() {
        server.stop(0);
        Gdx.files = files;
        // Resets baseUrl to a fixed address so no later test keeps this run's port.
        AssetProvider.baseUrl = "http://adserver.example/";
    }

    private static AssetProvider start() throws InterruptedException {
        AssetProvider.init();
        AssetProvider.getInstance().initAdSlots();
        AssetProvider ap = AssetProvider.getInstance();
        // The slots count as filled when the interstitial, both banners and the icon have images
        // and the more-games carousel has 3 cards, each with an icon.
        BooleanSupplier filled = () -> ap.interstitial.view.adSprite != null && ap.bannerSlot.view.sprite != null
                && ap.icon.content.icon != null && ap.banner.view.sprite != null && ap.moreGames.carousel.cardCount == 3
                && ap.moreGames.carousel.cards.stream().allMatch(card -> card.icon != null);
        long end = System.currentTimeMillis() + 10000;
        while (!filled.getAsBoolean()) {
            assertTrue("slots not filled in time", System.currentTimeMillis() < end);
            ((HeadlessApplication) Gdx.app).executeRunnables();
            Thread.sleep(5);
        }
        return ap;
    }

    @Test
    public void aMissingImageMovesTheSlotOnToTheNextAd() throws Exception {
        // Ad 101's full image answers 404, so the interstitial ends on ad 102, and the platform
        // hears onAdFailed with placement GBFull and that image's URL.
        missing.add("/css/images/full/f_101_l_2.jpg");
        AssetProvider ap = start();
        assertEquals("102", ap.interstitial.view.currentAd.id);
        assertTrue(events.contains("onAdFailed GBFull " + AssetProvider.baseUrl + "css/images/full/f_101_l_2.jpg"));
    }

    @Test
    public void aCachedImageIsUsedWithoutADownload() throws Exception {
        // Ad 101's icon is put in the cache beforehand. It must be used with no request, while ad
        // 102's icon is still downloaded and written to the cache at over 5120 bytes.
        File cached = new File(cache.getRoot(), "sollarel/i_101_2.png");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File("stubs/adserver/css/images/more/i_101_2.png").toPath(), cached.toPath());
        AssetProvider ap = start();
        assertEquals("101", ap.icon.content.adItem.id);
        assertFalse(requests.contains("/css/images/more/i_101_2.png"));
        assertTrue(requests.contains("/css/images/more/i_102_1.png"));
        assertTrue(new File(cache.getRoot(), "sollarel/i_102_1.png").length() > 5120);
    }
}
