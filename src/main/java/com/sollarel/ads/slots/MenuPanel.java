/*
 * Full-screen menu entity that draws a panel, a pulsing button with particles and a bouncing
 * arrow, and reveals a touchable label after a delay. update runs two timers: revealTimer unlocks
 * the label after REVEAL_DELAY, and timer alternates an idle phase of 1 with a pulse phase of
 * pulseSpeed, during which the arrow bounces once. While active, the touch handlers consume every
 * event. A release on the title asks the host to rate the game, and a release on the label just
 * closes the panel. setActive resets the animation state and toggles ads; closing pauses the game,
 * or exits through the host when finished is set.
 */
package com.sollarel.ads.slots;

import com.sollarel.ads.AssetProvider;
import com.game.core.Config;
import com.game.core.Entity;
import com.game.core.GameScreen;
import com.game.core.SocialHandler;
import com.game.view.Anchor;
import com.game.ui.SpriteButton;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;

public final class MenuPanel extends Entity {
    /**
     * Active time before the label shows and accepts touches; the count restarts at zero on each
     * activation.
     */
    public static float REVEAL_DELAY = 3;

    /**
     * Half of this width, added to the centre, gives the arrow's x position.
     */
    private final float panelWidth = 190;
    private final float pulseSpeed = 3;
    private final float baseScale = 1.0f;

    public Sprite titleSprite;
    public Sprite buttonSprite;
    public Sprite backgroundSprite;
    public ParticleEffect particles;
    public Sprite arrowSprite;
    public SpriteButton label;
    public boolean finished;

    /**
     * -1 moves the arrow down by decreasing bounceOffset; it flips to +1 once the offset passes
     * -6.
     */
    private int bounceDirection = -1;
    private boolean pulsing;
    private float timer;
    private boolean bouncing;
    private float bounceOffset;

    private boolean revealed;
    private float revealTimer;

    private float labelX, labelY;

    private Callback callback;
    private SocialHandler host;

    public MenuPanel(SocialHandler host, Callback callback) {
        this.host = host;
        this.callback = callback;
        AssetProvider ctx = AssetProvider.getInstance();

        titleSprite = ctx.panelSprite;
        buttonSprite = ctx.panelButtonSprite;
        backgroundSprite = ctx.backgroundSprites[0];

        particles = ctx.buttonParticles;
        arrowSprite = ctx.arrowSprite;

        label = new SpriteButton(ctx.buttonSprites[0], "");
        label.setAnchor(30, -30);
        label.createHighlight();
    }

    @Override
    public void update(float delta) {
        if (!active) return;

        // revealTimer only counts while the panel is active, since update returns early otherwise.
        if(!revealed) {
            revealTimer += delta;
            if(revealTimer >= REVEAL_DELAY) {
                revealed = true;
            }
        }

        if (pulsing) {
            if (bouncing) {
                // The offset changes by 0.6 per frame, not scaled by delta, until it drops below
                // -6; it then rises until above 0, where bouncing stops for this pulse.
                bounceOffset += 0.6f * bounceDirection;

                if (bounceDirection < 0 && bounceOffset < -6) {
                    bounceDirection = 1;
                } else if (bounceDirection > 0 && bounceOffset > 0) {
                    bounceDirection = -1;
                    bouncing = false;
                }
            }

            // The pulse phase ends after pulseSpeed of accumulated delta, snapping the arrow back
            // to rest.
            timer += delta;
            if (timer > pulseSpeed) {
                bounceOffset = 0;
                timer = 0;
                pulsing = false;
            }
        } else {
            timer += delta;
            // After an idle phase of 1, a pulse starts with a fresh downward bounce and a reset
            // particle effect.
            if (timer > 1) {
                timer = 0;
                pulsing = true;
                bouncing = true;
                bounceDirection = -1;
                particles.reset();
            }
        }
    }

    @Override
    public void layout() {
        if (!active) return;

        // Centres on the camera's own view size rather than on the GameBase centre fields.
        float cx = GameScreen.baseViewport.viewWidth / 2;
        float cy = GameScreen.baseViewport.viewHeight / 2;

        Anchor.getInstance().anchorSpriteAt(titleSprite, Anchor.Alignment.CENTER, Anchor.Alignment.CENTER, cx, cy, 0, 0);
        Anchor.getInstance().anchorSpriteAt(buttonSprite, Anchor.Alignment.CENTER, Anchor.Alignment.CENTER, cx, cy, 0, 5);
        // With LEFT and TOP the label's x is its anchor and its y is the anchor plus twice cy,
        // that is, plus the view height.
        Anchor.getInstance().anchorActorAt(label, Anchor.Alignment.LEFT, Anchor.Alignment.TOP, cx, cy);

        // CENTER gives cx plus 95, minus 8: an 854-wide view puts the arrow at x 514.
        labelX = Anchor.getInstance().alignedOffset(Anchor.Alignment.CENTER, cx, panelWidth / 2) - 8;

        particles.setPosition(cx, cy);
    }

    @Override
    public void draw(float delta) {
        if (!active) return;

        // Later draws paint over earlier ones; the button and particles appear only during a
        // pulse.
        backgroundSprite.draw(batch);
        titleSprite.draw(batch);

        if (pulsing) {
            particles.draw(batch, delta);
            buttonSprite.draw(batch);
        }

        // The arrow tracks the button's y every frame, 8 below it plus the bounce offset.
        labelY = buttonSprite.getY() - 8 + bounceOffset;
        arrowSprite.setCenter(labelX, labelY);
        arrowSprite.draw(batch);

        if(revealed) label.draw();
    }

    @Override
    public boolean onBack() {
        // Claims the back key whenever the panel is active.
        return active;
    }

    @Override
    public boolean onTouchDown(int pointer) {
        if (!active) return false;

        // The click sound plays only when the label is revealed and pressAtCursor returns true;
        // the touch is consumed either way.
        if(revealed && label.pressAtCursor()) {
            AssetProvider.getInstance().clickSound.play();
        }

        return true;
    }

    @Override
    public boolean onTouchDragged(int pointer) {
        if (!active) return false;

        if(revealed && label.dragAtCursor()) {
        }

        return true;
    }

    @Override
    public boolean onTouchUp(int pointer) {
        if (!active) return false;

        // The title check wins over the label. onConfirm runs only if rateGame returns true and a
        // callback was given, and the panel closes either way.
        if (titleSprite.getBoundingRectangle().contains(tmpTouch.x, tmpTouch.y)) {
            if(host.rateGame() && callback != null) callback.onConfirm();
            setActive(false);
        } else if(revealed && label.releaseAtCursor()) {
            setActive(false);
        }

        return true;
    }

    @Override
    public void setActive(boolean active) {
        // When activating, super.setActive moves the panel to the end of the menu stack, so it
        // updates and draws after the other entities.
        super.setActive(active);

        if (!this.active) {
            // Closing always pauses the game; with finished set it exits through the host and
            // skips the layout and ad refresh below.
            Config.paused = true;

            if(finished) {
                host.exit();
                return;
            }
        } else {
            // Activation restarts every animation: idle phase, arrow at rest, and label hidden
            // until REVEAL_DELAY passes again.
            bounceOffset = 0;
            pulsing = false;
            timer = 0;
            pulsing = false;
            bouncing = false;
            bounceDirection = -1;
            revealed = false;
            revealTimer = 0;
        }

        // layout returns at once when the panel is inactive, so it only does work on activation.
        layout();

        // Ads are hidden while the panel shows and restored through the current screen when it
        // closes.
        if (this.active) {
            game.hideAds();
        } else {
            game.refreshAds();
        }
    }

    /**
     * Notified after a successful rate request made by releasing on the title.
     */
    public interface Callback {
        void onConfirm();
    }

}
