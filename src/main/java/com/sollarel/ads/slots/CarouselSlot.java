/*
 * Runs a full-screen stack of ad cards over a background. The cards drift, bounce off the viewport
 * edges and each other, wobble on impact, and respond to touches and drags. A close button appears
 * after CardStack.closeDelay and changes corner on each layout, and releasing it flings the top
 * card away. Activation re-lays the stack and hides other ads, deactivation refreshes them, and an
 * empty stack refuses activation. While card 0 is dragged, update, draw and input deal with that
 * card alone.
 */
package com.sollarel.ads.slots;

import com.game.core.GameBase;
import com.game.core.GameScreen;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.sollarel.ads.AssetProvider;
import com.sollarel.ads.CardStack;
import com.sollarel.ads.FullAdCard;
import com.sollarel.ads.StackCard;

import java.util.ArrayList;

public final class CarouselSlot extends AdSlot
  {
  /**
   * When set, the close button deactivates the slot instead of flinging a card, and back presses
   * are always consumed while the slot is active.
   */
  public boolean pinned;
  /**
   * Holds the adList indices that CarouselSlotListener chooses for the cards; the listener clears
   * and refills this list on each download.
   */
  public ArrayList<Integer> skippedIds = new ArrayList<Integer>();
  public CardStack carousel;
  public Sprite background;
  /**
   * Set once a close-button release has been handled, so a further touch-up arriving before the
   * next touch-down is swallowed; onTouchDown clears it.
   */
  private boolean ignoreNextUp;

  public CarouselSlot(AssetProvider game)
    {
    this.context = game;
    background = new Sprite(game.getBackgroundTexture());
    carousel = new CardStack(this, context);
    }


  /**
   * An empty stack reverts activation and refreshes ads. Otherwise layout runs, every card returns
   * to its stack offset and the stack refreshes, and other ads stay hidden while the carousel is
   * active.
   */
  @Override
  public final void setActive(boolean active)
    {
    super.setActive(active);
    if (this.active)
      {
      if (carousel.cardCount == 0)
        {
        super.setActive(false);
        game.refreshAds();
        return;
        }
      layout();
      CardStack stack = carousel;
      stack.dismissed = false;
      for (int i = 0; i < stack.cardCount; i++)
        {
        stack.cards.get(i).setPosition(stack.horizontalOffset(i), stack.verticalOffset(i));
        }
      stack.refresh();
      }
    if (this.active) game.hideAds();
    else game.refreshAds();
    }

  /**
   * Free cards move by velocity times delta and held ones stay put, while a dragged card skips
   * movement but still gets the edge checks. The doubled half-sizes equal the viewport size, so
   * with width 800 and radius 50 any x above 750 turns velocity.x negative.
   */
  @Override
  public final void update(float delta)
    {
    if (active)
      {
      CardStack stack = carousel;
      for (int i = 0; i < stack.cardCount; i++)
        {
        StackCard card = stack.cards.get(i);
        move:
          {
          if (!card.dragged)
            {
            if (card.held)
              {
              break move;
              }
            card.position.add(card.velocity.x * delta, card.velocity.y * delta);
            card.updateBounds();
            }
          // bounce off the screen edges
          if (card.position.x > card.areaHalfWidth * 2f - card.radius)
            {
            card.velocity.x = -Math.abs(card.velocity.x);
            card.setWobble(true, true);
            }
          else if (card.position.x < card.radius)
            {
            card.velocity.x = Math.abs(card.velocity.x);
            card.setWobble(true, true);
            }
          if (card.position.y > card.areaHalfHeight * 2f - card.radius)
            {
            card.velocity.y = -Math.abs(card.velocity.y);
            card.setWobble(true, false);
            }
          else if (card.position.y < card.radius)
            {
            card.velocity.y = Math.abs(card.velocity.y);
            card.setWobble(true, false);
            }
          }
        // With card 0 dragged, the loop stops after it, so the close timer and collisions are
        // skipped for this frame.
        if (stack.cards.get(0).dragged)
          {
          return;
          }
        }
      if (!stack.closeVisible)
        {
        stack.elapsed += delta;
        if (stack.elapsed >= CardStack.closeDelay)
          {
          stack.closeVisible = true;
          }
        }
      // only the first overlapping pair bounces off each other per frame
      for (int i = 0; i < stack.cardCount - 1; i++)
        {
        StackCard first = stack.cards.get(i);
        for (int j = i + 1; j < stack.cardCount; j++)
          {
          StackCard second = stack.cards.get(j);
          // Held cards never collide, and updateCircle runs on both cards before their circles are
          // compared.
          if (!first.held && !second.held)
            {
            first.updateCircle();
            Circle circle = first.circle;
            second.updateCircle();
            if (circle.overlaps(second.circle))
              {
              first.bounceFrom(second.position.x, second.position.y);
              second.bounceFrom(first.position.x, first.position.y);
              return;
              }
            }
          }
        }
      }
    }

  /**
   * Cards draw from index 0 upward, so higher indices appear on top. While card 0 is dragged, the
   * background is skipped and only that card is drawn. The close button also needs canSwipe.
   */
  @Override
  public final void draw(float delta)
    {
    if (active)
      {
      CardStack stack = carousel;
      if (stack.cardCount > 0)
        {
        if (!stack.cards.get(0).dragged)
          {
          background.draw(GameBase.batch);
          }
        for (int i = 0; i < stack.cardCount; i++)
          {
          StackCard card = stack.cards.get(i);
          // Each frame adds wobbleStep to the progress, capped at 1, then adds the circleOut-eased
          // amount to the width and takes it from the height, signed by wobbleSign. With a step of
          // 0.25, for example, a swing completes in four frames, after which the sign flips for
          // the next swing.
          if (card.wobbling && card.wobbleProgress < 1f)
            {
            card.wobbleProgress += card.wobbleStep;
            if (card.wobbleProgress > 1f)
              {
              card.wobbleProgress = 1f;
              }
            card.wobbleValue = Interpolation.circleOut.apply(card.wobbleProgress);
            card.sprite.setSize(card.sprite.getWidth() + card.wobbleWidth * card.wobbleValue * card.wobbleSign, card.sprite.getHeight() - card.wobbleHeight * card.wobbleValue * card.wobbleSign);
            if (card.wobbleProgress == 1f)
              {
              card.wobbleCount++;
              card.wobbleProgress = 0f;
              card.wobbleSign *= -1f;
              // stop after three swings
              if (card.wobbleCount >= 3)
                {
                card.wobbleCount = 0;
                card.setWobble(false, false);
                }
              }
            }
          card.sprite.draw(GameBase.batch);
          if (card.icon != null)
            {
            card.icon.draw(GameBase.batch);
            }
          if (stack.cards.get(0).dragged)
            {
            break;
            }
          }
        if (stack.closeVisible && stack.canSwipe())
          {
          stack.closeButton.draw();
          }
        }
      }
    }

  @Override
  public final boolean onBack()
    {
    return active && (pinned || carousel.canSwipe());
    }

  /**
   * A dragged card 0 gets the press alone; if it accepts, the card is reported and the slot
   * reactivates to re-lay every card. Otherwise the visible close button takes it and plays the
   * click sound. Failing that, cards are tested from the last index down, so the topmost drawn
   * card wins. The event is consumed only while the stack can swipe.
   */
  @Override
  public final boolean onTouchDown(int pointer)
    {
    boolean reset = false;
    ignoreNextUp = false;
    if (active)
      {
      CardStack stack = carousel;
      float x = tmpTouch.x;
      float y = tmpTouch.y;
      if (stack.cardCount > 0)
        {
        if (stack.cards.get(0).dragged)
          {
          if (stack.cards.get(0).touchDown(x, y))
            {
            stack.onCardTouched(stack.cards.get(0));
            stack.refresh();
            reset = true;
            }
          }
        else if (!stack.closeVisible || !stack.closeButton.press(x, y, 0))
          {
          for (int i = stack.cardCount - 1; i >= 0; i--)
            {
            if (stack.cards.get(i).touchDown(x, y))
              {
              stack.onCardTouched(stack.cards.get(i));
              break;
              }
            }
          }
        else
          {
          AssetProvider.getInstance().clickSound.play();
          }
        }
      if (reset)
        {
        setActive(true);
        }
      return carousel.canSwipe();
      }
    return false;
    }

  /**
   * Uses the same routing as onTouchDown, and consumes the event when something took the drag or
   * the stack can swipe.
   */
  @Override
  public final boolean onTouchDragged(int pointer)
    {
    if (active)
      {
      CardStack stack = carousel;
      float x = tmpTouch.x;
      float y = tmpTouch.y;
      boolean hit = false;
      if (stack.cardCount > 0)
        {
        if (stack.cards.get(0).dragged)
          {
          hit = stack.cards.get(0).touchDragged(x, y);
          }
        else if (!stack.closeVisible || !stack.closeButton.drag(x, y, 0))
          {
          for (int i = stack.cardCount - 1; i >= 0; i--)
            {
            if (stack.cards.get(i).touchDragged(x, y))
              {
              hit = true;
              break;
              }
            }
          }
        else
          {
          hit = true;
          }
        }
      if (hit || carousel.canSwipe())
        {
        return true;
        }
      }
    return false;
    }

  /**
   * A close-button release with card 0 not dragged dismisses the card. Any other release goes to
   * the dragged card 0, or to the cards from the top down. While inactive, a pending ignoreNextUp
   * still swallows one release, and otherwise the event is not consumed.
   */
  @Override
  public final boolean onTouchUp(int pointer)
    {
    boolean consumed = true;
    if (active)
      {
      if (ignoreNextUp)
        {
        ignoreNextUp = false;
        }
      else
        {
        CardStack stack = carousel;
        float const_x = tmpTouch.x;
        float const_y = tmpTouch.y;
        boolean isCloseCard = stack.closeVisible && stack.cardCount > 0 && !stack.cards.get(0).dragged
          && stack.closeButton.release(const_x, const_y, 0);
        if (isCloseCard)
          {
          if (!pinned)
            {
            if (this.carousel.canSwipe())
              {
              stack.dismissed = false;
              int launched;
              if (stack.cardCount > 0)
                {
                // the top card flies away, the rest return to their places
                StackCard next = stack.cards.get(0);
                // Card 0 restarts from its stack offset with an x velocity of a random 0.8 to 1
                // times its speed and a y velocity of its full speed before launch; the other
                // cards return to their offsets.
                float x = stack.horizontalOffset(0);
                float y = stack.verticalOffset(0);
                next.dragged = true;
                next.position.set(x, y);
                next.velocity.set(next.speed * MathUtils.random(0.8f, 1f), next.speed);
                next.launch();
                for (int i = 1; i < stack.cardCount; ++i)
                  {
                  next = stack.cards.get(i);
                  x = stack.horizontalOffset(i);
                  y = stack.verticalOffset(i);
                  next.setPosition(x, y);
                  }
                stack.dismissed = true;
                launched = 1;
                }
              else
                {
                launched = 0;
                }
              if (launched == 0) setActive(false);
              else game.refreshAds();
              ignoreNextUp = true;
              }
            }
          else
            {
            ignoreNextUp = true;
            setActive(false);
            }
          }
        else
          {
          if (stack.cardCount > 0 && stack.cards.get(0).dragged)
            {
            stack.cards.get(0).isUnder(const_x, const_y);
            }
          else
            {
            // The loop has no body: its condition calls isUnder on cards from the top down and
            // stops at the first that returns true.
            for (int i = stack.cardCount - 1; i >= 0 && !stack.cards.get(i).isUnder(const_x, const_y); --i)
              {
              }
            }
          consumed = this.carousel.canSwipe();
          }
        }
      }
    else if (ignoreNextUp)
      {
      ignoreNextUp = false;
      }
    else
      {
      consumed = false;
      }
    return consumed;
    }

  /**
   * Centers the stack and gives each card half the viewport as its bounce area. With randomCorner,
   * two random flags are drawn, and if they repeat the previous corner both are flipped, so
   * top-right never follows top-right. Without it both flags flip, alternating between two
   * diagonal corners. The button sits FullAdCard.margin in from the chosen edges.
   */
  @Override
  public final void layout()
    {
    CardStack stack = carousel;
    stack.centerX = GameScreen.baseViewport.viewWidth / 2f;
    stack.centerY = GameScreen.baseViewport.viewHeight / 2f;
    for (int i = 0; i < stack.cardCount; i++)
      {
      StackCard card = stack.cards.get(i);
      card.areaHalfWidth = stack.centerX;
      card.areaHalfHeight = stack.centerY;
      }
    // the close button moves to another corner each time
    if (stack.randomCorner)
      {
      boolean lastCloseRight = stack.closeRight, lastCloseTop = stack.closeTop;
      stack.closeRight = MathUtils.randomBoolean();
      stack.closeTop = MathUtils.randomBoolean();
      if (stack.closeRight == lastCloseRight && stack.closeTop == lastCloseTop)
        {
        stack.closeRight = !stack.closeRight;
        stack.closeTop = !stack.closeTop;
        }
      }
    else
      {
      stack.closeRight = !stack.closeRight;
      stack.closeTop = !stack.closeTop;
      }
    stack.closeButton.moveTo(
      stack.closeRight ? stack.centerX * 2f - FullAdCard.margin : FullAdCard.margin,
      stack.closeTop ? stack.centerY * 2f - FullAdCard.margin : FullAdCard.margin
                                 );
    background.setSize(
      GameScreen.baseViewport.viewWidth,
      GameScreen.baseViewport.viewHeight
                      );
    }

  }
