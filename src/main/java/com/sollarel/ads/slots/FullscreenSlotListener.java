/*
 * Once the ad list text arrives, parses it into the fullscreen slot's list and has its card load
 * an ad.
 */
package com.sollarel.ads.slots;

import com.b.f.DownloadListenerAdapter;

public final class FullscreenSlotListener extends DownloadListenerAdapter
  {
  final FullscreenSlot slot;

  public FullscreenSlotListener(FullscreenSlot slot_)
    {
    slot = slot_;
    }

  @Override
  public final void onText(String result)
    {
    slot.adList.parseAds(result);
    slot.view.loadNextAd();
    }

  }
