/*
 * Runs the main menu as a three-state screen: the main view with play and settings, a settings
 * panel with six buttons and a credit line, and a help page. The state field picks which buttons
 * draw() paints and which buttons the touch handlers test. setState also refreshes the ads, so
 * banner and plus-one visibility follow the state. The settings buttons are placed and scaled in
 * by a tween timeline started from onLayout and again on entering settings. The timeline advances
 * only through update(). Back steps to the main view, or from there runs the rate panel, exit and
 * interstitial logic.
 */
package com.garbetia.stupid.bloody.zombies.monsters.menu;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.sollarel.ads.AssetProvider;
import com.game.core.Config;
import com.game.core.GameBase;
import com.game.core.GameScreen;
import com.game.view.Anchor;
import com.game.view.Anchor.Alignment;
import com.game.ui.SpriteButton;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;
import com.garbetia.stupid.bloody.zombies.monsters.GameSettings;
import com.garbetia.stupid.bloody.zombies.monsters.MonsterGame;
import com.garbetia.stupid.bloody.zombies.monsters.ads.AdHelper;

public final class MainMenuScreen extends GameScreen {
    /**
     * The state numbers used as literals throughout the class (0 main, 1 settings, 2 help) match
     * these names.
     */
    final int stateMain = 0, stateSettings = 1, stateHelp = 2;
    private GameAssets assets;
    private GameSettings gameData;
    private SpriteButton playButton;
    private SpriteButton settingsButton;
    private SpriteButton soundButton;
    private SpriteButton rateButton;
    private SpriteButton helpButton;
    private SpriteButton facebookButton;
    private SpriteButton boosterButton;
    private SpriteButton closeButton;
    private SpriteButton closeHelpButton;
    private TweenManager tweenManager;
    int state;

    public MainMenuScreen() {
        assets = GameAssets.instance;
        gameData = GameSettings.getInstance();
        // The music is refreshed at construction so playback matches the current
        // Config.musicEnabled setting.
        assets.music.refresh();
        tweenManager = new TweenManager();
        playButton = new SpriteButton(assets.play, "play");
        playButton.createHighlight();
        playButton.setAnchor(80F, 20F);
        settingsButton = new SpriteButton(assets.setting, "setting");
        settingsButton.createHighlight();
        settingsButton.setAnchor(-180F, 150F);
        // The sound button's first sprite is chosen from the stored music flag, so its icon shows
        // the real setting before any toggle.
        if (Config.musicEnabled)
            soundButton = new SpriteButton(assets.soundOn, "soundon");
        else
            soundButton = new SpriteButton(assets.soundOff, "soundoff");
        soundButton.createHighlight();
        rateButton = new SpriteButton(assets.rate, "rate");
        rateButton.createHighlight();
        helpButton = new SpriteButton(assets.help, "help");
        helpButton.createHighlight();
        facebookButton = new SpriteButton(assets.fbButton, "fb");
        facebookButton.createHighlight();
        boosterButton = new SpriteButton(assets.booster, "booster");
        boosterButton.createHighlight();
        closeButton = new SpriteButton(assets.close, "close");
        closeButton.createHighlight();
        closeHelpButton = new SpriteButton(assets.close, "closehelp");
        closeHelpButton.createHighlight();
        closeHelpButton.setAnchor(50F, -50F);
        // setState(0) runs last because it calls refreshAds, which reads assets through
        // showsBanner.
        setState(0);
    }

    /**
     * Every state change goes through here, so the title and the ad visibility always match the
     * new state.
     */
    private void setState(int newState) {
        state = newState;
        // The help page (state 2) clears the title; the main and settings views use "right".
        if (state != 2)
            title = "right";
        else
            title = "";
        refreshAds();
    }

    private void animateButtonsIn() {
        // All tweens sit in one parallel block inside the sequence, so the six buttons are
        // animated at the same time. The numeric types 1 and 3 match ActorAccessor's POS_XY and
        // SCALE constants.
        Timeline timeline = Timeline.createSequence().beginParallel();
        // Each button is first placed at once at a fixed offset from the view centre, then scaled
        // over 0.4 seconds toward 1.0 through a waypoint at 2.0. The grid has x offsets 150, 250
        // and 350, with row y offsets of +50 and -50.
        Tween tween = Tween.set(soundButton, 1).target(viewCenterX + 150F, viewCenterY + 50F);
        tween.ease(Linear.INOUT);
        timeline = timeline.push(tween);
        tween = Tween.to(soundButton, 3, 0.4F).waypoint(2.0F, 2.0F).target(1.0F, 1.0F);
        tween.ease(Linear.INOUT);
        timeline = timeline.push(tween);
        tween = Tween.set(rateButton, 1).target(viewCenterX + 250F, viewCenterY + 50F);
        tween.ease(Linear.INOUT);
        timeline = timeline.push(tween);
        tween = Tween.to(rateButton, 3, 0.4F).waypoint(2.0F, 2.0F).target(1.0F, 1.0F);
        tween.ease(Linear.INOUT);
        timeline = timeline.push(tween);
        tween = Tween.set(helpButton, 1).target(viewCenterX + 350F, viewCenterY + 50F);
        tween.ease(Linear.INOUT);
        timeline = timeline.push(tween);
        tween = Tween.to(helpButton, 3, 0.4F).waypoint(2.0F, 2.0F).target(1.0F, 1.0F);
        tween.ease(Linear.INOUT);
        timeline = timeline.push(tween);
        tween = Tween.set(facebookButton, 1).target(viewCenterX + 250F, viewCenterY - 50F);
        tween.ease(Linear.INOUT);
        timeline = timeline.push(tween);
        tween = Tween.to(facebookButton, 3, 0.4F).waypoint(2.0F, 2.0F).target(1.0F, 1.0F);
        tween.ease(Linear.INOUT);
        timeline = timeline.push(tween);
        tween = Tween.set(boosterButton, 1).target(viewCenterX + 150F, viewCenterY - 50F);
        tween.ease(Linear.INOUT);
        timeline = timeline.push(tween);
        tween = Tween.to(boosterButton, 3, 0.4F).waypoint(2.0F, 2.0F).target(1.0F, 1.0F);
        tween.ease(Linear.INOUT);
        timeline = timeline.push(tween);
        tween = Tween.set(closeButton, 1).target(viewCenterX + 350F, viewCenterY - 50F);
        tween.ease(Linear.INOUT);
        timeline = timeline.push(tween);
        tween = Tween.to(closeButton, 3, 0.4F).waypoint(2.0F, 2.0F).target(1.0F, 1.0F);
        tween.ease(Linear.INOUT);
        Timeline sequence = timeline.push(tween).end();
        sequence.setCallback(new TweenCallback() {
            @Override
            public final void onEvent(int type, BaseTween<?> source) {
            }
        });
        // The timeline only moves when update() calls tweenManager.update with the frame delta.
        sequence.start(tweenManager);
    }

    private void playClickSound() {
        assets.clickSound.play();
    }

    @Override
    public final void draw(float delta) {
        // The home background is drawn first in every state. In help, helpBg is drawn on top of
        // it.
        clearScreen();
        batch.begin();
        assets.homeBg.draw(batch);
        switch (state) {
            case 0:
                playButton.draw();
                settingsButton.draw();
                break;

            case 1:

                soundButton.draw();
                rateButton.draw();
                helpButton.draw();
                facebookButton.draw();
                boosterButton.draw();
                closeButton.draw();
                // The credit text is placed relative to the view: 90 left of centre and 80 below
                // the top edge (twice viewCenterY).
                assets.creditFont.draw(batch, " Soundtrack \n Future Gladiator - Kevin Macleod\n incompetech.com", viewCenterX - 90F, 2.0F * viewCenterY - 80F);
                break;

            case 2:

                assets.helpBg.draw(batch);
                closeHelpButton.draw();
                break;
        }
        batch.end();
    }

    @Override
    public final void update(float delta) {
        // This is the only place the menu tweens advance, so the button animations stop whenever
        // update is not called.
        tweenManager.update(delta);
    }

    @Override
    public final boolean onTouchDown(int pointer) {
        // The else-if chains press at most one button per touch and play the click sound for that
        // button only. The actual actions wait for the release in onTouchUp.
        switch (state) {
            case 0:
                if (playButton.pressAtCursor()) {
                    playClickSound();
                } else if (settingsButton.pressAtCursor())
                    playClickSound();
                break;
            case 1:
                if (soundButton.pressAtCursor())
                    playClickSound();
                else if (rateButton.pressAtCursor())
                    playClickSound();
                else if (helpButton.pressAtCursor()) {
                    playClickSound();
                } else if (facebookButton.pressAtCursor())
                    playClickSound();
                else if (soundButton.pressAtCursor())
                    playClickSound();
                else if (boosterButton.pressAtCursor())
                    playClickSound();
                else if (closeButton.pressAtCursor())
                    playClickSound();
                break;
            case 2:
                if (closeHelpButton.pressAtCursor())
                    playClickSound();
                break;
        }
        // True is returned in every state, so the touch is always reported as handled.
        return true;
    }

    @Override
    public final boolean onTouchDragged(int pointer) {
        // Only the dragAtCursor side effects matter; each chain stops at the first button that
        // reports true.
        switch (state) {
            case 0:
                if (playButton.dragAtCursor())
                    ;
                else if (settingsButton.dragAtCursor())
                    ;
                break;
            case 1:
                if (soundButton.dragAtCursor())
                    ;
                else if (rateButton.dragAtCursor())
                    ;
                else if (helpButton.dragAtCursor())
                    ;
                else if (soundButton.dragAtCursor())
                    ;
                else if (boosterButton.dragAtCursor())
                    ;
                else if (closeButton.dragAtCursor())
                    ;
                break;
            case 2:
                if (closeHelpButton.dragAtCursor())
                    ;
                break;
        }
        return true;
    }

    @Override
    public final boolean onBack() {
        // From settings or help, back returns to the main view instead of leaving the screen.
        if (state != 0)
            setState(0);
        else {

            AdHelper ads = gameData.adHelper;
            // The rate panel is shown instead of leaving only when the ad manager is ready and the
            // game has been launched more than seven times.
            if (ads.manager.isReady() && (Config.launchCount > 7)) {
                GameAssets.instance.ratePanel.finished = true;
                GameAssets.instance.ratePanel.setActive(true);
            } else {
                // Otherwise an exit is requested when Config.rated is set, and an interstitial is
                // requested in either case.
                if (Config.rated)
                    Gdx.app.exit();
                ads.adService.showInterstitial();
            }
        }
        // True marks the back key as consumed.
        return true;
    }

    @Override
    public final boolean onTouchUp(int pointer) {
        switch (state) {
        default:
            break;

        case 0:
            // Actions fire on release, and only when pressAtCursor earlier marked the same button.
            // The release checks are exclusive, like the press checks.
            if (playButton.releaseAtCursor()) {
                ModeSelectScreen modeSelect = new ModeSelectScreen();
                GameBase.game.pushScreen(modeSelect);
            } else if (settingsButton.releaseAtCursor()) {
                // Entering settings replays the slide-in timeline so the six buttons scale up
                // again.
                setState(1);
                animateButtonsIn();
            }
            break;

        case 1:
            if (soundButton.releaseAtCursor()) {
                // The toggle flips the stored music setting, refreshes playback to match, and
                // swaps the icon so the button shows the new state.
                if (Config.musicEnabled) {
                    GameSettings.setMusicEnabled(false);
                    assets.music.refresh();
                    soundButton.setSprite(assets.soundOff);
                } else {
                    GameSettings.setMusicEnabled(true);
                    assets.music.refresh();
                    soundButton.setSprite(assets.soundOn);
                }
            } else if (rateButton.releaseAtCursor()) {
                // Activating the rate panel also makes showsBanner return false until the panel is
                // inactive.
                assets.ratePanel.setActive(true);
            } else if (helpButton.releaseAtCursor()) {
                // Help is entered only from settings, and closing help returns to the main view,
                // not to settings.
                setState(2);
            } else if (facebookButton.releaseAtCursor()) {
                MonsterGame.adService.log("GBMain.callback " + MonsterGame.adService);
                MonsterGame.adService.openFacebook();
            } else if (boosterButton.releaseAtCursor()) {
                // While the more-games panel is active, showsBanner hides the banner.
                AssetProvider.getInstance().moreGames.setActive(true);
            } else if (closeButton.releaseAtCursor())
                setState(0);
            break;

        case 2:
            if (closeHelpButton.releaseAtCursor())
                setState(0);
            break;
        }
        return true;
    }

    @Override
    public final void onLayout() {
        // Layout re-anchors the backgrounds and buttons to the current view size. The settings
        // buttons are placed centred, and the timeline then overrides their positions with centre
        // offsets.
        assets.help.setCenter(viewCenterX, viewCenterY);
        Anchor.anchorSprite(assets.homeBg, Alignment.CENTER, Alignment.CENTER, 0F, 0F);
        Anchor.anchorSprite(assets.helpBg, Alignment.CENTER, Alignment.CENTER, 0F, 0F);
        Anchor.anchorActor(playButton, Alignment.CENTER, Alignment.CENTER);
        Anchor.anchorActor(settingsButton, Alignment.RIGHT, Alignment.BOTTOM);
        Anchor.anchorActor(soundButton, Alignment.CENTER, Alignment.CENTER);
        Anchor.anchorActor(rateButton, Alignment.CENTER, Alignment.CENTER);
        Anchor.anchorActor(helpButton, Alignment.CENTER, Alignment.CENTER);
        Anchor.anchorActor(facebookButton, Alignment.CENTER, Alignment.CENTER);
        Anchor.anchorActor(boosterButton, Alignment.CENTER, Alignment.CENTER);
        Anchor.anchorActor(closeButton, Alignment.CENTER, Alignment.CENTER);
        Anchor.anchorActor(closeHelpButton, Alignment.LEFT, Alignment.TOP);
        // The timeline is restarted on each layout so the settings grid follows the new
        // viewCenterX and viewCenterY.
        animateButtonsIn();
    }
    
    @Override
    public final boolean showsBanner() {
        // The banner shows only outside help and only while none of the rate panel, the more-games
        // panel or the interstitial is active.
        return state != 2 && !assets.ratePanel.active && !AssetProvider.getInstance().moreGames.active && !AssetProvider.getInstance().interstitial.active;
    }

    @Override
    public final void dispose() {
        super.dispose();
        // The plus-one button is hidden when the screen is disposed, so it does not stay on top of
        // the next screen.
        setPlusOneVisible(false);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        // The plus-one button follows the banner rule, so both appear and disappear together on
        // each state change.
        setPlusOneVisible(showsBanner());
    }

    @Override
    public final void hideAds() {
        super.hideAds();
        // Hiding ads also hides the plus-one button, which the base hideAds does not know about.
        setPlusOneVisible(false);
    }

    private static void setPlusOneVisible(boolean visible) {
        MonsterGame.adService.setPlusOneVisible(visible);
    }
}
