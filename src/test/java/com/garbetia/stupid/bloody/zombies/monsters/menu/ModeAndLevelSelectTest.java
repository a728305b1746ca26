/*
 * Drives the game through GameRunner from the main menu into mode select and level select with
 * simulated taps, drags and back presses on an 854x480 screen, then checks which screen comes up
 * and what GameSettings holds. Each test begins with startAtModeSelect. It starts the runner,
 * keeps the GameSettings singleton, taps (507, 220) on the main menu and waits for
 * ModeSelectScreen. Tests then write settings directly to unlock modes or levels, or to set stars,
 * before they interact. Helpers fling and pan move the carousel, and text reads a private
 * TextLabel's string by reflection.
 */
package com.garbetia.stupid.bloody.zombies.monsters.menu;

import static com.garbetia.stupid.bloody.zombies.monsters.GameRunner.back;
import static com.garbetia.stupid.bloody.zombies.monsters.GameRunner.drag;
import static com.garbetia.stupid.bloody.zombies.monsters.GameRunner.frames;
import static com.garbetia.stupid.bloody.zombies.monsters.GameRunner.openedUris;
import static com.garbetia.stupid.bloody.zombies.monsters.GameRunner.runUntil;
import static com.garbetia.stupid.bloody.zombies.monsters.GameRunner.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.game.ui.TextLabel;
import com.garbetia.stupid.bloody.zombies.monsters.GameRunner;
import com.garbetia.stupid.bloody.zombies.monsters.GameSettings;
import java.lang.reflect.Field;
import org.junit.Test;

/** Mode select (carousel, locked modes, other games) and level select, driven by taps and drags on 854x480. */
public class ModeAndLevelSelectTest {
    /**
     * Set by startAtModeSelect; tests write it directly and read it back after a screen change.
     */
    private GameSettings settings;

    private ModeSelectScreen startAtModeSelect() throws Exception {
        GameRunner.start();
        settings = GameSettings.getInstance();
        tap(507, 220);
        // The returned screen instance lets tests later check with assertSame that no screen
        // change happened.
        return runUntil(ModeSelectScreen.class, 100);
    }

    // A quick short swipe to the left (under the pan threshold per move): the carousel goes one item on.
    private static void fling() {
        // Covers 30 pixels in six moves of 5 over 0.06 seconds; the 60 frames let the carousel
        // settle before the next tap reads the item in front.
        drag(600, 250, 570, 250, 6, 0.06f);
        frames(60);
    }

    // A slow swipe to the left (too slow for a fling): each move goes one item on.
    private static void pan() {
        // Covers 60 pixels in two moves of 30 over 2 seconds.
        drag(600, 250, 540, 250, 2, 2f);
        frames(60);
    }

    private static String text(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the named field must be
        // declared there and not inherited.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        Field text = TextLabel.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(field.get(owner));
    }

    @Test
    public void backKeyAndBackButtonsGoBackAScreen() throws Exception {
        startAtModeSelect();
        // With nothing moved, the item in front is mode 0, which opens its level screen.
        tap(400, 270);
        runUntil(UnlockScreen.class, 100);
        // (50, 50) is where each screen's back button is tapped; here and at the next back press,
        // both routes must lead to the same earlier screen.
        tap(50, 50);
        runUntil(ModeSelectScreen.class, 100);
        tap(400, 270);
        runUntil(UnlockScreen.class, 100);
        back();
        runUntil(ModeSelectScreen.class, 100);
        tap(50, 50);
        runUntil(MainMenuScreen.class, 100);
        tap(507, 220);
        runUntil(ModeSelectScreen.class, 100);
        back();
        runUntil(MainMenuScreen.class, 100);
    }

    @Test
    public void carouselMovesByFlingAndPanAndATapOpensThatModesLevels() throws Exception {
        startAtModeSelect();
        // Modes 1 and 2 are unlocked so the items the carousel reaches can be opened.
        settings.unlockedModes[1] = settings.unlockedModes[2] = true;
        fling();
        back(); // leaving makes the mode in front the current one
        runUntil(MainMenuScreen.class, 100);
        // One fling from mode 0 leaves mode 1 in front.
        assertEquals(1, settings.currentWorld);

        tap(507, 220);
        runUntil(ModeSelectScreen.class, 100); // opens at mode 1
        pan();
        tap(400, 270);
        runUntil(UnlockScreen.class, 100);
        // One pan from mode 1 brings mode 2 to the front, and opening it sets currentWorld to 2.
        assertEquals(2, settings.currentWorld);
    }

    @Test
    public void lockedModeShowsTheStarsStillNeededUntilClosed() throws Exception {
        ModeSelectScreen screen = startAtModeSelect();
        // With 9 stars in mode 0, the locked mode's popup shows 16 still needed and 9 held.
        settings.totalStars[0] = 9;
        fling();
        tap(400, 270);
        assertEquals("16", text(screen, "remainingLabel"));
        assertEquals("9", text(screen, "spentLabel"));
        tap(677, 90); // closes the popup
        // After this press-and-release off the item, the next tap must still open the same popup
        // with the same numbers.
        drag(400, 270, 677, 90, 1, 0.1f); // a press on the locked mode, let go off it
        tap(400, 270);
        assertEquals("16", text(screen, "remainingLabel"));
        assertEquals("9", text(screen, "spentLabel"));

        settings.unlockedModes[1] = true;
        // Unlocking does not close the popup: this tap lands on it, so the screen stays the same
        // until the popup is closed.
        tap(400, 270); // the popup is in front
        frames(70);
        assertSame(screen, GameRunner.game.getScreen());
        tap(677, 90);
        tap(400, 270);
        runUntil(UnlockScreen.class, 100);
    }

    @Test
    public void otherGamesItemsOpenTheirStorePages() throws Exception {
        startAtModeSelect();
        String store = "http://play.google.com/store/apps/details?id=com.example.storegame.";
        // Four flings move past the game's modes to the first other-games item; each tap records
        // its store link in openedUris, in tap order.
        for (int i = 0; i < 4; i++) fling();
        tap(400, 270);
        fling();
        tap(400, 270);
        assertEquals("[" + store + "first, " + store + "second]", openedUris.toString());
    }

    @Test
    public void levelSelectOpensAnUnlockedLevelThroughTheLoadingScreen() throws Exception {
        startAtModeSelect();
        // Levels 1 to 3 of mode 0 are unlocked, so box 4 at x 657 stays locked and the screen is
        // unchanged 70 frames after its tap.
        settings.maxLevelUnlocked[0] = 3;
        tap(400, 270);
        UnlockScreen levels = runUntil(UnlockScreen.class, 100);
        tap(657, 90); // box 4: locked
        frames(70);
        assertSame(levels, GameRunner.game.getScreen());

        tap(497, 90); // box 3
        // The level opens via BonusScreen and then LevelScreen; box 3 gives currentLevel 2, so the
        // stored level is zero-based.
        runUntil(BonusScreen.class, 100);
        runUntil(LevelScreen.class, 200);
        assertEquals(2, settings.currentLevel);
    }
}
