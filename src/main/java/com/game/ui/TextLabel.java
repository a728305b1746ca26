/*
 * Draws a line of text with a BitmapFont from a stored draw point, and keeps the text centred on
 * the point where it was last placed. setText measures the text through the GlyphLayout and shifts
 * the draw point by half the change in size. setPosition computes that point directly from a
 * centre.
 */
package com.game.ui;

import com.game.core.GameBase;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

public final class TextLabel
{
    public GlyphLayout layout;
    
    private BitmapFont font;
    private String text;
    private Sprite icon;
    
    private float textWidth;
    private float textHeight;
    private Vector2 textPos;
    private Vector2 iconOffset;
    private float iconLift;
    private float iconGap;
    
    // Keeps the label centred on the same point when the text size changes.
    public final void setText(final String text)
    {
        this.text = text;
        
        // Example: a width change from 100 to 60 gives offsetX 20, which moves the left edge right
        // so the centre holds.
        final float prevWidth = textWidth;
        final float prevHeight = textHeight;
        
        layout.setText(font, text);
        textWidth = layout.width;
        textHeight = layout.height;
        
        if (icon != null)
        {
            iconOffset.set(textWidth + icon.getWidth() / 2.0f + iconGap, -icon.getHeight() + iconLift);
        }
        
        final float offsetX = (prevWidth - textWidth) / 2.0f;
        // font.draw takes y as the top of the text, so y moves up by half of any added height.
        final float offsetY = (textHeight - prevHeight) / 2.0f;
        textPos.add(offsetX, offsetY);
        
        if (icon != null)
        {
            icon.setPosition(textPos.x + iconOffset.x, textPos.y + iconOffset.y);
        }
    }
    
    public final void setPosition(final float x, final float y)
    {
        // x moves left and y moves up by half the text size, so (x, y) becomes the text's centre.
        textPos.set(x - textWidth / 2.0f, textHeight / 2.0f + y);
        
        if (icon != null)
        {
            icon.setPosition(textPos.x + iconOffset.x, textPos.y + iconOffset.y);
        }
    }
    
    private boolean showIcon = true;
    
    public final void draw()
    {
        font.draw(GameBase.batch, text, textPos.x, textPos.y);
        if (showIcon)
        {
            if (icon != null)
            {
                icon.draw(GameBase.batch);
            }
        }
    }
    
    private TextLabel(final BitmapFont font, final String text, final GlyphLayout layout)
    {
        this.font = font;
        // textPos must exist before setText; because the previous size is still zero, the first
        // call centres the text on (0, 0).
        textPos = new Vector2();
        this.layout = layout;
        setText(text);
    }
    
    public TextLabel(final BitmapFont font, final String text)
    {
        this(font, text, new GlyphLayout());
    }
}
