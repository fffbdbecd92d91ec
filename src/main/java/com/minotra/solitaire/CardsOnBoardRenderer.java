/*
 * Draws the solitaire board for a CardsOnBoard component and maps pointer coordinates back to
 * board positions, so layout and hit testing share one set of position fields. setCardPositions
 * picks offsets by screen size and derives the vertical step between face-up cards. Both it and
 * the hit tests rely on the card size read in initImages, so the images must be loaded first. The
 * images are static and shared by all instances; they are loaded once and dropped together by
 * freeImages. paint reads the Game from the component on each call and draws the background, box,
 * safes, columns and finally the held cards, placed at the game cursor or at the drag position set
 * by CardsOnBoard.
 */
package com.minotra.solitaire;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.ICanvas;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.Renderer;
import com.minotra.solitaire.gui.util.ImageWork;
import com.minotra.solitaire.util.IntArray;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CardsOnBoardRenderer implements Renderer {

	private static final String CARD_BG_IMG = "/cardBg.png";
	private static final String CARDS_IMG = "/cards.png";
	private static final String BG_IMG = "/bg.png";
	private static final String HAND_IMG = "/hand.png";
	private static final String MODE_X_IMG = "/modeX.png";
	private static final String MODE_O_IMG = "/modeO.png";

	/**
	 * Set from the component at each paint and read by the hand-position helpers, so those helpers
	 * only work during painting.
	 */
	private Game game = null;
	private static Image bgImg = null;
	private static Sprite cardsSpr = null;
	private static Sprite handSpr = null;
	private static Image cardBgImg = null;
	private static Image modeXImg = null;
	private static Image modeOImg = null;
	
	/**
	 * Pixel layout, filled from the sprite size and by setCardPositions; every value stays 0 until
	 * those run.
	 */
	private int CARD_HEIGHT = 0;
	private int CARD_WIDTH = 0;

	private int POS_BOARD_X = 0;
	private int POS_BOARD_Y = 0;
	private int POS_BOARD_NEXT_X = 0;
	private int POS_BOARD_NEXT_Y = 0;

	private int POS_BOX_X = 0;
	private int POS_BOX_Y = 0;
	private int POS_BOX_NEXT_X = 0;

	private int POS_SAFE_X = 0;
	private int POS_SAFE_NEXT_X = 0;

	/**
	 * Pointer position while dragging; -1 on both means no drag, and the hand is then drawn at the
	 * game cursor.
	 */
	private int dragPosX;
	private int dragPosY;

	CardsOnBoardRenderer() {
		initImages();
		dragPosX = -1;
		dragPosY = -1;
	}

	public void initImages() {
		// bgImg doubles as the loaded flag: images load only while it is null, so after freeImages
		// the next call reloads all of them.
		if (bgImg == null) {
			bgImg = ImageWork.createImage(SolitaireController.screenDirPrefix + BG_IMG);
			cardBgImg = ImageWork.createImage(SolitaireController.gameDirPrefix + CARD_BG_IMG);
			cardsSpr = ImageWork.createSprite(ImageWork.createImage(SolitaireController.gameDirPrefix + CARDS_IMG), Game.CARDS_IN_COLOR, Game.CARDS_COLOR_COUNT);
			modeXImg = ImageWork.createImage(SolitaireController.gameDirPrefix + MODE_X_IMG);
			modeOImg = ImageWork.createImage(SolitaireController.gameDirPrefix + MODE_O_IMG);
		}
		// Every instance reads the card size, also when the static images were already loaded.
		CARD_WIDTH = cardsSpr.getWidth();
		CARD_HEIGHT = cardsSpr.getHeight();
	}

	/**
	 * Drops the shared images; initImages must run again before anything is painted.
	 */
	public static void freeImages() {
		bgImg = null;
		cardsSpr = null;
		cardBgImg = null;
		handSpr = null;
		modeXImg = null;
		modeOImg = null;
		System.gc();
	}

	public short getAnimationLength(short animType, Component c) {
		return 0;
	}

	public Rectangle getInnerBounds(Component c) {
		return new Rectangle(c.getBounds());
	}

	public Rectangle getMinBounds(Component c) {
		return new Rectangle(0, 0, 0, 0);
	}

	public void setCardPositions(int level, int scoreBarHeight) {
		// Layout tables keyed on screen width, and for some widths on height; a width not listed
		// keeps whatever the fields already hold, which is 0 on a new renderer.
		if (ICanvas.SCREEN_WIDTH <= 160) {
			POS_BOX_X = 3;
			POS_BOX_Y = 2;
			POS_BOX_NEXT_X = 3;
			POS_SAFE_X = 51;
			POS_SAFE_NEXT_X = 3;
			POS_BOARD_X = 1;
			POS_BOARD_Y = 26;
			POS_BOARD_NEXT_X = 2;
		} else if (ICanvas.SCREEN_WIDTH == 176) {
			POS_BOX_X = 4;
			POS_BOX_Y = 6;
			POS_BOX_NEXT_X = 3;
			POS_SAFE_X = 70;
			POS_SAFE_NEXT_X = 5;
			POS_BOARD_X = 1;
			POS_BOARD_Y = 48;
			POS_BOARD_NEXT_X = 3;
		} else if (ICanvas.SCREEN_WIDTH == 208) {
			POS_BOX_X = 6;
			POS_BOX_Y = 6;
			POS_BOX_NEXT_X = 3;
			POS_SAFE_X = 90;
			POS_SAFE_NEXT_X = 8;
			POS_BOARD_X = 9;
			POS_BOARD_Y = 48;
			POS_BOARD_NEXT_X = 6;
		} else if (ICanvas.SCREEN_WIDTH == 220) {
			POS_BOX_X = 7;
			POS_BOX_Y = 8;
			POS_BOX_NEXT_X = 5;
			POS_SAFE_X = 106;
			POS_SAFE_NEXT_X = 10;
			POS_BOARD_X = 7;
			POS_BOARD_Y = 40;
			POS_BOARD_NEXT_X = 14;
		} else if (ICanvas.SCREEN_WIDTH == 240) {
			if (ICanvas.SCREEN_HEIGHT == 260) {
				POS_BOX_X = 16;
				POS_BOX_Y = 9;
				POS_BOX_NEXT_X = 6;
				POS_SAFE_X = 110;
				POS_SAFE_NEXT_X = 11;
				POS_BOARD_X = 15;
				POS_BOARD_Y = 60;
				POS_BOARD_NEXT_X = 10;
			} else if (ICanvas.SCREEN_HEIGHT == 287) {
				POS_BOX_X = 16;
				POS_BOX_Y = 9;
				POS_BOX_NEXT_X = 6;
				POS_SAFE_X = 110;
				POS_SAFE_NEXT_X = 11;
				POS_BOARD_X = 15;
				POS_BOARD_Y = 60;
				POS_BOARD_NEXT_X = 10;
			} else {
				POS_BOX_X = 6;
				POS_BOX_Y = 8;
				POS_BOX_NEXT_X = 3;
				POS_SAFE_X = 96;
				POS_SAFE_NEXT_X = 5;
				POS_BOARD_X = 3;
				POS_BOARD_Y = 70;
				POS_BOARD_NEXT_X = 3;
			}
		} else if (ICanvas.SCREEN_WIDTH == 320) {
			if (ICanvas.SCREEN_HEIGHT < 480) {
				POS_BOX_X = 21;
				POS_BOX_Y = 4;
				POS_BOX_NEXT_X = 5;
				POS_SAFE_X = 166;
				POS_SAFE_NEXT_X = 16;
				POS_BOARD_X = 35;
				POS_BOARD_Y = 53;
				POS_BOARD_NEXT_X = 18;
			} else {
				POS_BOX_X = 4;
				POS_BOX_Y = 12;
				POS_BOX_NEXT_X = 5;
				POS_SAFE_X = 115;
				POS_SAFE_NEXT_X = 8;
				POS_BOARD_X = 1;
				POS_BOARD_Y = 94;
				POS_BOARD_NEXT_X = 1;
			}
		} else if (ICanvas.SCREEN_WIDTH == 352) {
			POS_BOX_X = 20;
			POS_BOX_Y = 8;
			POS_BOX_NEXT_X = 6;
			POS_SAFE_X = 179;
			POS_SAFE_NEXT_X = 9;
			POS_BOARD_X = 20;
			POS_BOARD_Y = 75;
			POS_BOARD_NEXT_X = 15;
		} else if (ICanvas.SCREEN_WIDTH == 360) {
			POS_BOX_X = 10;
			POS_BOX_Y = 12;
			POS_BOX_NEXT_X = 6;
			POS_SAFE_X = 145;
			POS_SAFE_NEXT_X = 10;
			POS_BOARD_X = 10;
			POS_BOARD_Y = 100;
			POS_BOARD_NEXT_X = 6;
		} else if (ICanvas.SCREEN_WIDTH == 480) {
			if (ICanvas.SCREEN_HEIGHT <= 360) {
				POS_BOX_X = 27;
				POS_BOX_Y = 8;
				POS_BOX_NEXT_X = 7;
				POS_SAFE_X = 245;
				POS_SAFE_NEXT_X = 27;
				POS_BOARD_X = 60;
				POS_BOARD_Y = 75;
				POS_BOARD_NEXT_X = 15;
			} else {
				POS_BOX_X = 13;
				POS_BOX_Y = 17;
				POS_BOX_NEXT_X = 7;
				POS_SAFE_X = 194;
				POS_SAFE_NEXT_X = 14;
				POS_BOARD_X = 14;
				POS_BOARD_Y = 130;
				POS_BOARD_NEXT_X = 8;
			}
		} else if (ICanvas.SCREEN_WIDTH == 540) {
			POS_BOX_X = 14;
			POS_BOX_Y = 17;
			POS_BOX_NEXT_X = 10;
			POS_SAFE_X = 217;
			POS_SAFE_NEXT_X = 13;
			POS_BOARD_X = 14;
			POS_BOARD_Y = 155;
			POS_BOARD_NEXT_X = 7;
		}
		// Face-up step: the height below POS_BOARD_Y, minus the score bar and one full card, split
		// into twelve steps, so a full card plus twelve steps fit, face-down offsets aside.
		// Example: height 220, bar 20, POS_BOARD_Y 48 and card height 40 give (220 - 20 - 48 - 40)
		// / 12 = 9.
		POS_BOARD_NEXT_Y = (ICanvas.SCREEN_HEIGHT - scoreBarHeight - POS_BOARD_Y - CARD_HEIGHT) / 12;
	}

	/**
	 * Returns 0 for the face-down box slot, 1 for the slot beside it, 2 + i for safe slot i, 6 + i
	 * for board column i, or -1 between cards. Box and safe slots are only checked in the top
	 * strip one card tall; from POS_BOARD_Y down, matching is on x alone. Example: with
	 * POS_BOARD_X 1, step 3 and a card width of 20, column i spans 1 + 23 * i to 20 + 23 * i, so x
	 * = 30 gives 7.
	 */
	public int getBoxIdxByPos(int x, int y) {
		if (y >= POS_BOX_Y && y < POS_BOX_Y + CARD_HEIGHT) {
			if (x >= POS_BOX_X && x < POS_BOX_X + CARD_WIDTH) {
				return 0;
			} else if (x >= POS_BOX_X + CARD_WIDTH + POS_BOX_NEXT_X && x < POS_BOX_X + CARD_WIDTH + POS_BOX_NEXT_X + CARD_WIDTH) {
				return 1;
			} else {
				for (int i = 0; i < Game.CARDS_COLOR_COUNT; i++) {
					if (x >= POS_SAFE_X + (CARD_WIDTH + POS_SAFE_NEXT_X) * i && x < POS_SAFE_X + (CARD_WIDTH + POS_SAFE_NEXT_X) * i + CARD_WIDTH) {
						return 2 + i;
					}
				}
			}
		} else if (y >= POS_BOARD_Y) {
			for (int i = 0; i < Game.COLS_ON_BOARD; i++) {
				if (x >= POS_BOARD_X + (CARD_WIDTH + POS_BOARD_NEXT_X) * i && x < POS_BOARD_X + (CARD_WIDTH + POS_BOARD_NEXT_X) * i + CARD_WIDTH) {
					return 6 + i;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the offset, counted from the first face-up card, of the card that y falls on, or -1
	 * on a miss or an empty column. Values above 0 are face up and other non-empty values are face
	 * down, as in painting.
	 */
	public int getCardInBoardColIdxByPos(int cards[], int y) {
		int result = -1;
		int firstFaceUpCardIdx = -1;
		int lastFaceUpCardIdx = -1;
		int lastFaceDownCardIdx = -1;
		for (int i = 0; i < Game.MAX_CARDS_IN_COL; i++) {
			if (cards[i] != IntArray.EMPTY_VALUE) {
				if (cards[i] > 0) {
					if (firstFaceUpCardIdx == -1) {
						firstFaceUpCardIdx = i;
					}
					if (lastFaceUpCardIdx < i) {
						lastFaceUpCardIdx = i;
					}
				} else {
					if (lastFaceDownCardIdx < i) {
						lastFaceDownCardIdx = i;
					}
				}
			}
		}
		// A column with only face-down cards answers 0 when y hits its last face-down card, which
		// sits a tenth of a card height per card below POS_BOARD_Y and is a full card tall.
		if (firstFaceUpCardIdx == -1) {
			if (lastFaceDownCardIdx != -1) {
				int acCardPosY = POS_BOARD_Y + (CARD_HEIGHT * lastFaceDownCardIdx) / 10;
				if (y >= acCardPosY && y < acCardPosY + CARD_HEIGHT) {
					result = 0;
				}
			}
		} else {
			// Each face-up card except the last owns only a POS_BOARD_NEXT_Y strip, and the last
			// owns a full card height. Example: first face-up card 3, last 5, card height 40,
			// POS_BOARD_Y 48, step 9: card 3 starts at 60 and card 4 at 69, so y = 70 returns 1,
			// and card 5 covers 78 to 117.
			for (int i = 0; i < Game.MAX_CARDS_IN_COL; i++) {
				if (cards[i] != IntArray.EMPTY_VALUE && cards[i] > 0) {
					int acCardPosY = POS_BOARD_Y + (CARD_HEIGHT * firstFaceUpCardIdx / 10) + (i - firstFaceUpCardIdx) * POS_BOARD_NEXT_Y;
					if (y >= acCardPosY && y < acCardPosY + (lastFaceUpCardIdx == i ? CARD_HEIGHT : POS_BOARD_NEXT_Y)) {
						return i - firstFaceUpCardIdx;
					}
				}
			}
		}
		return result;
	}

	public void setDragPos(int x, int y) {
		dragPosX = x;
		dragPosY = y;
	}

	private void paintCardsInBox(Graphics g, Game game) {
		int multipleCardsFromIdx;
		// On level 1 the game reports from which stack index cards are fanned; on other levels
		// every stack card is drawn at one spot.
		if (game.getLevel() == 1) {
			multipleCardsFromIdx = game.getLevel1CardInBox();
		} else {
			multipleCardsFromIdx = 0;
		}
		if (game.existBoxFaceDownCard()) {
			g.drawImage(cardBgImg, POS_BOX_X, POS_BOX_Y, Graphics.TOP | Graphics.LEFT);
		} else {
			// With the box empty a mode marker is centred in the slot.
			g.drawImage(game.getLevel() == 2 ? modeXImg : modeOImg, POS_BOX_X + CARD_WIDTH / 2, POS_BOX_Y + CARD_HEIGHT / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		}
		int cardPosX = POS_BOX_X + CARD_WIDTH + POS_BOX_NEXT_X;
		// Walks from the top index down, so lower indices are drawn last and lie on top. Each
		// drawn card below multipleCardsFromIdx moves a fifth of a card width right: with the
		// value 3, cards 2, 1 and 0 land at one, two and three fifths.
		for (int i = Game.CARDS_IN_STACK - 1; i >= 0; i--) {
			if (game.cardsInStack[i] != IntArray.EMPTY_VALUE && game.cardsInStack[i] > 0) {
				cardPosX += i < multipleCardsFromIdx ? CARD_WIDTH / 5 : 0;
				// Sprite frames are card values minus one, so only positive values are drawn here.
				cardsSpr.setFrame(game.cardsInStack[i] - 1);
				cardsSpr.setPosition(cardPosX, POS_BOX_Y);
				cardsSpr.paint(g);
			}
		}
	}

	private void paintCardsInSafe(Graphics g, Game game) {
		for (int i = 0; i < Game.CARDS_COLOR_COUNT; i++) {
			// Each safe slot shows the single value stored for it, at the same positions
			// getBoxIdxByPos tests.
			if (game.cardsInSafe[i] != IntArray.EMPTY_VALUE) {
				cardsSpr.setFrame(game.cardsInSafe[i] - 1);
				cardsSpr.setPosition(POS_SAFE_X + (CARD_WIDTH + POS_SAFE_NEXT_X) * i, POS_BOX_Y);
				cardsSpr.paint(g);
			}
		}
	}

	private void paintCardsOnBoard(Graphics g, Game game) {
		// Each column is painted top to bottom, with lastCardY carrying the running offset, so
		// each later card covers the one above it.
		for (int x = 0; x < Game.COLS_ON_BOARD; x++) {
			int lastCardY = POS_BOARD_Y;
			for (int y = 0; y < Game.MAX_CARDS_IN_COL; y++) {
				if (game.cardsOnBoard[x][y] != IntArray.EMPTY_VALUE) {
					if (game.cardsOnBoard[x][y] > 0) {
						cardsSpr.setFrame(game.cardsOnBoard[x][y] - 1);
						cardsSpr.setPosition(POS_BOARD_X + (CARD_WIDTH + POS_BOARD_NEXT_X) * x, lastCardY);
						cardsSpr.paint(g);
						lastCardY += POS_BOARD_NEXT_Y;
					} else {
						g.drawImage(cardBgImg, POS_BOARD_X + (CARD_WIDTH + POS_BOARD_NEXT_X) * x, lastCardY, Graphics.TOP | Graphics.LEFT);
						// Face-down cards advance by a tenth of card height, matching the hit test
						// in getCardInBoardColIdxByPos.
						lastCardY += CARD_HEIGHT / 10;
					}
				}
			}
		}
	}

	private int getHandPosX() {
		// With no drag, the hand sits over the cursor's slot, decoded with the same numbering as
		// getBoxIdxByPos: 0, 1, then 2 to 5, then 6 up. While dragging, the card is centred
		// horizontally on the pointer.
		return dragPosX == -1 ? game.cursorInBox == 0 ? POS_BOX_X : game.cursorInBox == 1 ? POS_BOX_X + CARD_WIDTH + POS_BOX_NEXT_X
				: game.cursorInBox >= 2 && game.cursorInBox <= 5 ? POS_SAFE_X + (CARD_WIDTH + POS_SAFE_NEXT_X) * (game.cursorInBox - 2)
						: POS_BOARD_X + (CARD_WIDTH + POS_BOARD_NEXT_X) * (game.cursorInBox - 6) : dragPosX - CARD_WIDTH / 2;
	}

	private int getHandPosY() {
		// Held cards sit one face-up step lower than the slot, which sets them apart from the card
		// they came from.
		int plusGrabPos = IntArray.getNonEmptyValuesCount(game.cardsOnHand) == 0 ? 0 : POS_BOARD_NEXT_Y;
		if (dragPosY == -1) {
			if (game.cursorInBox < 0 || game.cursorInBox > 5) {
				// On a board column, skip the run of face-down cards from the top at a tenth of a
				// card height each, then move down cursorOnCardInBox face-up steps, the same
				// offset getCardInBoardColIdxByPos returns.
				int cardsFaceDownCount = 0;
				for (int y = 0; y < Game.MAX_CARDS_IN_COL && game.cardsOnBoard[game.cursorInBox - 6][y] != IntArray.EMPTY_VALUE
						&& game.cardsOnBoard[game.cursorInBox - 6][y] <= 0; y++) {
					cardsFaceDownCount++;
				}
				return POS_BOARD_Y + (CARD_HEIGHT / 10) * cardsFaceDownCount + game.cursorOnCardInBox * POS_BOARD_NEXT_Y + plusGrabPos;
			} else {
				return POS_BOX_Y + plusGrabPos;
			}
		} else {
			return dragPosY + plusGrabPos;
		}
	}

	private void paintCardsOnHand(Graphics g, Game game) {
		// Held cards stack downward from the hand position, one face-up step apart.
		for (int i = 0; i < Game.MAX_CARDS_IN_COL; i++) {
			if (game.cardsOnHand[i] != IntArray.EMPTY_VALUE) {
				cardsSpr.setFrame(game.cardsOnHand[i] - 1);
				cardsSpr.setPosition(getHandPosX(), getHandPosY() + POS_BOARD_NEXT_Y * i);
				cardsSpr.paint(g);
			}
		}
	}

	public void paint(Graphics g, Rectangle view, Component c) {
		// The game is taken from the component on every call, and the hand helpers then read it.
		this.game = ((CardsOnBoard) c).getGame();
		g.drawImage(bgImg, 0, 0, Graphics.TOP | Graphics.LEFT);
		// A completed game shows only the background and the safes; otherwise the held cards are
		// drawn last so they cover the board.
		if (game.isGameCompleted()) {
			paintCardsInSafe(g, game);
		} else {
			paintCardsInBox(g, game);
			paintCardsInSafe(g, game);
			paintCardsOnBoard(g, game);
			paintCardsOnHand(g, game);
		}
	}
}
