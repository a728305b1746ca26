/*
 * Holds an ordered list of buttons and moves them as one. shift adds the same offset to the shared
 * position and to every item, and scroll picks the x or y component and negates it before
 * shifting. addItem keeps count equal to the list size, and the loops run up to count.
 */
package com.game.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public final class Carousel
{
    public int count;
    public int selected = -1;
    
    public Vector2 origin;
    public Vector2 position;
    
    Interpolation easing = new Interpolation.ExpIn(2, 10);
    
    public List<SpriteButton> items;
    
    public final SpriteButton getItem(final int itemIndex)
    {
        return items.get(itemIndex);
    }
    
    public final void addItem(final SpriteButton item)
    {
        items.add(item);
        count = items.size();
    }
    
    private void shift(final float offsetX, final float offsetY)
    {
        position.add(offsetX, offsetY);
        
        for (int i = 0; i < count; i++)
        {
            items.get(i).moveBy(offsetX, offsetY);
        }
    }
    
    public final void scroll(final boolean gapByX, final float offsetX, final float offsetY)
    {
        if (gapByX)
        {
            // The offset is negated, so a positive offsetX moves the items left.
            shift(-offsetX, 0.0f);
        }
        else
        {
            shift(0.0f, -offsetY);
        }
    }
    
    public Carousel()
    {
        origin = new Vector2(0.0f, 60.0f).cpy();
        position = origin.cpy();
        items = new ArrayList<SpriteButton>();
    }
}
