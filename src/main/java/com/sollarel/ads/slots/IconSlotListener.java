/*
 * Once the ad list text arrives, parses it into the icon slot's list and has its card load an ad.
 */
package com.sollarel.ads.slots;

import com.b.f.DownloadListenerAdapter;

public final class IconSlotListener extends DownloadListenerAdapter
  {
  final IconSlot slot;

  public IconSlotListener(IconSlot slot_)
    {
    slot = slot_;
    }


  @Override
  public final void onText(String result)
    {
    slot.adList.parseAds(result);
    slot.content.loadNextAd();
    }

  }
