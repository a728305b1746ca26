/*
 * When the native ads' link text arrives, parses it into the slot's AdList and shows the slot's
 * next ad.
 */
package com.sollarel.ads.slots;

import com.b.f.DownloadListenerAdapter;

public final class NativeSlotListener extends DownloadListenerAdapter
  {
  final NativeSlot slot;

  public NativeSlotListener(NativeSlot slot_)
    {
    slot = slot_;
    }

  @Override
  public final void onText(String result)
    {
    slot.adList.parseAds(result);
    slot.showNextAd();
    }

  }
