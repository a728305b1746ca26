/*
 * Wraps a Sprite as a touchable button centred on position, with a hit box built from the current
 * size plus padding. press, drag and release form a per-pointer state machine: a press inside the
 * box claims the pointer and sets hovered, dragging out with that pointer drops the claim, and
 * release reports a click only when the same pointer ends inside. Every move, resize and sprite
 * change goes through updateLayout, which keeps the hit box and the sprite positions in step. draw
 * can run a pulse or spin animation each frame, or show the highlight copy while hovered.
 */
package com.game.ui;

import com.game.core.GameBase;
import com.game.core.RectUtil;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class SpriteButton
{
    protected Vector2 anchor = new Vector2();
    public float scaleFactor = 0.9f;
    protected float angle;
    protected float scale = 1.0f;
    protected float baseWidth;
    protected float baseHeight;
    protected float baseScale;
    protected float width;
    protected float height;
    protected float pulseScale;
    protected float pulseMin;
    protected float pulseMax;
    protected float pulseSpeed;
    protected float spinSpeed;
    
    protected int pulseDir;
    
    protected boolean pulsing;
    protected boolean spinning;
    
    protected String name;
    
    protected Vector2 position;
    
    protected Sprite sprite;
    protected Sprite highlightSprite;
    
    protected Rectangle hitBox;
    protected Rectangle padding;
    
    public boolean pressAtCursor()
    {
        // Because the stored pointerId is passed, a miss always counts as the owning pointer and
        // drops the claim.
        return press(GameBase.tmpTouch.x, GameBase.tmpTouch.y, pointerId);
    }
    
    protected boolean hovered;
    
    protected int pointerId = -1;
    
    public boolean press(final float x, final float y, final int pointer)
    {
        if (RectUtil.containsPoint(hitBox, x, y))
        {
            // A hit from any pointer takes over the claim, replacing an earlier pointer.
            pointerId = pointer;
            hovered = true;
        }
        else
        {
            if (pointerId == pointer)
            {
                reset();
            }
            return false;
        }
        return true;
    }
    
    public boolean releaseAtCursor()
    {
        // Because the stored pointerId is passed, only hovered and the hit test decide the result.
        return release(GameBase.tmpTouch.x, GameBase.tmpTouch.y, pointerId);
    }
    
    public boolean release(final float x, final float y, final int pointer)
    {
        // A release outside the box, or by a pointer that is not the claimer, returns false and
        // leaves the state as it was.
        if (pointerId == pointer && hovered && RectUtil.containsPoint(hitBox, x, y))
        {
            reset();
            return true;
        }
        return false;
    }
    
    public boolean dragAtCursor()
    {
        return drag(GameBase.tmpTouch.x, GameBase.tmpTouch.y, pointerId);
    }
    
    public boolean drag(final float x, final float y, final int pointer)
    {
        if (pointerId == pointer && RectUtil.containsPoint(hitBox, x, y))
        {
            return true;
        }
        
        // Sliding out of the box with the claiming pointer drops the claim, so a later release
        // there is not a click.
        if (pointerId == pointer)
        {
            reset();
        }
        
        return false;
    }
    
    private void reset()
    {
        hovered = false;
        pointerId = -1;
    }
    
    public final void moveTo(final Vector2 pos)
    {
        position.set(pos);
        updateLayout();
    }
    
    public final void moveTo(final float x, final float y)
    {
        position.set(x, y);
        updateLayout();
    }
    
    public final void setAnchor(final float x, final float y)
    {
        anchor.set(x, y);
        moveTo(x, y);
    }
    
    public final void moveBy(final Vector2 offset)
    {
        position.add(offset);
        updateLayout();
    }
    
    public final void moveBy(final float offsetX, final float offsetY)
    {
        position.add(offsetX, offsetY);
        updateLayout();
    }
    
    public final void setSize(final float x, final float y)
    {
        this.width = x;
        this.height = y;
        updateLayout();
        // The fields are set before updateLayout because it reads them; the origin stays at the
        // centre so rotation turns the sprite about its middle.
        this.sprite.setSize(this.width, this.height);
        this.sprite.setOrigin(this.width / 2.0f, this.height / 2.0f);
    }
    
    public final float getWidth()
    {
        return width;
    }
    
    public final float getHeight()
    {
        return height;
    }
    
    // Recomputes the hit box (normalised for negative padding) and the sprite positions.
    private void updateLayout()
    {
        // The local width and height shadow the fields and include padding, while this.width is
        // the drawn size. Example: position (100, 100), size 40 by 20 and padding width -60 give x
        // 110 and width -20, normalised to x 90 and width 20, still centred on 100.
        float x = position.x + padding.x - (width + padding.width) / 2.0f;
        float y = position.y + padding.y - (height + padding.height) / 2.0f;
        float width = this.width + padding.width;
        float height = this.height + padding.height;
        if (width < 0)
        {
            x += width;
            width = -width;
        }
        if (height < 0)
        {
            y += height;
            height = -height;
        }
        
        hitBox.set(x, y, width, height);
        // The lower-left corner sits half the size away from position, so position is the sprite's
        // centre.
        sprite.setPosition(position.x - this.width / 2, position.y - this.height / 2);
        if (highlightSprite != null)
        {
            // The highlight is centred using the base size times scaleFactor, not the current
            // size.
            highlightSprite.setPosition(position.x - baseWidth * scaleFactor / 2, position.y - baseHeight * scaleFactor / 2);
        }
    }
    
    public final void setScale(final float scale)
    {
        this.scale = scale;
        // Scale is relative to the base size, not cumulative: calling setScale(0.5) twice still
        // gives half size.
        setSize(baseWidth * this.scale, baseHeight * this.scale);
    }
    
    public final float getScale()
    {
        return scale;
    }
    
    public final void setAngle(final float angle)
    {
        this.angle = angle;
    }
    
    public final float getAngle()
    {
        return angle;
    }
    
    public final Vector2 getAnchor()
    {
        return anchor;
    }
    
    public final float getAnchorX()
    {
        return anchor.x;
    }
    
    public final float getAnchorY()
    {
        return anchor.y;
    }
    
    public final float getX()
    {
        return position.x;
    }
    
    public final float getY()
    {
        return position.y;
    }
    
    public void draw()
    {
        if (spinning || pulsing)
        {
            if (pulsing)
            {
                // startPulse leaves pulseDir and pulseScale alone, so starting from 0 and 0 the
                // first frame clamps to pulseMin and turns upward; at speed 1.2 each frame adds
                // 0.012, about 34 frames from 0.6 to 1.0.
                pulseScale += (pulseDir * 0.01f) * pulseSpeed;
                if (pulseScale < pulseMin)
                {
                    pulseScale = pulseMin;
                    pulseDir = 1;
                }
                else if (pulseScale > pulseMax)
                {
                    pulseScale = pulseMax;
                    pulseDir = -1;
                }
                setSize(baseWidth * pulseScale, baseHeight * pulseScale);
            }
            if (spinning)
            {
                sprite.setRotation(sprite.getRotation() + (spinSpeed * 0.01f));
            }
        }
        else if (highlightSprite != null && hovered)
        {
            highlightSprite.setRotation(angle);
            highlightSprite.draw(GameBase.batch);
            return;
        }
        else
        {
            sprite.setRotation(angle);
        }
        
        sprite.draw(GameBase.batch);
    }
    
    public final float getBaseWidth()
    {
        return baseWidth;
    }
    
    public final float getBaseHeight()
    {
        return baseHeight;
    }
    
    public final void setSprite(final Sprite sprite)
    {
        // A copy of the given sprite is kept, and the base size is not updated from it.
        this.sprite = new Sprite(sprite);
        updateLayout();
    }
    
    public final void startPulse()
    {
        pulsing = true;
        pulseMin = 0.6f;
        pulseMax = 1.0f;
        pulseSpeed = 1.2f;
    }
    
    public final void stopPulse()
    {
        pulsing = false;
    }
    
    public final void resetPulse()
    {
        pulsing = false;
        pulseScale = 1.0f;
        setSize(baseWidth * pulseScale, baseHeight * pulseScale);
    }
    
    public final void createHighlight()
    {
        // This copies the current sprite, so call it after the sprite and position are set; later
        // moves keep it centred through updateLayout.
        highlightSprite = new Sprite(sprite);
        highlightSprite.setSize(baseWidth * scaleFactor, baseHeight * scaleFactor);
        highlightSprite.setOrigin((baseWidth * scaleFactor) / 2.0f, (baseHeight * scaleFactor) / 2.0f);
        highlightSprite.setPosition(position.x - baseWidth * scaleFactor / 2.0f, position.y - baseHeight * scaleFactor / 2.0f);
    }
    
    public SpriteButton(final TextureRegion texture, final String name)
    {
        this(texture, name, (byte) 0);
    }
    
    private SpriteButton(final TextureRegion texture, final String name, final byte dummy)
    {
        sprite = new Sprite(texture);
        this.name = name;
        baseScale = 1.0f;
        // With baseScale 1, the base size is the texture region's pixel size.
        baseWidth = sprite.getRegionWidth() / baseScale;
        baseHeight = sprite.getRegionHeight() / baseScale;
        width = baseWidth;
        height = baseHeight;
        this.name = name;
        position = new Vector2();
        // hitBox stays an empty rectangle at the origin until the first move, resize or setSprite
        // runs updateLayout.
        hitBox = new Rectangle();
        padding = new Rectangle();
    }
}
