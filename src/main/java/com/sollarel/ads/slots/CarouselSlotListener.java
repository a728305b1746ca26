/*
 * When the ad list text arrives, parses it and rebuilds the slot's index list from scratch. An ad
 * is kept only when it neither matches the host package name nor is reported available by the
 * listener, and each kept index is logged. The carousel then loads its cards from those indices.
 */
package com.sollarel.ads.slots;

import com.b.f.DownloadListenerAdapter;
import com.sollarel.ads.AdList;
import com.sollarel.ads.AssetProvider;

import java.util.ArrayList;

public final class CarouselSlotListener extends DownloadListenerAdapter
  {
  final CarouselSlot slot;

  public CarouselSlotListener(CarouselSlot slot_)
    {
    slot = slot_;
    }


  @Override
  public final void onText(String result)
    {
    slot.adList.parseAds(result);
    AssetProvider game = slot.context;
    ArrayList<Integer> ids = slot.skippedIds;
    AdList list = slot.adList;
    ids.clear();
    int size = list.ads.size();
    // keep only ads for other apps that are not installed yet
    for (int i = 0; i < size; i++)
      {
      if (!list.matchesId(i, game.packageName) && !game.listener.isAdAvailable(list.getAdName(i)))
        {
        ids.add(Integer.valueOf(i));
        game.log("nonInstalledID " + i);
        }
      }
    slot.carousel.loadCards(slot.skippedIds);
    }

  }
