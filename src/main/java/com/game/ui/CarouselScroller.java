/*
 * Scrolls a Carousel so that a chosen item sits on a target point, and clips the drawn items to a
 * screen rectangle. minEdge and maxEdge track the first and last item's coordinate along the
 * scroll axis, and the scrolling drag refuses any move that would leave the target outside that
 * range. select and beginSnap record the item's distance and direction. After that, update, called
 * once per frame, moves the items a fraction of the remaining distance until alignToSelected puts
 * the item exactly on the target. The touch overloads of press, release and drag only forward
 * input to the items.
 */
package com.game.ui;

import com.game.core.GameBase;
import com.game.view.Anchor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public final class CarouselScroller
{
    private float minEdge;
    private float maxEdge;
    
    public int selectedIndex;
    public float snapDistance;
    public float minDistance = 10000.0f;
    
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
    
    public Vector2 target;
    
    public Carousel carousel;
    
    private Rectangle bounds;
    private Rectangle initialBounds;
    
    public float falloff = 800.0f;
    public float minScale = 1.0f;
    public float maxScale = 2.0f;
    
    private boolean horizontal;
    private boolean scaleItems;
    public boolean settling;
    
    public short direction = 0;
    
    public final void updateBounds()
    {
        // Only the first and last items set the range, and the swap lets the list run either way
        // along the axis; with no items the edges keep their earlier values.
        if (carousel.count > 0)
        {
            if (horizontal)
            {
                minEdge = carousel.getItem(0).getX();
                maxEdge = carousel.getItem(carousel.count - 1).getX();
            }
            else
            {
                minEdge = carousel.getItem(0).getY();
                maxEdge = carousel.getItem(carousel.count - 1).getY();
            }
            
            if (minEdge > maxEdge)
            {
                final float temp = minEdge;
                minEdge = maxEdge;
                maxEdge = temp;
            }
        }
    }
    
    public final void setTarget(final Vector2 position)
    {
        // The vector is stored, not copied, so translate later changes the caller's vector too.
        target = position;
        alignToSelected();
    }
    
    // Scales the 800x480 virtual bounds to the actual screen size.
    public final void updateViewport()
    {
        // Example: on a 1600 by 960 screen both scales are 2, so bounds (50, 40, 700, 400) become
        // a scissor box of (100, 80, 1400, 800) pixels; the casts drop fractions.
        final float scaleX = Gdx.graphics.getWidth() / 800.0f;
        final float scaleY = Gdx.graphics.getHeight() / 480.0f;
        
        viewX = (int) (scaleX * bounds.x);
        viewY = (int) (scaleY * bounds.y);
        viewWidth = (int) (scaleX * bounds.width);
        viewHeight = (int) (scaleY * bounds.height);
    }
    
    private void applyScale()
    {
        if (scaleItems)
        {
            SpriteButton item;
            final int count = carousel.count;
            
            for (int i = 0; i < count; i++)
            {
                item = carousel.getItem(i);
                if (horizontal)
                {
                    // An item 200 units from the target with falloff 800 gets scale 0.75; an item
                    // more than falloff away gets a negative scale.
                    item.setScale(1.0f - Math.abs(item.getX() - target.x) / falloff);
                }
                else
                {
                    item.setScale(1.0f - Math.abs(item.getY() - target.y) / falloff);
                }
            }
        }
    }
    
    public final void alignToSelected()
    {
        if (selectedIndex != -1)
        {
            // Offsets are item minus target, and scroll negates them, so an item at x 500 with
            // target x 400 moves the whole carousel 100 to the left.
            drag
            (
                carousel.getItem(selectedIndex).getX() - target.x,
                carousel.getItem(selectedIndex).getY() - target.y
            );
        }
    }
    
    public final void select(final int itemIndex)
    {
        if (itemIndex != -1 && itemIndex >= 0 && itemIndex < carousel.count)
        {
            selectedIndex = itemIndex;
            beginSnap();
        }
    }
    
    // Moves the items only while the target stays between the first and last item.
    public final void drag(final float offsetX, final float offsetY)
    {
        if (horizontal)
        {
            // The test asks whether the range, moved by minus offsetX, still contains the target:
            // with edges 100 and 700 and target 400, an offset of 100 passes with new edges 0 and
            // 600, while 400 fails because the last item would end at 300.
            if (minEdge - offsetX <= target.x && maxEdge - offsetX >= target.x)
            {
                minEdge -= offsetX;
                maxEdge -= offsetX;
                carousel.scroll(horizontal, offsetX, offsetY);
                applyScale();
            }
        }
        else if (minEdge - offsetY <= target.y && maxEdge - offsetY >= target.y)
        {
            minEdge -= offsetY;
            maxEdge -= offsetY;
            carousel.scroll(horizontal, offsetX, offsetY);
            applyScale();
        }
    }
    
    public final int findNearest()
    {
        // The capture radius is half the spacing of the first two items, or 10 with fewer than
        // two; for items 200 apart it is 100, so an item 50 from the target is returned, and -1
        // means no item is that close. The first match in list order wins.
        float dist = 10.0f;
        
        if (carousel.count > 1)
        {
            if (horizontal)
            {
                dist = Math.abs(carousel.getItem(0).getX() - carousel.getItem(1).getX()) / 2.0f;
            }
            else
            {
                dist = Math.abs(carousel.getItem(0).getY() - carousel.getItem(1).getY()) / 2.0f;
            }
        }
        final int count = carousel.count;
        for (int i = 0; i < count; i++)
        {
            final SpriteButton item = carousel.getItem(i);
            if (horizontal)
            {
                if ((int) Math.abs(item.getX() - target.x) < dist)
                {
                    return i;
                }
            }
            else if ((int) Math.abs(item.getY() - target.y) < dist)
            {
                return i;
            }
        }
        return -1;
    }
    
    public final void beginSnap()
    {
        settling = true;
        minDistance = 100000.0f;
        float smallestDistance = minDistance;
        
        SpriteButton carouselItem;
        
        int angularIndex = selectedIndex;
        
        if (selectedIndex != -1)
        {
            carouselItem = carousel.getItem(angularIndex);
            float distance = smallestDistance;
            if (horizontal)
            {
                smallestDistance = Math.min(Math.abs(carouselItem.getX() - target.x), smallestDistance);
            }
            else
            {
                smallestDistance = Math.min(Math.abs(carouselItem.getY() - target.y), smallestDistance);
            }
            // The distance equals the starting 100000 only when the item is at least that far
            // away, and then the direction comes from item 0 instead.
            if (distance == smallestDistance)
            {
                angularIndex = 0;
            }
            if (horizontal)
            {
                // An item whose coordinate is less than the target's gets direction -1; update
                // passes that sign to drag, and scroll negates it, so the items move towards the
                // target.
                if (carousel.getItem(angularIndex).getX() < target.x)
                {
                    direction = -1;
                }
                else
                {
                    direction = 1;
                }
            }
            else if (carousel.getItem(angularIndex).getY() < target.y)
            {
                direction = -1;
            }
            else
            {
                direction = 1;
            }
            minDistance = smallestDistance;
            snapDistance = minDistance;
        }
    }
    
    // Offers a touch to the items; the first item hit becomes the selected one.
    public final boolean press(final float x, final float y, final int pointer)
    {
        for (int i = 0; i < carousel.count; i++)
        {
            // Stops at the first item that accepts the touch, and sets carousel.selected rather
            // than selectedIndex, so no snap starts here.
            if (carousel.getItem(i).press(x, y, pointer))
            {
                carousel.selected = i;
                return true;
            }
        }
        return false;
    }
    
    public final boolean release(final float x, final float y, final int pointer)
    {
        for (int i = 0; i < carousel.count; i++)
        {
            if (carousel.getItem(i).release(x, y, pointer))
            {
                carousel.selected = i;
                return true;
            }
        }
        return false;
    }
    
    public final boolean drag(final float x, final float y, final int pointer)
    {
        boolean held = false;
        // Every item sees the drag, with no early exit, so items that lost the pointer can drop
        // their claim; the result is true if any item still holds it.
        for (int i = 0; i < carousel.count; i++)
        {
            if (carousel.getItem(i).drag(x, y, pointer))
            {
                held = true;
            }
        }
        return held;
    }
    
    // Moves the items towards the selected one a bit every frame.
    public final void update()
    {
        if (settling)
        {
            // Each frame covers a fifth of the remaining distance, but at least 1: from 100 the
            // steps are 20, 16, 12.8 and so on until under 5 remains, then 1 per frame until
            // alignToSelected closes the last unit or less. minDistance counts down even when drag
            // refuses the move.
            final float step = Math.max(minDistance * 0.2f, 1.0f);
            if (step >= minDistance)
            {
                alignToSelected();
                settling = false;
            }
            else
            {
                drag(direction * step, direction * step);
                minDistance -= step;
            }
        }
    }
    
    // Draws the items clipped to the viewport.
    public final void draw(final Matrix4 projection)
    {
        GameBase.batch.setProjectionMatrix(projection);
        // The first flush draws sprites queued earlier without the clip, and the second draws
        // these items while the scissor test is still on.
        GameBase.batch.flush();
        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        Gdx.gl.glScissor(viewX, viewY, viewWidth, viewHeight);
        for (int i = 0; i < carousel.count; i++)
        {
            carousel.getItem(i).draw();
        }
        GameBase.batch.flush();
        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
    }
    
    public final void setAnchor(final Anchor.Alignment alignmentX, final Anchor.Alignment alignmentY)
    {
        for (int i = 0; i < carousel.count; i++)
        {
            Anchor.anchorActor(carousel.getItem(i), alignmentX, alignmentY);
        }
    }
    
    public final void translate(final Vector2 offset)
    {
        target.add(offset);
        alignToSelected();
    }
    
    public CarouselScroller(final Carousel carousel, final Rectangle bounds, final int selected)
    {
        this.carousel = carousel;
        this.bounds = bounds;
        initialBounds = new Rectangle(this.bounds);
        updateViewport();
        // This must come before updateBounds, which reads X or Y depending on it.
        horizontal = true;
        updateBounds();
        // A requested index past the end is clamped to the last item, which gives -1 for an empty
        // carousel, and alignToSelected ignores -1.
        selectedIndex = selected > carousel.count - 1 ? carousel.count - 1 : selected;
        // The target starts at the centre of the 800 by 480 virtual area that updateViewport
        // scales from.
        target = new Vector2(400.0f, 240.0f);
        setTarget(target);
    }
}
