/*
 * Each test starts the real game through GameRunner and selects world 0 and a level. It pushes a
 * LevelScreen and reads that screen's PhysicsLevel by reflection. It then shoots with short drags,
 * runs fixed numbers of frames at 1/60 s, and asserts on bullets, zombies and level parts. The
 * fields app, screen and physicsLevel are set by play and read by the tests and by restoreApp.
 * Tests that replace Gdx.files or Gdx.app rely on play's finally block or on restoreApp to put the
 * originals back.
 */
package com.garbetia.stupid.bloody.zombies.monsters.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.game.HeadlessGdx;
import com.game.core.GameBase;
import com.garbetia.stupid.bloody.zombies.monsters.GameRunner;
import com.garbetia.stupid.bloody.zombies.monsters.GameSettings;
import com.garbetia.stupid.bloody.zombies.monsters.menu.LevelScreen;
import com.garbetia.stupid.bloody.zombies.monsters.physics.PhysicsLevel;
import com.sollarel.ads.AssetProvider;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import org.junit.After;
import org.junit.Test;

/**
 * Plays the shipped levels data/json/m0l0..m0l3, and one of the tests' own, through LevelScreen and its PhysicsLevel
 * as the level select opens them, with touches at points of the 854x480 screen (y down); a level pixel is a screen
 * pixel.
 */
public class LevelPlayTest {
    /**
     * Gdx.app as it was after the game started, kept so a test that swaps Gdx.app is undone after
     * it.
     */
    private Application app;
    private LevelScreen screen;
    private PhysicsLevel physicsLevel;

    @After
    public void restoreApp() {
        // Null when play never ran, and then nothing was swapped.
        if (app != null) Gdx.app = app;
        // a pause asks for an interstitial; when its image arrives it must not take over the next test's game
        if (screen != null) AssetProvider.getInstance().interstitial.setActive(false);
    }

    /**
     * Starting comes first because it clears the saved progress and builds a new game. World and
     * level are set before the screen is pushed, so the screen opens that level.
     */
    private void play(int levelIndex) throws Exception {
        GameRunner.start();
        app = Gdx.app;
        GameSettings.getInstance().currentWorld = 0;
        GameSettings.getInstance().setLevel(levelIndex);
        GameBase.game.pushScreen(new LevelScreen());
        // Allows up to 300 frames for the pushed screen to become current.
        screen = GameRunner.runUntil(LevelScreen.class, 300);
        // Read by reflection because the test has no other access to the screen's PhysicsLevel.
        Field field = LevelScreen.class.getDeclaredField("physicsLevel");
        field.setAccessible(true);
        physicsLevel = (PhysicsLevel) field.get(screen);
    }

    /** Plays a level of the tests' own, from the test class path, where the game reads data/json/m0l4.json. */
    private void play(String ownLevel) throws Exception {
        HeadlessGdx.init(); // the first start sets Gdx.files
        Files files = Gdx.files;
        // Only calls whose first argument is exactly that path go to the class-path file; the null
        // check keeps methods without arguments on the real Files.
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class},
                (proxy, method, args) -> args != null && "data/json/m0l4.json".equals(args[0])
                        ? files.classpath(ownLevel) : method.invoke(files, args));
        // The finally block restores the real Files even if loading fails, so later tests read the
        // shipped levels.
        try {
            play(4);
        } finally {
            Gdx.files = files;
        }
    }

    /** Touches down at (x, y), drags one pixel down, releases, then runs the given number of frames. */
    private void shoot(int x, int y, int frames) {
        // This renders three frames (press, one drag step, release) before the extra frames run.
        GameRunner.drag(x, y, x, y + 1, 1, 0.1f);
        GameRunner.frames(frames);
    }

    private static int count(boolean[] flags) {
        int count = 0;
        for (boolean flag : flags) {
            if (flag) count++;
        }
        return count;
    }

    private Zombie zombie(int i) {
        return physicsLevel.enemies.getZombie(i);
    }

    @Test
    public void aimsAndFiresNormalSpreadAndExplosiveShells() throws Exception {
        play(0);
        GameRunner.back(); // closes the help overlay
        shoot(250, 440, 20); // a normal shell at the floor
        Bullet first = physicsLevel.projectiles.bullets.get(0);
        assertEquals(Color.RED, physicsLevel.aimLine.getColor());
        assertTrue("bounced with sparks", first.effectActive && first.body.getLinearVelocity().y > 0);
        // The level starts with 3 shells (see the help overlay test), and this shot spent one.
        assertEquals(2, Structure.spareCount);
        assertEquals(2, physicsLevel.shellMarkers.size);

        GameRunner.input().touchDown(0, 0, 0, Input.Buttons.LEFT); // where the pointer was released
        GameRunner.frames(15);
        assertTrue(physicsLevel.aiming && physicsLevel.level.aimMarkerVisible);
        assertEquals(Color.YELLOW, physicsLevel.aimLine.getColor());
        // The marker's centre sits at the released touch's x: 250 / 40 = 6.25 units.
        assertEquals(250 / 40f, physicsLevel.level.aimMarker.getX() + physicsLevel.level.aimMarker.getWidth() / 2, 0.01f);
        // the hero turned towards the floor and the ray leaves the gun the same way
        assertEquals(Math.toDegrees(physicsLevel.aimAngle), physicsLevel.cannon.aimRotation.value, 5);
        // aimAngle is in radians, so it is converted before being compared with the rotations in
        // degrees.
        assertEquals(Math.toDegrees(physicsLevel.aimAngle), physicsLevel.aimLine.getRotation(), 0.01);
        GameRunner.input().touchUp(0, 0, 0, Input.Buttons.LEFT);
        GameRunner.frames(1);
        // The spread shell adds three bullets to the first shot's one.
        assertEquals(4, physicsLevel.projectiles.bullets.size);

        shoot(400, 420, 60); // an explosive shell at the box
        // peek gives the newest bullet, the one this shot fired.
        Bullet explosive = physicsLevel.projectiles.bullets.peek();
        assertEquals(Color.GREEN, physicsLevel.aimLine.getColor());
        assertTrue(explosive.exploded && explosive.fragments.size == 40);
        // 660 frames are 11 s, after which every bullet must have expired.
        GameRunner.frames(660);
        for (Bullet bullet : physicsLevel.projectiles.bullets) {
            assertFalse("expired", bullet.alive);
        }
    }

    @Test
    public void completingALevelSavesBestScoreStarsAndUnlocksAndOpensTheNext() throws Exception {
        play(0);
        GameRunner.back();
        // Recorded so it can be compared with the facing after 300 frames, 5 s of pacing.
        boolean facing = zombie(1).skeleton.getFlipX();
        GameRunner.frames(300);
        assertNotEquals("the pacing zombie turned", facing, zombie(1).skeleton.getFlipX());
        shoot(520, 380, 80); // through the standing zombie's body into the pacing one's head
        assertTrue(zombie(0).dead && zombie(0).ragdollSpawned && physicsLevel.popupTimers[0] < 3); // +1000 shown
        assertTrue("lost its head", zombie(1).ragdoll.decapitated);
        GameRunner.frames(520);
        assertTrue("result shown", screen.showsBanner());
        GameRunner.tap(777, 240); // next
        // A different LevelScreen instance shows the next level was opened, not the old screen
        // kept.
        assertNotSame(screen, GameRunner.runUntil(LevelScreen.class, 300));
        assertEquals(1, GameSettings.getInstance().currentLevel);

        // Reloads from preferences, so the assertions below check what was saved, not what is in
        // memory.
        GameSettings.init();
        GameSettings saved = GameSettings.getInstance();
        // 1000 + 2000 for the headshot + 3000 for each of the two spare shells, of at most 3*3000 + 2*1000
        assertEquals(9000, saved.getHighScore(0, 0));
        assertEquals(9000, saved.getTotalScore(0));
        assertEquals(3, saved.getStars(0, 0));
        assertEquals(3, saved.getTotalStars(0));
        assertEquals(2, saved.maxLevelUnlocked[0]);
    }

    @Test
    public void aBombHitExplodesTheChainAndTheBlastKills() throws Exception {
        play(1);
        shoot(330, 420, 60); // the drum
        // After the chain, no bomb may still be waiting to go off.
        for (Explosion bomb : physicsLevel.bombs.bombs) {
            assertFalse(bomb.pending);
        }
        assertTrue(zombie(0).dead && zombie(1).dead && !zombie(2).dead);
    }

    @Test
    public void aRopeHitCutsItAndTheTyreFallsOnTheZombie() throws Exception {
        play(1);
        shoot(760, 100, 150);
        assertTrue("passed through the rope, still rising", physicsLevel.projectiles.bullets.get(0).body.getLinearVelocity().y > 0);
        boolean[] segments = physicsLevel.level.ropeBroken[0];
        assertEquals("the segment hit", 1, count(segments));
        GameRunner.frames(150);
        assertEquals("then the rest", segments.length, count(segments));
        // The tyre body has fallen below 2 units.
        assertTrue(physicsLevel.level.jointTyreBodies.get(0).getPosition().y < 2);
        assertTrue(zombie(2).dead);
    }

    @Test
    public void aReflectBeamSendsTheBulletOutOfItsPartner() throws Exception {
        play(2);
        shoot(400, 387, 35); // at the lower reflector's left edge
        Vector2 position = physicsLevel.projectiles.bullets.get(0).body.getPosition();
        assertTrue("left the upper reflector", position.y > 9 && position.x > 8);
        assertTrue(physicsLevel.projectiles.bullets.get(0).body.getLinearVelocity().x > 0);
        GameRunner.frames(30);
        assertTrue("the zombie on the platform", zombie(0).dead);
    }

    @Test
    public void aShotPipeSwitchStartsItsFireAndASecondShotStopsIt() throws Exception {
        play(2);
        shoot(250, 230, 60);
        assertTrue(physicsLevel.pipeSwitches.burning[0]);
        assertTrue("burnt", zombie(1).dead);
        // A second shot at the same switch toggles its fire off.
        shoot(250, 230, 60);
        assertFalse(physicsLevel.pipeSwitches.burning[0]);
    }

    @Test
    public void twoPipeSwitchesShotOneAfterTheOtherEachTurnForTheirOwnTwoSeconds() throws Exception {
        play("levels/switches-boxes-beam.json");
        shoot(250, 230, 15);
        // The second switch is hit 18 frames after the first (15 frames plus three renders). Each
        // turns for its own 2 s, so both have stopped well before the 203 frames end.
        shoot(250, 80, 200);
        assertTrue(physicsLevel.pipeSwitches.burning[0] && physicsLevel.pipeSwitches.burning[1]);
        float first = physicsLevel.level.findItemBody("piperun", 0).getAngle();
        // Box2D angles are radians and unwrapped, so over 100 means many turns.
        assertTrue(first > 100);
        assertEquals(first, physicsLevel.level.findItemBody("piperun", 1).getAngle(), 1.5f);
    }

    @Test
    public void aReflectorTurnedBy180HasItsEdgeOnTopAndTouchingBoxesLeaveTheZombieKillable() throws Exception {
        play("levels/switches-boxes-beam.json");
        Vector2 reflector = physicsLevel.level.reflectBodies.get(0).getPosition();
        Vector2 edge = physicsLevel.level.beamBodies.get(0).getPosition();
        // Turned by 180, the edge sits 1 unit left of and 0.5 above the reflector's centre.
        assertEquals(reflector.x - 1, edge.x, 0.01f);
        assertEquals(reflector.y + 0.5f, edge.y, 0.01f);

        GameRunner.frames(30); // the upper box rests on the lower one
        shoot(600, 390, 60);
        assertTrue(zombie(0).dead);
    }

    @Test
    public void movingPlatformsMove() throws Exception {
        play(3);
        Vector2 horizontal = new Vector2(physicsLevel.level.platforms.get(0).body.getPosition());
        Vector2 vertical = new Vector2(physicsLevel.level.platforms.get(1).body.getPosition());
        GameRunner.frames(30);
        // 30 frames are 0.5 s, so a 0.75 shift means 1.5 units per second on each axis.
        assertEquals(0.75f, physicsLevel.level.platforms.get(0).body.getPosition().x - horizontal.x, 0.05f);
        assertEquals(0.75f, physicsLevel.level.platforms.get(1).body.getPosition().y - vertical.y, 0.05f);
    }

    @Test
    public void helpOverlayThenPauseByKeyAndButtonResumeAndRetry() throws Exception {
        play(0);
        shoot(500, 200, 1);
        assertEquals("no shot under the help overlay", 3, Structure.spareCount);
        // The first back closes the help overlay and the second one pauses.
        GameRunner.back();
        GameRunner.back();
        assertTrue("paused", screen.showsBanner()); // LevelScreen shows the banner while paused
        // A shot while paused must not spend a shell.
        shoot(500, 200, 1);
        assertEquals(3, Structure.spareCount);
        GameRunner.tap(427, 340); // resume
        assertFalse(screen.showsBanner());
        GameRunner.tap(827, 440); // pause button
        assertTrue(screen.showsBanner());
        GameRunner.tap(577, 340); // retry
        assertNotSame(screen, GameRunner.runUntil(LevelScreen.class, 300));
    }

    @Test
    public void outOfAmmoTheVideoButtonGrantsAShellOnTheDesktop() throws Exception {
        play(2);
        // Reports a desktop application and forwards every other call to the saved app; restoreApp
        // puts the original back.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                new Class<?>[] {Application.class}, (proxy, method, args) -> method.getName().equals("getType")
                        ? Application.ApplicationType.Desktop : method.invoke(app, args));
        for (int i = 0; i < 3; i++) {
            // Three shots spend the level's shells.
            shoot(200, 5, 10); // into the sky
        }
        // About 6.7 s for the shots to finish so the out-of-ammo state appears.
        GameRunner.frames(400);
        GameRunner.tap(427, 70); // the video button
        assertEquals(1, Structure.spareCount);
        shoot(400, 387, 80); // one bullet more than the level's shells, through the reflect beams
        assertTrue(zombie(0).dead);
    }
}
