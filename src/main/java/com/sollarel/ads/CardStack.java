/*
 * Keeps the cards of a carousel slot in draw order, with a close button and placement flags.
 * loadCards appends cards built from ad indices, onCardTouched moves a card to the end of the
 * list, and the offset methods derive each card's shift from its index, scale and spacing.
 * cardCount is kept equal to cards.size() after every change made here.
 */
package com.sollarel.ads;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.sollarel.ads.slots.CarouselSlot;
import com.game.ui.SpriteButton;

import java.util.ArrayList;

final public class CardStack {
	public SpriteButton closeButton;
	public float elapsed;
	public float centerX, centerY;
	public int cardCount;
	public boolean closeVisible, dismissed;
	public boolean closeRight, closeTop, flipped, locked;
	public static float cardWidth = 60, cardHeight = 90, closeDelay = 3;
	public float spacing = 2.2f;
	public ArrayList<StackCard> cards;
	public CarouselSlot host;
	public boolean randomCorner = true;

	public CardStack(final CarouselSlot host, final AssetProvider ap) {
		this.host = host;
		cards = new ArrayList<StackCard>();
		closeButton = new SpriteButton(new Sprite(ap.getCloseTexture()), "close");
		closeButton.createHighlight();
	}

	public final void onCardTouched(StackCard c) {
		// Removing and re-adding moves the touched card to the end; a card not yet in the list is
		// simply appended, which grows the stack.
		cards.remove(c);
		cards.add(c);
		cardCount = cards.size();
	}

	// at most five cards are taken from the given indices
	public final void loadCards(ArrayList<Integer> indices) {
		// Cards are appended to any already present, so a second call can take the stack past
		// five.
		int size = indices.size();
		if (size > 5)
			size = 5;

		for (int i = 0; i < size; i++) {
			final StackCard card = new StackCard(host, indices.get(i));
			cards.add(card);
			cardCount = cards.size();
		}
	}

	public final void refresh() {
		closeVisible = false;
		this.elapsed = 0;
	}

	public final float horizontalOffset(int index) {
		if (closeRight == true)
			return 2 * centerX + (this.cards.get(index).scale * index * spacing);
		else
			return this.cards.get(index).scale * -index * spacing;
	}

	public final float verticalOffset(int index) {
		if (closeTop == true)
			return 2 * centerY + (this.cards.get(index).scale * index * spacing);
		else
			return this.cards.get(index).scale * -index * spacing;
	}

	public final boolean canSwipe() {
		// Only the first card's dragged flag is checked, and an empty stack can never swipe.
		return cardCount > 0 ? !cards.get(0).dragged : false;
	}
}
