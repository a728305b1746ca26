/*
 * Shows one full-screen ad over a frame sprite with a close button, and takes every touch while
 * active. Pressing the ad marks it pressed, which draws the frame over the ad, and releasing while
 * still on it reports a click. Releasing on the close button deactivates the slot and, with
 * autoLoad, advances to the next ad. Activation without a loaded ad sprite is reverted and
 * reported as a failure; other ads are hidden while this one shows and refreshed when it closes.
 */
package com.sollarel.ads.slots;

import com.game.core.GameBase;
import com.game.core.GameScreen;
import com.sollarel.ads.AdListener2.AdType;
import com.sollarel.ads.AssetProvider;
import com.sollarel.ads.FullAdCard;

public final class FullscreenSlot extends AdSlot
  {
  public boolean autoLoad = true;
  public int index;
  public FullAdCard view;

  public FullscreenSlot(AssetProvider game2_)
    {
    context = game2_;
    view = new FullAdCard(this, context);
    }

  @Override
  public final void setActive(boolean active)
    {
    view.pendingShow = active;
    applyActive(active);
    }

  /**
   * Applies activation without touching view.pendingShow, unlike setActive.
   */
  public final void applyActive(boolean active)
    {
    super.setActive(active);
    if (this.active)
      {
      if (view.adSprite == null)
        {
        super.setActive(false);
        AssetProvider.getInstance().listener.onAdFailed(AdType.GBFull, "Sprite Null active " + this.active);
        }
      }

    if (this.active) game.hideAds();
    else game.refreshAds();
    }

  @Override
  public final void layout()
    {
    // The frame is stretched to the whole viewport before the card lays itself out.
    view.frameSprite.setSize(GameScreen.baseViewport.viewWidth, GameScreen.baseViewport.viewHeight);
    view.layout();
    }

  @Override
  public final void draw(float delta)
    {
    if (active)
      {
      FullAdCard card = view;
      if (card.adSprite != null)
        {
        // the overlay goes on top of the ad while it is pressed
        if (!card.pressed) card.frameSprite.draw(GameBase.batch);
        card.adSprite.draw(GameBase.batch);
        if (card.pressed) card.frameSprite.draw(GameBase.batch);
        card.closeButton.draw();
        }
      }
    }

  @Override
  public final boolean onBack()
    {
    return active;
    }

  /**
   * A press on the close button plays the click sound and takes priority over the ad. The touch is
   * consumed whatever it hit, so nothing behind the ad receives it.
   */
  @Override
  public final boolean onTouchDown(int pointer)
    {
    if (active)
      {
      FullAdCard card = view;
      float x = tmpTouch.x;
      float y = tmpTouch.y;
      if (card.closeButton.press(x, y, pointer))
        {
        AssetProvider.getInstance().clickSound.play();
        }
      else if (card.hitTest(x, y))
        {
        card.pressed = true;
        }
      return true;
      }
    else
      {
      return false;
      }
    }

  @Override
  public final boolean onTouchDragged(int pointer)
    {
    if (active)
      {
      FullAdCard card = view;
      float x = tmpTouch.x;
      float y = tmpTouch.y;
      // Dragging off both the close button and the ad clears pressed, so lifting afterwards
      // reports no click.
      if (!card.closeButton.drag(x, y, pointer) && !card.hitTest(x, y))
        {
        card.pressed = false;
        }
      return true;
      }
    else
      {
      return false;
      }
    }

  @Override
  public final boolean onTouchUp(int pointer)
    {
    if (active)
      {
      FullAdCard card = view;
      float x = tmpTouch.x;
      float y = tmpTouch.y;
      boolean closed;
      if (card.closeButton.release(x, y, pointer))
        {
        closed = true;
        }
      else if (card.pressed && card.hitTest(x, y))
        {
        card.pressed = false;
        card.manager.context.onAdClicked(AdType.GBFull, card.currentAd);
        closed = false;
        }
      else
        {
        card.pressed = false;
        closed = false;
        }
      if (closed)
        {
        setActive(false);
        if (autoLoad) showNextAd();
        }
      return true;
      }
    else
      {
      return false;
      }
    }

  /**
   * nextIndex chooses the ad starting from index, then index moves one past it, as in the other
   * slots.
   */
  public final void showNextAd()
    {
    index = context.nextIndex(adList, index);
    index++;
    view.loadNextAd();
    }

  }
