/*
 * Builds every sprite, font, skeleton, sound and animation the game uses in one constructor pass
 * and exposes them as public fields. Textures, fonts and audio come from an AssetManager that must
 * already hold each listed file. The constructor sizes the star and per-zombie arrays, then runs
 * loadBackgrounds before the mode, level and game loaders, because the level and game loaders copy
 * bgPics and the game loader fills the star arrays. Most gameplay sprites are shrunk by
 * scaleSprite from atlas pixels to world units, while home, mode, level and several overlay
 * sprites keep their pixel size. Two Spine skeletons are parsed from JSON through attachment
 * loaders built on their atlases.
 */
package com.garbetia.stupid.bloody.zombies.monsters;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.game.view.Anchor;
import com.game.audio.MusicTrack;
import com.game.audio.SoundEffect;
import com.base.graphics.animation.SpriteAnimation;
import com.sollarel.ads.slots.MenuPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.garbetia.stupid.bloody.zombies.monsters.accessors.ValueAccessor;
import effects.trail.Trail;
import effects.trail.TrailRenderer;

public final class GameAssets {
    /**
     * Divisor from atlas pixels to world units for most gameplay sprites: a 120 by 80 pixel region
     * becomes 3 by 2 units. The zombie skeleton scale 0.025 below is 1/40, the same ratio.
     */
    final float spriteSize = 40f;
    public Anchor config = Anchor.getInstance();
    public static GameAssets instance;
    /**
     * Built when the object is created, so construction needs a live GL context, as libgdx batches
     * do. It is not taken from the AssetManager.
     */
    public PolygonSpriteBatch batch = new PolygonSpriteBatch();
    /**
     * Read only during construction. Each get on it throws if that file has not finished loading
     * in this manager.
     */
    private AssetManager assetManager;
    /**
     * Must be assigned before loadModeAssets runs, because that method reads
     * settings.useAppleStore.
     */
    private GameSettings settings;

    public BitmapFont creditFont, lithosFont, scoreFont;
    /**
     * The per-zombie limb arrays are indexed by zombie number, not from zero. See loadZombies for
     * which slots get filled.
     */
    public Sprite[] starFull, starEmpty, upperHead, torso, leftHand, rightHand, leftArm,
            rightArm, leftLowerLeg, rightLowerLeg, leftUpperLeg, rightUpperLeg, leftPunch, rightPunch, bgPics,
            unlockBoxes,
            lockBoxes, gameBackgrounds, levelLayers, levelBackgrounds, modeLayers,
            modeBgs, gunShells, modeIcons, modeTitles;
    public Sprite play, setting, homeBg, soundOn, soundOff, fbButton, rate, booster, close, help, helpBg;
    public AtlasAttachmentLoader heroAtlas, zombieAtlas;
    public SkeletonData heroData, zombieData;
    public ValueAccessor accessor;
    public TrailRenderer trailRenderer;
    public Texture gradient;
    public SoundEffect clickSound, killedSound, completeSound, bustedSound, gunSound, explodeSound, gunLoadSound;
    public MusicTrack music;
    public MenuPanel ratePanel;

    public Sprite three, videoText, noAmmoOverlay, pause, retry1, pauseTitle, bestScoreTitle, restart, headshot, one, bar, lockIcon, completeTitle, next, dimOverlay, redBar;

    public Sprite rightPiece0, rightPiece1, rightPiece2, upperPiece0, upperPiece1, upperPiece2,
            bottomPiece0, bottomPiece1, bottomPiece2, leftPiece0, leftPiece1, leftPiece2, rightPiece3, upperPiece3,
            bottomPiece3, leftPiece3,
            platform0, platform1, platform2, platform3, platform4, platform5, platform6, platform7, platform8, platform9, platform10, platform11, platform12,
            bullet, crossfire, ironBeam, tyre0, tyre1, tyre2, stone0, stone1, wood, bomb0, bomb1, enemy, box1, box0, box2, hero, drum1, drum0,
            endJoint, pipe0, pipe1, pipeJoint, pipeRun, rope, ray, railing, reflectBeam, support, movingPlatform, movingPlatform1, stand0, stand1,
            loadBg, loadDot, modeBlackBg, levelBlackBg, levelBlack, levelGold, levelLock, levelBack,
            modeClose, modePopup, modeLock, gamePlay, gameLevel, gameRetry;
    /**
     * Frame sequences built in loadGameAssets, each with its own divisor and float argument.
     */
    public SpriteAnimation<Sprite> blastAnimation, fireAnimation, portalAnimation, bodyBloodAnimation, partsBloodAnimation;

    public GameAssets(AssetManager assetManager) {
        this.assetManager = assetManager;
        settings = GameSettings.getInstance();

        {
            creditFont = this.assetManager.get("data/font/credit.fnt", BitmapFont.class);
            creditFont.getRegion().getTexture().setFilter(
                    Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            lithosFont = this.assetManager.get("data/font/lithos.fnt", BitmapFont.class);
            lithosFont.getRegion().getTexture().setFilter(
                    Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            scoreFont = this.assetManager.get("data/font/score.fnt", BitmapFont.class);
            scoreFont.getRegion().getTexture().setFilter(
                    Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        // Sized here because loadGameAssets loops over starFull.length and writes both arrays.
        // Calling it before this allocation would throw a NullPointerException.
        starFull = new Sprite[3];
        starEmpty = new Sprite[3];
        // Nine slots let loadZombies store each zombie under its own number, from 1 up to 8.
        upperHead = new Sprite[zombieCount];
        torso = new Sprite[zombieCount];
        leftHand = new Sprite[zombieCount];
        rightHand = new Sprite[zombieCount];
        leftArm = new Sprite[zombieCount];
        rightArm = new Sprite[zombieCount];
        leftLowerLeg = new Sprite[zombieCount];
        rightLowerLeg = new Sprite[zombieCount];
        leftUpperLeg = new Sprite[zombieCount];
        rightUpperLeg = new Sprite[zombieCount];
        leftPunch = new Sprite[zombieCount];
        rightPunch = new Sprite[zombieCount];

        // Must come before loadLevelAssets and loadGameAssets, which copy bgPics[0] to bgPics[3].
        // Without it they would dereference a null array.
        loadBackgrounds();

        {
            // None of the home sprites goes through scaleSprite, so they are used at atlas pixel
            // size.
            TextureAtlas homeAtlas = this.assetManager.get("data/home/home.pack", TextureAtlas.class);
            play = homeAtlas.createSprite("play");
            setting = homeAtlas.createSprite("setting");
            homeBg = homeAtlas.createSprite("bg");
            soundOn = homeAtlas.createSprite("soundon");
            soundOff = homeAtlas.createSprite("soundoff");
            fbButton = homeAtlas.createSprite("fb");
            rate = homeAtlas.createSprite("rate");
            booster = homeAtlas.createSprite("booster");
            close = homeAtlas.createSprite("close");
            help = homeAtlas.createSprite("help");
            helpBg = homeAtlas.createSprite("helpbg");
        }

        // Load assets
        loadModeAssets();
        // Each of these loaders fetches its own atlas. The level and game loaders depend on
        // bgPics, and the game loader also depends on the star arrays allocated above.
        loadLevelAssets();
        loadGameAssets();

        {
            // The hero atlas texture comes from the manager, but the skeleton JSON is read
            // straight from an internal file, so that file is not looked up in the manager.
            TextureAtlas heroTextureAtlas = this.assetManager.get("data/hero/hero.atlas", TextureAtlas.class);
            heroAtlas = new AtlasAttachmentLoader(heroTextureAtlas);
            SkeletonJson heroJson = new SkeletonJson(heroAtlas);
            // The scale is applied to bone positions and attachment sizes while the JSON is
            // parsed, so it must be set before readSkeletonData. Changing it afterwards does not
            // alter heroData.
            heroJson.setScale(0.0175f);
            heroData = heroJson.readSkeletonData(Gdx.files.internal("data/hero/hero.json"));
        }

        {
            TextureAtlas zombieTextureAtlas = this.assetManager.get("data/spinezombies/zombie.atlas", TextureAtlas.class);
            // The same atlas feeds both the loose limb sprites and the Spine attachment loader.
            // loadZombies relies on the limb arrays already being allocated above.
            loadZombies(zombieTextureAtlas);
            zombieAtlas = new AtlasAttachmentLoader(zombieTextureAtlas);
            SkeletonJson zombieJson = new SkeletonJson(zombieAtlas);
            // 0.025 equals 1/40, the ratio spriteSize gives ordinary gameplay sprites.
            zombieJson.setScale(0.025f);
            zombieData = zombieJson.readSkeletonData(Gdx.files.internal("data/spinezombies/zombie.json"));
        }

        {
            accessor = new ValueAccessor();
            // Loaded directly rather than through the AssetManager, so the manager will not unload
            // or dispose of it.
            gradient = new Texture("data/gradient.png");
            trailRenderer = new TrailRenderer();

            // This is a static field, so the value applies to every Trail, not only to ones tied
            // to this object.
            Trail.width = 0.3f;

            // Each Sound is wrapped in a SoundEffect with its own float argument. The values here
            // run from 0.06 up to 1.
            clickSound = new SoundEffect(this.assetManager.get("data/sfx/click.mp3", Sound.class), 0.9f);
            killedSound = new SoundEffect(this.assetManager.get("data/sfx/killed.wav", Sound.class), 0.8f);
            completeSound = new SoundEffect(this.assetManager.get("data/sfx/complete.wav", Sound.class), 1f);
            bustedSound = new SoundEffect(this.assetManager.get("data/sfx/busted.mp3", Sound.class), 0.06f);
            gunSound = new SoundEffect(this.assetManager.get("data/sfx/gun.mp3", Sound.class), 0.4f);
            gunLoadSound = new SoundEffect(this.assetManager.get("data/sfx/gunLoad.wav", Sound.class), 0.4f);
            explodeSound = new SoundEffect(this.assetManager.get("data/sfx/explode.mp3", Sound.class), 0.8f);
            music = new MusicTrack(this.assetManager.get("data/sfx/music.mp3", Music.class));
            music.fadeStep = 0.04f;
            // Reads the static MonsterGame.adService, which the MonsterGame constructor assigns.
            // Building GameAssets before that would hand the panel null. Confirming the panel
            // forwards to GameSettings.handlePanelAction.
            ratePanel = new MenuPanel(MonsterGame.adService, new MenuPanel.Callback() {
                @Override
                public final void onConfirm() {
                    GameSettings.handlePanelAction();
                }
            });
        }
    }

    private void loadBackgrounds() {
        // Takes the regions named bg with indexes 0 to 3 at pixel size. createSprite returns null
        // for an index the atlas lacks.
        TextureAtlas bgAtlas = assetManager.get("data/bgpic/bg.pack", TextureAtlas.class);
        bgPics = new Sprite[4];
        for (int i = 0; i < bgPics.length; i++) {
            bgPics[i] = bgAtlas.createSprite("bg", i);
        }
    }

    private void loadZombies(TextureAtlas zombieTextureAtlas) {
        // i runs from 1 to zombieCount, but only zombies 1, 2, 5, 6, 7 and 8 are filled. Slots 0,
        // 3 and 4 of every limb array stay null, so callers must index only those six numbers.
        for (int i = 1; i <= zombieCount; i++) {
            if (i == 1 || i == 2 || i == 5 || i == 6 || i == 7 || i == 8) {
                // Region names join the zombie number and the part, so i = 5 gives
                // zombie5/upperhead. Limbs use divisor 60 rather than spriteSize, so a 120 pixel
                // wide part becomes 2 units.
                upperHead[i] = zombieTextureAtlas.createSprite("zombie" + i + "/upperhead");
                scaleSprite(upperHead[i], 60);

                torso[i] = zombieTextureAtlas.createSprite("zombie" + i + "/torso");
                scaleSprite(torso[i], 60);

                leftHand[i] = zombieTextureAtlas.createSprite("zombie" + i + "/lefthand");
                scaleSprite(leftHand[i], 60);

                rightHand[i] = zombieTextureAtlas.createSprite("zombie" + i + "/righthand");
                scaleSprite(rightHand[i], 60);

                leftArm[i] = zombieTextureAtlas.createSprite("zombie" + i + "/leftarm");
                scaleSprite(leftArm[i], 60);

                rightArm[i] = zombieTextureAtlas.createSprite("zombie" + i + "/rightarm");
                scaleSprite(rightArm[i], 60);

                leftLowerLeg[i] = zombieTextureAtlas.createSprite("zombie" + i + "/leftlowerleg");
                scaleSprite(leftLowerLeg[i], 60);

                rightLowerLeg[i] = zombieTextureAtlas.createSprite("zombie" + i + "/rightlowerleg");
                scaleSprite(rightLowerLeg[i], 60);

                leftUpperLeg[i] = zombieTextureAtlas.createSprite("zombie" + i + "/leftupperleg");
                scaleSprite(leftUpperLeg[i], 60);

                rightUpperLeg[i] = zombieTextureAtlas.createSprite("zombie" + i + "/rightupperleg");
                scaleSprite(rightUpperLeg[i], 60);

                leftPunch[i] = zombieTextureAtlas.createSprite("zombie" + i + "/leftpunch");
                scaleSprite(leftPunch[i], 60);

                rightPunch[i] = zombieTextureAtlas.createSprite("zombie" + i + "/rightpunch");
                scaleSprite(rightPunch[i], 60);
            }
        }
    }

    private void loadModeAssets() {
        // modeIcons has 6 entries but modeBgs only 4. The test i < modeIcons.length - 2, which is
        // i < 4, keeps the bg lookups inside modeBgs.
        modeIcons = new Sprite[6];
        modeBgs = new Sprite[4];
        modeLayers = new Sprite[2];
        modeTitles = new Sprite[2];
        TextureAtlas modeAtlas = assetManager.get("data/mode/mode.pack", TextureAtlas.class);
        for (int i = 0; i < modeTitles.length; i++) {
            // The store flag picks between two title region sets, ig or ag, each taken at indexes
            // 0 and 1.
            if (settings.useAppleStore) {
                modeTitles[i] = modeAtlas.createSprite("ig", i);
            } else {
                modeTitles[i] = modeAtlas.createSprite("ag", i);
            }
        }
        for (int i = 0; i < modeIcons.length; i++) {
            modeIcons[i] = modeAtlas.createSprite("mode", i);
            if (i < modeIcons.length - 2) {
                modeBgs[i] = modeAtlas.createSprite("bg", i);
                modeLock = modeAtlas.createSprite("lock");
            }
        }
        // Layer regions are found by appending the index to the name (layer0, layer1), unlike the
        // indexed lookups used for bg and mode.
        for (int i = 0; i < modeLayers.length; i++) {
            modeLayers[i] = modeAtlas.createSprite("layer" + i);
        }
        levelBlackBg = modeAtlas.createSprite("blackbg");
        modePopup = modeAtlas.createSprite("mpopup");
        modeClose = modeAtlas.createSprite("mclose");
    }

    private void loadLevelAssets() {
        levelBackgrounds = new Sprite[4];
        levelLayers = new Sprite[1];
        TextureAtlas levelAtlas = assetManager.get("data/level/level.pack", TextureAtlas.class);
        levelBlack = levelAtlas.createSprite("black");
        levelGold = levelAtlas.createSprite("gold");
        levelLock = levelAtlas.createSprite("levellock");
        lockBoxes = new Sprite[4];
        unlockBoxes = new Sprite[4];
        // Both box arrays are filled in one loop, at the same indexes 0 to 3.
        for (int i = 0; i < lockBoxes.length; i++) {
            lockBoxes[i] = levelAtlas.createSprite("lockbox", i);
            unlockBoxes[i] = levelAtlas.createSprite("unlockbox", i);
        }
        levelBack = levelAtlas.createSprite("back");
        modeBlackBg = levelAtlas.createSprite("blackbg"); // For level menu background
        // Each level background is a new Sprite copied from bgPics. Setting its size or position
        // later does not move the bgPics entry, and it stays at pixel size.
        for (int i = 0; i < 4; i++) {
            levelBackgrounds[i] = new Sprite(bgPics[i]);
        }
        for (int i = 0; i < levelLayers.length; i++) {
            levelLayers[i] = levelAtlas.createSprite("layer" + i);
        }
    }

    private void loadGameAssets() {
        gameBackgrounds = new Sprite[4];
        gunShells = new Sprite[3];
        TextureAtlas gameAtlas = assetManager.get("data/game/game.pack", TextureAtlas.class);
        // Every effect follows the same pattern: read indexed frames from the game atlas, scale
        // each frame, then pass the array to a SpriteAnimation along with a float argument.
        Sprite[] blast = new Sprite[11];
        for (int i = 0; i < blast.length; i++) {
            blast[i] = gameAtlas.createSprite("blast", i);
            scaleSprite(blast[i], spriteSize);
        }
        blastAnimation = new SpriteAnimation<Sprite>(0.05f, blast);

        Sprite[] fires = new Sprite[4];
        for (int i = 0; i < fires.length; i++) {
            fires[i] = gameAtlas.createSprite("fire", i);
            // Fire uses divisor 90 and portals use 30, so equal pixel sizes give different world
            // sizes. A 90 pixel frame becomes 1 unit as fire but 3 units as a portal.
            scaleSprite(fires[i], 90);
        }
        fireAnimation = new SpriteAnimation<Sprite>(0.03f, fires);

        Sprite[] portals = new Sprite[5];
        for (int i = 0; i < portals.length; i++) {
            portals[i] = gameAtlas.createSprite("portal", i);
            scaleSprite(portals[i], 30);
        }
        portalAnimation = new SpriteAnimation<Sprite>(0.03f, portals);

        Sprite[] blood = new Sprite[9];
        for (int i = 0; i < blood.length; i++) {
            blood[i] = gameAtlas.createSprite("bodyblood", i);
            scaleSprite(blood[i], 40);
        }
        bodyBloodAnimation = new SpriteAnimation<Sprite>(0.06f, blood);

        // A new array is allocated instead of refilling the one just passed to bodyBloodAnimation,
        // so this loop does not overwrite those frames.
        blood = new Sprite[9];
        for (int i = 0; i < blood.length; i++) {
            blood[i] = gameAtlas.createSprite("partsblood", i);
            scaleSprite(blood[i], 50);
        }
        partsBloodAnimation = new SpriteAnimation<Sprite>(0.05f, blood);

        // Shell regions are looked up by name, gunshell0 to gunshell2, not by region index.
        for (int i = 0; i < gunShells.length; i++) {
            gunShells[i] = gameAtlas.createSprite("gunshell" + i);
            scaleSprite(gunShells[i], spriteSize);
        }
        gamePlay = gameAtlas.createSprite("play");
        scaleSprite(gamePlay, spriteSize);
        gameLevel = gameAtlas.createSprite("level");
        scaleSprite(gameLevel, spriteSize);
        gameRetry = gameAtlas.createSprite("retry");
        scaleSprite(gameRetry, spriteSize);

        // These are copies of bgPics scaled by 40, so bgPics and levelBackgrounds keep their pixel
        // size.
        for (int i = 0; i < gameBackgrounds.length; i++) {
            gameBackgrounds[i] = new Sprite(bgPics[i]);
            scaleSprite(gameBackgrounds[i], spriteSize);
        }
        loadBg = gameAtlas.createSprite("loadbg");
        loadDot = gameAtlas.createSprite("loaddot");

        // The edge pieces and the props below all share the spriteSize divisor, so their sizes
        // keep the same proportions as in the atlas.
        bottomPiece0 = gameAtlas.createSprite("bottom0");
        scaleSprite(bottomPiece0, spriteSize);
        bottomPiece1 = gameAtlas.createSprite("bottom1");
        scaleSprite(bottomPiece1, spriteSize);
        bottomPiece2 = gameAtlas.createSprite("bottom2");
        scaleSprite(bottomPiece2, spriteSize);
        bottomPiece3 = gameAtlas.createSprite("bottom3");
        scaleSprite(bottomPiece3, spriteSize);
        rightPiece0 = gameAtlas.createSprite("right0");
        scaleSprite(rightPiece0, spriteSize);
        rightPiece1 = gameAtlas.createSprite("right1");
        scaleSprite(rightPiece1, spriteSize);
        rightPiece2 = gameAtlas.createSprite("right2");
        scaleSprite(rightPiece2, spriteSize);
        rightPiece3 = gameAtlas.createSprite("right3");
        scaleSprite(rightPiece3, spriteSize);
        upperPiece0 = gameAtlas.createSprite("upper0");
        scaleSprite(upperPiece0, spriteSize);
        upperPiece1 = gameAtlas.createSprite("upper1");
        scaleSprite(upperPiece1, spriteSize);
        upperPiece2 = gameAtlas.createSprite("upper2");
        scaleSprite(upperPiece2, spriteSize);
        upperPiece3 = gameAtlas.createSprite("upper3");
        scaleSprite(upperPiece3, spriteSize);
        leftPiece0 = gameAtlas.createSprite("left0");
        scaleSprite(leftPiece0, spriteSize);
        leftPiece1 = gameAtlas.createSprite("left1");
        scaleSprite(leftPiece1, spriteSize);
        leftPiece2 = gameAtlas.createSprite("left2");
        scaleSprite(leftPiece2, spriteSize);
        leftPiece3 = gameAtlas.createSprite("left3");
        scaleSprite(leftPiece3, spriteSize);

        bullet = gameAtlas.createSprite("bullet");
        scaleSprite(bullet, spriteSize);
        crossfire = gameAtlas.createSprite("crossfire");
        scaleSprite(crossfire, spriteSize);

        ironBeam = gameAtlas.createSprite("ironbeam");
        scaleSprite(ironBeam, spriteSize);
        tyre0 = gameAtlas.createSprite("tyre0");
        scaleSprite(tyre0, spriteSize);
        tyre1 = gameAtlas.createSprite("tyre1");
        scaleSprite(tyre1, spriteSize);
        tyre2 = gameAtlas.createSprite("tyre2");
        scaleSprite(tyre2, spriteSize);
        stone0 = gameAtlas.createSprite("stone0");
        scaleSprite(stone0, spriteSize);
        stone1 = gameAtlas.createSprite("stone1");
        scaleSprite(stone1, spriteSize);
        wood = gameAtlas.createSprite("wood");
        scaleSprite(wood, spriteSize);
        bomb0 = gameAtlas.createSprite("bomb0");
        scaleSprite(bomb0, spriteSize);
        bomb1 = gameAtlas.createSprite("bomb1");
        scaleSprite(bomb1, spriteSize);

        platform0 = gameAtlas.createSprite("platform0");
        scaleSprite(platform0, spriteSize);
        platform1 = gameAtlas.createSprite("platform1");
        scaleSprite(platform1, spriteSize);
        platform2 = gameAtlas.createSprite("platform2");
        scaleSprite(platform2, spriteSize);
        platform3 = gameAtlas.createSprite("platform3");
        scaleSprite(platform3, spriteSize);
        platform4 = gameAtlas.createSprite("platform4");
        scaleSprite(platform4, spriteSize);
        platform5 = gameAtlas.createSprite("platform5");
        scaleSprite(platform5, spriteSize);
        platform6 = gameAtlas.createSprite("platform6");
        scaleSprite(platform6, spriteSize);
        platform7 = gameAtlas.createSprite("platform7");
        scaleSprite(platform7, spriteSize);
        platform8 = gameAtlas.createSprite("platform8");
        scaleSprite(platform8, spriteSize);
        platform9 = gameAtlas.createSprite("platform9");
        scaleSprite(platform9, spriteSize);
        platform10 = gameAtlas.createSprite("platform10");
        scaleSprite(platform10, spriteSize);
        platform11 = gameAtlas.createSprite("platform11");
        scaleSprite(platform11, spriteSize);
        platform12 = gameAtlas.createSprite("platform12");
        scaleSprite(platform12, spriteSize);

        endJoint = gameAtlas.createSprite("endjoint");
        scaleSprite(endJoint, spriteSize);
        pipe0 = gameAtlas.createSprite("pipe0");
        scaleSprite(pipe0, spriteSize);
        pipe1 = gameAtlas.createSprite("pipe1");
        scaleSprite(pipe1, spriteSize);
        pipeJoint = gameAtlas.createSprite("pipejoint");
        scaleSprite(pipeJoint, spriteSize);
        pipeRun = gameAtlas.createSprite("piperun");
        scaleSprite(pipeRun, spriteSize);

        enemy = gameAtlas.createSprite("enemy");
        scaleSprite(enemy, spriteSize);
        box1 = gameAtlas.createSprite("box1");
        scaleSprite(box1, spriteSize);
        box0 = gameAtlas.createSprite("box0");
        scaleSprite(box0, spriteSize);
        box2 = gameAtlas.createSprite("box2");
        scaleSprite(box2, spriteSize);
        hero = gameAtlas.createSprite("hero");
        scaleSprite(hero, spriteSize);

        drum1 = gameAtlas.createSprite("drum1");
        scaleSprite(drum1, spriteSize);
        drum0 = gameAtlas.createSprite("drum0");
        scaleSprite(drum0, spriteSize);

        rope = gameAtlas.createSprite("rope");
        scaleSprite(rope, spriteSize);
        ray = gameAtlas.createSprite("ray");
        // The height is forced to 3 pixels before scaling, so the ray ends up 3 / 40 = 0.075 units
        // tall while its width still follows the region.
        ray.setSize(ray.getWidth(), 3f);
        scaleSprite(ray, spriteSize);
        railing = gameAtlas.createSprite("railing");
        scaleSprite(railing, spriteSize);
        reflectBeam = gameAtlas.createSprite("reflectbeam");
        scaleSprite(reflectBeam, spriteSize);
        support = gameAtlas.createSprite("support");
        scaleSprite(support, spriteSize);
        movingPlatform = gameAtlas.createSprite("movingplatform");
        scaleSprite(movingPlatform, spriteSize);
        movingPlatform1 = gameAtlas.createSprite("movingplatform1");
        scaleSprite(movingPlatform1, spriteSize);
        stand0 = gameAtlas.createSprite("stand0");
        scaleSprite(stand0, spriteSize);
        stand1 = gameAtlas.createSprite("stand1");
        scaleSprite(stand1, spriteSize);

        // From here on, only restart, headshot, one and three are scaled. The other sprites stay
        // at pixel size.
        bar = gameAtlas.createSprite("bar");
        lockIcon = gameAtlas.createSprite("bartext");
        completeTitle = gameAtlas.createSprite("complete");
        next = gameAtlas.createSprite("next");
        dimOverlay = gameAtlas.createSprite("popupbg");
        redBar = gameAtlas.createSprite("redbar");
        // The regions are star0 to star2 and whitestar0 to whitestar2. The loop bound comes from
        // starFull, so starEmpty must be at least as long (both are 3).
        for (int i = 0; i < starFull.length; i++) {
            starFull[i] = gameAtlas.createSprite("star" + i);
            starEmpty[i] = gameAtlas.createSprite("whitestar" + i);
        }
        noAmmoOverlay = gameAtlas.createSprite("over");
        pauseTitle = gameAtlas.createSprite("paused");
        bestScoreTitle = gameAtlas.createSprite("score");
        restart = gameAtlas.createSprite("restart");
        scaleSprite(restart, spriteSize);
        retry1 = gameAtlas.createSprite("retry1");
        pause = gameAtlas.createSprite("pause");
        headshot = gameAtlas.createSprite("headshot");
        scaleSprite(headshot, spriteSize);
        one = gameAtlas.createSprite("one");
        scaleSprite(one, spriteSize);
        three = gameAtlas.createSprite("three");
        scaleSprite(three, spriteSize);
        videoText = gameAtlas.createSprite("videotext");
    }

    /**
     * Scales relative to the current size, so calling it twice on one sprite divides twice. The
     * origin is then reset to the new centre so that rotation and scaling pivot on the middle.
     */
    private static void scaleSprite(Sprite sprite, float divisor) {
        sprite.setSize(sprite.getWidth() / divisor, sprite.getHeight() / divisor);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
    }

    /**
     * Absolute counterpart of scaleSprite: it sets an exact size instead of dividing, then also
     * recentres the origin.
     */
    public static void setSpriteSize(Sprite sprite, float width, float height) {
        sprite.setSize(width, height);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
    }

    /**
     * Loads a new ParticleEffect on each call. effectName is an internal file path, and the
     * effect's images are looked up in the data/particle directory. The returned effect belongs to
     * the caller.
     */
    public static ParticleEffect createParticle(String effectName) {
        ParticleEffect effect = new ParticleEffect();
        effect.load(Gdx.files.internal(effectName), Gdx.files.internal("data/particle"));
        return effect;
    }

    /**
     * Read by the constructor even though it is declared last. Java runs all field initializers
     * before the constructor body, so the limb arrays get 9 slots.
     */
    private int zombieCount = 9;
}
