/*
 * Each test starts the game through GameRunner, which waits for the main menu. It then taps points
 * of the 854x480 screen, with y down. It checks the menu's state field, the URIs recorded instead
 * of opened, saved preferences and which ad slots are active. Some tests replace the music,
 * Gdx.app or Gdx.graphics with proxies to watch play and pause, exit or display mode calls. The
 * Gdx fields are put back in finally blocks.
 */
package com.garbetia.stupid.bloody.zombies.monsters.menu;

import static com.garbetia.stupid.bloody.zombies.monsters.GameRunner.back;
import static com.garbetia.stupid.bloody.zombies.monsters.GameRunner.frames;
import static com.garbetia.stupid.bloody.zombies.monsters.GameRunner.openedUris;
import static com.garbetia.stupid.bloody.zombies.monsters.GameRunner.runAdsUntil;
import static com.garbetia.stupid.bloody.zombies.monsters.GameRunner.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.game.core.Config;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;
import com.garbetia.stupid.bloody.zombies.monsters.GameRunner;
import com.sollarel.ads.AssetProvider;
import com.sollarel.ads.StackCard;
import com.sollarel.ads.slots.CarouselSlot;
import com.sollarel.ads.slots.MenuPanel;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The main menu and its settings panel, the ad slots it shows, and the desktop keys; driven by taps on 854x480. */
public class MainMenuTest {
    private MainMenuScreen menu;

    private void startAndOpenSettings() throws Exception {
        GameRunner.start();
        // One frame is enough: start already ran until the main menu was current, so the check
        // returns it without rendering.
        menu = GameRunner.runUntil(MainMenuScreen.class, 1);
        tap(674, 330);
        // Half a second for the settings state to take effect.
        frames(30);
        assertEquals(menu.stateSettings, menu.state);
    }

    private static String lastUri() {
        // Gives "" when nothing was opened, so the comparison fails with a readable value instead
        // of throwing.
        return openedUris.isEmpty() ? "" : openedUris.get(openedUris.size() - 1);
    }

    @Test
    public void soundButtonPausesAndPlaysTheMusicAndIsSaved() throws Exception {
        startAndOpenSettings();
        boolean[] playing = {true};
        // The proxy tracks play and pause in playing[0], starting as playing, and reports it from
        // isPlaying. Any other call returns 0f, false or null.
        GameAssets.instance.music.music = (Music) Proxy.newProxyInstance(Music.class.getClassLoader(),
                new Class<?>[] {Music.class}, (proxy, method, args) -> {
                    if (method.getName().equals("play")) playing[0] = true;
                    if (method.getName().equals("pause")) playing[0] = false;
                    if (method.getName().equals("isPlaying")) return playing[0];
                    return method.getReturnType() == float.class ? 0f : method.getReturnType() == boolean.class ? false : null;
                });

        tap(577, 190);
        assertFalse(playing[0]);
        // The default is true, so this passes only if false was actually written; the later check
        // uses the opposite default.
        assertFalse(Gdx.app.getPreferences(Config.prefsName).getBoolean("MUSIC_ENABLED", true));
        tap(577, 190);
        assertTrue(playing[0]);
        assertTrue(Gdx.app.getPreferences(Config.prefsName).getBoolean("MUSIC_ENABLED", false));
    }

    @Test
    public void helpAndCloseAndTheBackKeyLeaveTheSubState() throws Exception {
        startAndOpenSettings();
        tap(777, 190);
        assertEquals(menu.stateHelp, menu.state);
        // A tap in the top left leaves the help state.
        tap(50, 50);
        assertEquals(menu.stateMain, menu.state);
        tap(674, 330);
        assertEquals(menu.stateSettings, menu.state);
        tap(777, 290);
        assertEquals(menu.stateMain, menu.state);
        tap(674, 330);
        assertEquals(menu.stateSettings, menu.state);
        back();
        assertEquals(menu.stateMain, menu.state);
    }

    @Test
    public void ratePanelTakesTheBackKeyFirstAndItsTitleOpensTheGamesStorePage() throws Exception {
        startAndOpenSettings();
        MenuPanel panel = GameAssets.instance.ratePanel;
        tap(677, 190);
        assertTrue(panel.active);
        // Back goes to the rate panel first: the panel stays open and the menu stays in settings.
        back();
        assertTrue(panel.active);
        assertEquals(menu.stateSettings, menu.state);

        frames(190); // its close button shows after 3 s, in the screen's top left corner
        tap(30, 30);
        assertFalse(panel.active);
        // Closing by the button must not mark the game as rated.
        assertFalse(Config.rated);

        tap(677, 190);
        tap(427, 200);
        assertFalse(panel.active);
        assertEquals("http://play.google.com/store/apps/details?id=com.garbetia.stupid.bloody.zombies.monsters", lastUri());
        assertTrue(Gdx.app.getPreferences(Config.prefsName).getBoolean("RATED", false));
    }

    @Test
    public void backKeyOnTheMainMenuOffersTheRatePanelFromTheEighthLaunchAndClosingItExits() throws Exception {
        GameRunner.start();
        // Set after start, because start clears saved progress and its launch count.
        Config.launchCount = 8;
        Application app = Gdx.app;
        boolean[] exited = {false};
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                (proxy, method, args) -> method.getName().equals("exit") ? exited[0] = true : method.invoke(app, args));
        try {
            back();
            assertTrue(GameAssets.instance.ratePanel.active);
            back();
            frames(190);
            // The second back did not exit while the rate panel was showing.
            assertFalse(exited[0]);
            tap(30, 30);
        } finally {
            Gdx.app = app;
        }
        // Closing the rate panel is what exits the game.
        assertTrue(exited[0]);
    }

    @Test
    public void facebookAndMoreGamesOpenTheirPagesAndMoreGamesCloses() throws Exception {
        startAndOpenSettings();
        tap(677, 290);
        assertEquals("http://facebook.com/exampledev", lastUri());

        CarouselSlot moreGames = AssetProvider.getInstance().moreGames;
        // Waits until the ad server's cards have reached the carousel.
        runAdsUntil(() -> moreGames.carousel.cardCount > 0, 2000);
        tap(577, 290);
        assertTrue(moreGames.active);
        StackCard card = moreGames.carousel.cards.get(moreGames.carousel.cardCount - 1);
        // Card positions have y up, so 480 - y turns them into the y-down tap coordinates.
        tap(card.position.x, 480 - card.position.y);
        assertEquals("http://play.google.com/store/apps/details?id=" + card.ad.packageId, lastUri());

        frames(190); // the close button shows after 3 s
        tap(moreGames.carousel.closeButton.getX(), 480 - moreGames.carousel.closeButton.getY());
        assertFalse(moreGames.active);
        assertEquals(menu.stateSettings, menu.state);
    }

    @Test
    public void startAdAndTheMenusBannerAndIconAppearAndOpenTheirStorePages() throws Exception {
        GameRunner.start();
        AssetProvider ads = AssetProvider.getInstance();
        runAdsUntil(() -> ads.banner.active && ads.bannerSlot.active && ads.icon.active, 2000);

        tap(427, 240); // the full-screen native ad covers the menu until tapped
        assertEquals("http://play.google.com/store/apps/details?id=com.example.tankbattle", lastUri());
        assertNull(ads.banner.view.sprite); // gone: no other native ad is left
        tap(799, 55);
        assertEquals("http://play.google.com/store/apps/details?id=com.example.zombiefarm", lastUri());
        // Cleared because the next tap should open the same URI, so only a fresh entry can pass
        // the check.
        openedUris.clear();
        tap(694, 455);
        assertEquals("http://play.google.com/store/apps/details?id=com.example.zombiefarm", lastUri());

        tap(507, 220); // play: the next screen hides the icon, the banner moves to the bottom centre
        GameRunner.runUntil(ModeSelectScreen.class, 100);
        runAdsUntil(() -> ads.bannerSlot.active, 2000);
        assertFalse(ads.icon.active);
        tap(427, 455);
        assertEquals("http://play.google.com/store/apps/details?id=com.example.tankbattle", lastUri());
    }

    @Test
    public void fCyclesTheDisplayModes() throws Exception {
        GameRunner.start();
        Graphics graphics = Gdx.graphics;
        List<String> modes = new ArrayList<String>();
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] {Graphics.class},
                (proxy, method, args) -> {
                    // Window modes are recorded as "WxH" and fullscreen by name, and neither is
                    // forwarded. Adding to the list returns true, the boolean these methods give
                    // back.
                    if (method.getName().equals("setWindowedMode")) return modes.add(args[0] + "x" + args[1]);
                    if (method.getName().equals("setFullscreenMode")) return modes.add("fullscreen");
                    return method.invoke(graphics, args);
                });
        try {
            // Four presses of F should give four mode changes, in the order asserted below.
            for (int i = 0; i < 4; i++) GameRunner.key(Input.Keys.F);
        } finally {
            Gdx.graphics = graphics;
        }
        assertEquals("[fullscreen, 640x480, 720x480, 854x480]", modes.toString());
    }
}
