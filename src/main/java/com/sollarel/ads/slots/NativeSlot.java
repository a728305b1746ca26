/*
 * Shows a native ad sprite, reports taps on it as clicks and, with autoLoad, advances to the next
 * ad. showNextAd loads the next image itself: it disposes the old texture, reuses a cached JPEG in
 * the external sollarel folder when one is present, and otherwise has the card download the image,
 * reporting the outcome to the provider's listener.
 */
package com.sollarel.ads.slots;

import com.game.core.GameBase;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.sollarel.ads.AdItem;
import com.sollarel.ads.AdListener2.AdType;
import com.sollarel.ads.AssetProvider;
import com.sollarel.ads.NativeAdCard;
import com.sollarel.ads.NativeAdCardRunnable;

public final class NativeSlot extends AdSlot
  {
  public boolean autoLoad = true;
  public int index;
  public NativeAdCard view;

  public NativeSlot(AssetProvider s)
    {
    context = s;
    view = new NativeAdCard(this);
    }

  /**
   * Activation without a loaded sprite is reverted through the base class and reported as a
   * failure, while pendingShow keeps the requested state.
   */
  @Override
  public final void setActive(boolean active)
    {
    view.pendingShow = active;
    this.active = active;
    if (this.active)
      {
      if (view.sprite == null)
        {
        super.setActive(false);
        AssetProvider.getInstance().listener.onAdFailed(AdType.GBNative, "Sprite Null");
        }
      }
    }

  @Override
  public final void onLayout()
    {
    view.layout();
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
        NativeSlot slot = view.manager;
        AdItem ad = view.ad;
        slot.context.onAdClicked(AdType.GBNative, ad);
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
    index = context.nextIndex(adList, index);
    index++;
    NativeAdCard card = view;
    // The old texture is disposed before the sprite reference is dropped, since clearing the
    // sprite alone would leave the texture allocated.
    if (card.sprite != null) card.sprite.getTexture().dispose();
    card.sprite = null;
    NativeSlot slot = card.manager;
    AdItem ad;
    // An ad is picked only while the list is non-empty and the index is still inside it; otherwise
    // ad stays null and NO_MORE_ADS is reported below.
    if (slot.adList.ads.size() > 0 && slot.index <= slot.adList.ads.size() - 1)
      {
      slot.index = slot.context.nextIndex(slot.adList, slot.index);
      ad = slot.adList.getAd(slot.index);
      }
    else
      {
      ad = null;
      }
    card.ad = ad;
    String id;
    if (card.ad != null)
      {
      id = card.ad.id;
      }
    else
      {
      id = null;
      }
    if (id != null)
      {
      // The cache name combines id, orientation and version, so id 12, portrait, version 3 gives
      // f_12_p_3.jpg, and a new version or orientation fetches a fresh image.
      card.fileName = "f_" + id + "_" + (AssetProvider.isPortrait() ? "p" : "l") + "_" + card.ad.version + ".jpg";
      FileHandle handle = Gdx.files.external("sollarel/" + card.fileName);
      // reuse a cached image unless it looks truncated
      if (handle.exists() && handle.length() > 5120L)
        {
        card.manager.context.log(card.fileName + " exists");
        card.manager.context.listener.onAdLoaded(AdType.GBNative, card.fileName);
        // The card's runnable is queued with postRunnable to run on the application thread, after
        // onAdLoaded has been reported.
        Gdx.app.postRunnable(new NativeAdCardRunnable(card));
        }
      else
        {
        card.downloadAd();
        }
      }
    else
      {
      card.sprite = null;
      card.manager.context.listener.onAdFailed(AdType.GBNative, "NO_MORE_ADS");
      }
    }

  }
