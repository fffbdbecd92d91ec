/*
 * Turns key and pointer input on the solitaire board into calls on the attached Game. These calls
 * are cursor moves and grabCard, plus a quick second select of the same single held card, which
 * sends it to a safe through addCardFromHandToSafeIfPossible. Pointer presses and drags also pass
 * the pointer position to the CardsOnBoardRenderer. That renderer must be the component's
 * renderer, because every pointer handler casts to it. setGame must run before any input arrives,
 * since the handlers dereference the game directly.
 */
package com.minotra.solitaire;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.ICanvas;
import com.minotra.solitaire.gui.Renderer;
import com.minotra.solitaire.util.IntArray;

public class CardsOnBoard extends Component {

	/**
	 * Window in milliseconds, compared with the gap between two System.currentTimeMillis readings,
	 * within which a second select of the same card counts as a double click.
	 */
	private static final int DOUBLE_CLICK_TIME = 1000;
	private boolean focusable;
	private Game game;
	/**
	 * Card held and time of the select that may start a double click; the initial EMPTY_VALUE and
	 * 0 make the time test fail until a grab records real values.
	 */
	private int firstClickCardIdx;
	private long firstClickTime;
	int counter = 0;

	public CardsOnBoard(Renderer r) {
		this(r, true);
	}

	public CardsOnBoard(Renderer r, boolean focusable) {
		super(r);
		this.focusable = focusable;
		firstClickCardIdx = IntArray.EMPTY_VALUE;
		firstClickTime = 0;
	}

	public boolean handleKey(short type, int keyCode, int gameAction) {
		boolean handled = true;
		// Only presses reach the game; releases, and any key while the board is not focusable, are
		// reported as unhandled.
		if (type == KEY_RELEASED_EVENT || !focusable) {
			handled = false;
		} else {
			// directions: d-pad game actions or numeric keys
			if (gameAction == 21 || keyCode == 11) {
				game.moveCursor(Game.MOVE_CURSOR_LEFT);
				return false;
			} else if (gameAction == 22 || keyCode == 13) {
				game.moveCursor(Game.MOVE_CURSOR_RIGHT);
				return false;
			} else if (gameAction == 19 || keyCode == 9) {
				game.moveCursor(Game.MOVE_CURSOR_UP);
				return false;
			} else if (gameAction == 20 || keyCode == 15) {
				game.moveCursor(Game.MOVE_CURSOR_DOWN);
				return false;
			} else if (isFocusable() && (gameAction == 23 || keyCode == 12 || keyCode == ICanvas.FN_KEY_ENTER)) {
				// Double click: exactly one card is held, it is selected again within
				// DOUBLE_CLICK_TIME, and it is the card recorded by the previous select, so it
				// goes to a safe and grabCard is not called.
				if (game.getCardsOnHandCount() == 1 && (System.currentTimeMillis() - firstClickTime) < DOUBLE_CLICK_TIME
						&& firstClickCardIdx == game.cardsOnHand[0]) {
					game.addCardFromHandToSafeIfPossible();
				} else {
					game.grabCard();
					// Record the single held card and the time, so the next select can be matched
					// against them.
					if (game.getCardsOnHandCount() == 1) {
						firstClickTime = System.currentTimeMillis();
						firstClickCardIdx = game.cardsOnHand[0];
					}
				}
			} else {
				handled = false;
			}
		}
		return handled;
	}

	public boolean pointerPressed(int x, int y) {
		if (getParent() != null && isFocusable()) {
			getParent().transferFocusTo(this);
		}
		// Box indices 0 to 5 are the top row and use card index 0; from 6 up the index is a board
		// column, and the row within it is looked up in game.cardsOnBoard[boxIdx - 6]. A miss on
		// either gives -1, and the press then does nothing beyond the focus transfer.
		int boxIdx = ((CardsOnBoardRenderer) getRenderer()).getBoxIdxByPos(x, y);
		int cardInBoxIdx = boxIdx > 5 ? ((CardsOnBoardRenderer) getRenderer()).getCardInBoardColIdxByPos(game.cardsOnBoard[boxIdx
				- 6], y) : 0;
		if (boxIdx >= 0 && cardInBoxIdx >= 0) {
			((CardsOnBoardRenderer) getRenderer()).setDragPos(x, y);
			game.moveCursor(boxIdx, cardInBoxIdx);
			game.grabCard();
			if (game.getCardsOnHandCount() == 1) {
				// Same double-click test as in handleKey, except that the record is only refreshed
				// when the test fails.
				if ((System.currentTimeMillis() - firstClickTime) < DOUBLE_CLICK_TIME && firstClickCardIdx == game.cardsOnHand[0]) {
					game.addCardFromHandToSafeIfPossible();
				} else {
					firstClickTime = System.currentTimeMillis();
					firstClickCardIdx = game.cardsOnHand[0];
				}
			}
		}
		return true;
	}

	public boolean pointerDragged(int x, int y) {
		((CardsOnBoardRenderer) getRenderer()).setDragPos(x, y);
		return true;
	}

	public boolean pointerReleased(int x, int y) {
		// Drop: with cards held, point the cursor at the top of the box under the pointer and call
		// grabCard again; outside any box the cursor stays where the press left it. Afterwards the
		// drag position is reset to -1, so the hand is drawn at the cursor again.
		if (game.getCardsOnHandCount() > 0) {
			int boxIdx = ((CardsOnBoardRenderer) getRenderer()).getBoxIdxByPos(x, y);
			if (boxIdx >= 0) {
				game.moveCursor(boxIdx, 0);
			}
			game.grabCard();
		}
		((CardsOnBoardRenderer) getRenderer()).setDragPos(-1, -1);
		return true;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public boolean isFocusable() {
		return focusable;
	}

	public void setGame(Game game) {
		this.game = game;
	}

	public Game getGame() {
		return game;
	}
}
