/*
 * Base for the ad slots: holds the ad list and provider shared by each slot, and draws nothing
 * itself.
 */
package com.sollarel.ads.slots;

import com.game.core.Entity;
import com.sollarel.ads.AdList;
import com.sollarel.ads.AssetProvider;

public abstract class AdSlot extends Entity
  {
  public AdList adList;
  public AssetProvider context;

  @Override
  public void draw(float delta)
    {
    }

  }
