/*
 * Shows a single pulsing icon ad, with layout delegated to IconAdCard using its anchors and half
 * the viewport size. Activation is reverted with a reported failure while no icon is loaded. A tap
 * reports the click and then always advances to the next ad, since there is no autoLoad switch.
 */
package com.sollarel.ads.slots;

import com.game.core.GameBase;
import com.game.core.GameScreen;
import com.badlogic.gdx.math.MathUtils;
import com.sollarel.ads.AdItem;
import com.sollarel.ads.AdListener2.AdType;
import com.sollarel.ads.AssetProvider;
import com.sollarel.ads.IconAdCard;

public final class IconSlot extends AdSlot
  {
  public IconAdCard content;
  public int index;

  public IconSlot(AssetProvider surface)
    {
    this.context = surface;
    content = new IconAdCard(this);
    }


  @Override
  public final void setActive(boolean active)
    {
    content.pendingShow = active;
    super.setActive(active);
    if (this.active)
      {
      if (content.icon == null)
        {
        super.setActive(false);
        AssetProvider.getInstance().listener.onAdFailed(AdType.GBIcon, "Sprite Null");
        }
      }
    }

  @Override
  public final void layout()
    {
    IconAdCard view = content;
    view.layout(view.anchorX, view.anchorY, GameScreen.baseViewport.viewWidth / 2f, GameScreen.baseViewport.viewHeight / 2f);
    }


  @Override
  public final void draw(float delta)
    {
    if (active)
      {
      IconAdCard view = content;
      if (view.icon != null)
        {
        // pulse the icon's alpha between 0.7 and 1
        view.alpha += IconAdCard.pulseStep * view.pulseDirection;
        view.alpha = MathUtils.clamp(view.alpha, 0.7f, 1f);
        // The direction flips at either bound, and clamping stops an overshooting step. If
        // pulseStep were 0.1, alpha would go 1, 0.9, 0.8, 0.7 and then climb back, one step per
        // drawn frame.
        if (view.alpha >= 1f)
          {
          view.pulseDirection = -1;
          }
        else if (view.alpha <= 0.7f)
          {
          view.pulseDirection = 1;
          }
        view.icon.draw(GameBase.batch, view.alpha);
        }
      }
    }

  @Override
  public final boolean onTouchDown(int pointer)
    {
    return active && content.hitTest(tmpTouch.x, tmpTouch.y);
    }

  @Override
  public final boolean onTouchDragged(int pointer)
    {
    return active && content.hitTest(tmpTouch.x, tmpTouch.y);
    }

  @Override
  public final boolean onTouchUp(int pointer)
    {
    if (active)
      {
      if (content.hitTest(tmpTouch.x, tmpTouch.y))
        {
        IconSlot slot = content.manager;
        AdItem ad = content.adItem;
        slot.context.onAdClicked(AdType.GBIcon, ad);
        // index already points one past the current ad, so any value beyond the last position
        // means the list is used up and the slot hides.
        if (slot.index > slot.adList.ads.size() - 1)
          {
          slot.setActive(false);
          }
        showNextAd();
        return true;
        }
      }
    return false;
    }

  public final void showNextAd()
    {
    index = context.nextIndex(adList, index);
    index++;
    content.loadNextAd();
    }

  }
