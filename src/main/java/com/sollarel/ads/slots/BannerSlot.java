/*
 * Shows one banner sprite held by a BannerAdCard, anchored to the screen, and turns a tap on it
 * into a click report. Activation is refused while the card has no sprite, and a failure is
 * reported instead. After a click the slot moves its index on through the provider and asks the
 * card to load the next ad, so the slot and card share the index and ad list.
 */
package com.sollarel.ads.slots;

import com.game.core.GameBase;
import com.game.core.GameScreen;
import com.game.view.Anchor;
import com.sollarel.ads.AdItem;
import com.sollarel.ads.AdListener2.AdType;
import com.sollarel.ads.AssetProvider;
import com.sollarel.ads.BannerAdCard;

public final class BannerSlot extends AdSlot
  {
  public boolean autoLoad = true;
  public int index;
  public BannerAdCard view;

  public BannerSlot(AssetProvider game)
    {
    this.context = game;
    view = new BannerAdCard(this);
    }

  public final void setBounds(Anchor.Alignment x, Anchor.Alignment y, float dx, float dy)
    {
    view.anchorTo(x, y, dx, dy);
    }

  /**
   * pendingShow is set before the sprite check, so the card keeps the requested state even when
   * activation is reverted below.
   */
  @Override
  public final void setActive(boolean active)
    {
    view.pendingShow = active;
    super.setActive(active);
    if (this.active)
      {
      if (view.sprite == null)
        {
        super.setActive(false);
        AssetProvider.getInstance().listener.onAdFailed(AdType.GBBanner, "Sprite Null");
        }
      }
    }

  @Override
  public final void layout()
    {
    // Re-anchors with the current anchors and half the viewport size as offsets, so the banner
    // follows viewport changes.
    view.anchorTo(view.anchorX, view.anchorY, GameScreen.baseViewport.viewWidth / 2f, GameScreen.baseViewport.viewHeight / 2f);
    }

  @Override
  public final void draw(float delta)
    {
    if (active)
      {
      if (view.sprite != null)
        {
        view.sprite.draw(GameBase.batch);
        }
      }
    }

  @Override
  public final boolean onTouchDown(int pointer)
    {
    return active && view.hitTest(tmpTouch.x, tmpTouch.y);
    }

  @Override
  public final boolean onTouchDragged(int pointer)
    {
    return active && view.hitTest(tmpTouch.x, tmpTouch.y);
    }

  @Override
  public final boolean onTouchUp(int pointer)
    {
    if (active)
      {
      if (view.hitTest(tmpTouch.x, tmpTouch.y))
        {
        BannerSlot slot = view.slot;
        AdItem ad = view.ad;
        slot.context.onAdClicked(AdType.GBBanner, ad);
        // no ads left after this one
        if (slot.index > slot.adList.ads.size() - 1)
          {
          slot.setActive(false);
          }
        if (autoLoad) showNextAd();
        return true;
        }
      }
    return false;
    }

  public final void showNextAd()
    {
    // nextIndex picks the ad starting from index, and adding one leaves index past it for the next
    // call and for the end-of-list check in onTouchUp.
    index = context.nextIndex(adList, index);
    index++;
    view.loadNextAd();
    }

  }
