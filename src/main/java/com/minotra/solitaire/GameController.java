package com.minotra.solitaire;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.IButton;
import com.minotra.solitaire.gui.ICanvas;
import com.minotra.solitaire.gui.IDialog;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.event.ActionEvent;
import com.minotra.solitaire.gui.event.ActionListener;
import com.minotra.solitaire.gui.impl.DefaultButtonRenderer;
import com.minotra.solitaire.gui.impl.DefaultComponentRenderer;
import com.minotra.solitaire.gui.util.ImageWork;
import com.minotra.solitaire.gui.util.ResourceBundle;
import com.minotra.solitaire.rms.RMSConnect;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * Class proccesing game logic, listener of the game events.
 */
public class GameController implements ActionListener {

	//presentation resources
	/** for cards on the board */
	private static final int COMP_ID_BG			= 2;
	/** for game container */
	public static final int COMP_ID_GAME		= 10000;
	/** for main menu button */
	private static final int COMP_ID_GAME_MENU	= 4;
	/** for score displaying */
	private static final int COMP_ID_GAME_SCORE	= 6;
	/** for bottom bar with score, time and undo */
	private static final int COMP_ID_GAME_SCORE_BAR	= 5;
	/** for game timer */
	private static final int COMP_ID_GAME_TIME	= 7;
	/** for undo button */
	private static final int COMP_ID_GAME_UNDO	= 3;
	/** for winner dialog */
	private static final int COMP_ID_WINNER		= 10;
	/** for the score button in the winner dialog */
	private static final int COMP_ID_WINNER_OK	= 11;

	/** color of the container */
	private static final int DIALOG_BG_COLOR = 0x00FDD900;

	/** main menu button image */
	private static final String MENU_IMG			= "/menu.png";
	/** bottom score bar image */
	private static final String SCORE_BAR_IMG 		= "/scoreBar.png";
	/** language identifier */
	private static final int STRING_LANGUAGE_ID		= 1;
	/** localization file */
	private static final String STRING_RES			= "g.csr";
	/** undo button image */
	private static final String UNDO_SPR			= "/undo.png";

	/** sprite for the skin of the scoreBar */
	private static Sprite scoreBarSkin 	= null;
	/** sprite for the undo button */
	private static Sprite undoSpr		= null;
	/** image for the menu button */
	private static Image menuImg		= null;

	/** sprite representing skin for the container */
	private static String DEFAULT_CONTAINER_SKIN = "/dcSkin.png";
	/** sprite representing skin for the container */
	private static Sprite defaultContainerSkin = null;
	/**
	 * Holds a store connection only while a load, save or delete runs. It is set back to null
	 * afterwards so the memory can be reclaimed.
	 */
	private static RMSConnect rmsGame;

	/** buttons with outside images have default skin or nothing in background */
	private  DefaultButtonRenderer dbrSkin;
	private  DefaultButtonRenderer dbrNoSkin;
	/** container skin renderer */
	private  DefaultComponentRenderer dcr;
	private  DefaultComponentRenderer dcr2;

	/** prefered graphical representation of the card on the board */
	private  CardsOnBoardRenderer cobr;

	/** owning MIDlet */
	private MIDlet midlet;
	/** screen where will be dialogs showed, need to be initialized prior showModal(Component) of ICanvas */
	private ICanvas canvas;

	/** reference for the main app controller for events passing */
	private GameListener gameListener;
	
	/**
	 * Store names are indexed by game level, so the level must be 0 to 2 or the array lookup
	 * throws.
	 */
	private static final String RMS_GAME_TYPE[] = {
		"game1.conf",
		"game2.conf",
		"game3.conf"
	};
	
	/** progress of the game interface */
	private Game game;
	
	private ResourceBundle rBundle;

	/**
	 * Constructor of the class
	 * @param midlet
	 * @param canvas
	 * @param gameListener
	 */
	public GameController(MIDlet midlet, ICanvas canvas, GameListener gameListener) {
		this.midlet = midlet;
		this.canvas = canvas;
		this.gameListener = gameListener;
		game = new Game();
		// The bundle path is the locale directory plus the file name, for example "lang/de/g.csr".
		rBundle = new ResourceBundle(midlet, getLangDir() + STRING_RES);
	}
	 
	 /** language resource directory for the "locale" property, English when the locale is not supported */
	 private String getLangDir() {
		String strDefaultLanguage 	= MIDlet.DEFAULT_MIDLET.getAppProperty("locale");
		boolean bSupported			= false;
		bSupported |= strDefaultLanguage.startsWith("cz");
		bSupported |= strDefaultLanguage.startsWith("de");
		bSupported |= strDefaultLanguage.startsWith("en");
		bSupported |= strDefaultLanguage.startsWith("es");
		bSupported |= strDefaultLanguage.startsWith("fr");
		bSupported |= strDefaultLanguage.startsWith("it");
		bSupported |= strDefaultLanguage.startsWith("pt");
		bSupported |= strDefaultLanguage.startsWith("ru");
		bSupported |= strDefaultLanguage.startsWith("sk");

		// The language prefix names the directory, so "de-DE" gives "lang/de/".
		return bSupported ? "lang/" + strDefaultLanguage.substring(0, 2) + "/" : "lang/en/";
	 }

	/**
	 * Method for a default renderer initialization 
	 */
	private void initDefaultRenderers() {
		// The game dialog renderer gets a zero background color; the winner dialog uses the
		// skinned dcr2 instead.
		dcr = new DefaultComponentRenderer();
		dcr.setBackgroundColor(0, 0);
		// Skins are static and loaded once, then shared by every controller. freeImages does not
		// clear the two skins.
		if (defaultContainerSkin == null) {
			// The skin image is cut into a grid of 3 by 3 frames.
			defaultContainerSkin = ImageWork.createSprite(ImageWork.createImage(SolitaireController.gameDirPrefix + DEFAULT_CONTAINER_SKIN), 3, 3);
		}
		dcr2 = new DefaultComponentRenderer();
		dcr2.setSkin(defaultContainerSkin, defaultContainerSkin);
		dcr2.setSkinRendType(DefaultComponentRenderer.SKIN_REND_TYPE_3HV, DefaultComponentRenderer.SKIN_REND_TYPE_3HV);
		dbrNoSkin = new DefaultButtonRenderer();
		dbrNoSkin.setBackgroundColor(0xFFFFFFFF, 0xFFFFFFFF);
		dbrNoSkin.setGFont(SolitaireController.gFontNums, SolitaireController.gFontNums);
		dbrSkin = new DefaultButtonRenderer();
		if (scoreBarSkin == null) {
			scoreBarSkin = ImageWork.createSprite(ImageWork.createImage(SolitaireController.gameDirPrefix + SCORE_BAR_IMG), 3, 1);
		}
		dbrSkin.setSkin(scoreBarSkin, scoreBarSkin);
		dbrSkin.setSkinRendType(DefaultComponentRenderer.SKIN_REND_TYPE_3H, DefaultComponentRenderer.SKIN_REND_TYPE_3H);
		dbrSkin.setBackgroundColor(0xFFFFFFFF, 0xFFFFFFFF);
		cobr = new CardsOnBoardRenderer();
	}

	/**
	 * Method for initializing class members after canvas size initialization
	 */
	public void initAfterCanvasSizeInit() {
		// Must run before createDialogGame, createDialogWinner or startGame, because they read
		// dcr, dcr2, dbrNoSkin, cobr and scoreBarSkin.
		initDefaultRenderers();
	}

	/**
	 * Method for freeing images from memory
	 */
	public static void freeImages() {
		// Only the undo and menu images are released; createDialogGame reloads them when they are
		// null.
		undoSpr 	= null;
		menuImg		= null;
		System.gc();
	}

	/** 
	 * Method that creates dialog for the game containing:<br>
	 * <ul>
	 * <li>cards on the board</li>
	 * <li>buttons</li>
	 * <li>itemLabels for the score and time</li>
	 * </ul>
	 * @return freshly created dialog
	 */
	public IDialog createDialogGame() {
		IDialog dialog = new IDialog(dcr, canvas.getRootContainer().getGraphics());
		dialog.setComponentId(COMP_ID_GAME);
		dialog.setBounds(new Rectangle(0, 0, ICanvas.SCREEN_WIDTH, ICanvas.SCREEN_HEIGHT));
		dialog.setActionListener(this);
		dialog.setAnimationListener(this);
		//cards on the board
		CardsOnBoard cardsOnBoard = new CardsOnBoard(cobr);
		cardsOnBoard.setComponentId(COMP_ID_BG);
		// The board fills the screen except the score bar strip at the bottom.
		cardsOnBoard.setBounds(new Rectangle(0, 0, ICanvas.SCREEN_WIDTH, ICanvas.SCREEN_HEIGHT - scoreBarSkin.getHeight()));
		cardsOnBoard.setGame(game);
		dialog.add(cardsOnBoard);
		//score, time, undo
		IButton scoreBarBtn = new IButton(dbrSkin, false);
		scoreBarBtn.setComponentId(COMP_ID_GAME_SCORE_BAR);
		//empty text, the button shows only its skin
		scoreBarBtn.setImage("");
		scoreBarBtn.setBounds(new Rectangle(0, ICanvas.SCREEN_HEIGHT - scoreBarSkin.getHeight(), ICanvas.SCREEN_WIDTH, scoreBarSkin.getHeight()));
		dialog.add(scoreBarBtn);

		IButton undoBtn = new IButton(dbrNoSkin, false);
		undoBtn.setComponentId(COMP_ID_GAME_UNDO);
		//subsribe outside class for action events
		undoBtn.setActionListener(this);
		//set button size/image
		if (undoSpr == null) {
			undoSpr = ImageWork.createSprite(ImageWork.createImage(SolitaireController.gameDirPrefix + UNDO_SPR), 2, 1);
		}
		undoBtn.setImage(undoSpr);
		// Undo sits at the bottom left and menu at the bottom right, both over the score bar.
		undoBtn.setBounds(new Rectangle(0, ICanvas.SCREEN_HEIGHT - undoSpr.getHeight(), undoSpr.getWidth(), undoSpr.getHeight()));
		dialog.add(undoBtn);
		dialog.setButtonLeftFunction(undoBtn);

		IButton menuBtn = new IButton(dbrNoSkin, false);
		menuBtn.setComponentId(COMP_ID_GAME_MENU);
		//subsribe outside class for action events
		menuBtn.setActionListener(this);
		//set button size/image
		if (menuImg == null) {
			menuImg = ImageWork.createImage(SolitaireController.gameDirPrefix + MENU_IMG);
		}
		menuBtn.setImage(menuImg);
		menuBtn.setBounds(new Rectangle(ICanvas.SCREEN_WIDTH - menuImg.getWidth(), ICanvas.SCREEN_HEIGHT - menuImg.getHeight(), menuImg.getWidth(), menuImg.getHeight()));
		dialog.add(menuBtn);
		dialog.setButtonRightFunction(menuBtn);

		IButton scoreBtn = new IButton(dbrNoSkin, false);
		scoreBtn.setComponentId(COMP_ID_GAME_SCORE);
		scoreBtn.setImage("S" + game.getScore());
		// The text is centered vertically in the bar. For example, a 40 px bar and a 16 px font
		// give an offset of (40 - 16) / 2 = 12.
		scoreBtn.setBounds(new Rectangle(undoSpr.getWidth(), 
				scoreBarBtn.getBounds().y + (scoreBarSkin.getHeight() - SolitaireController.gFontNums.getHeight()) / 2, ICanvas.SCREEN_WIDTH / 2 - undoSpr.getWidth(), SolitaireController.gFontNums.getHeight()));
		dialog.add(scoreBtn);

		IButton timeBtn = new IButton(dbrNoSkin, false);
		timeBtn.setComponentId(COMP_ID_GAME_TIME);
		timeBtn.setImage("T" + game.getTimeInSec());
		timeBtn.setBounds(new Rectangle(ICanvas.SCREEN_WIDTH / 2,
				scoreBarBtn.getBounds().y + (scoreBarSkin.getHeight() - SolitaireController.gFontNums.getHeight()) / 2, ICanvas.SCREEN_WIDTH / 2 - menuImg.getWidth(), SolitaireController.gFontNums.getHeight()));
		dialog.add(timeBtn);
		return dialog;
	}

	/** method for calculating dialog bounds, used for calculation in createDialogWinner() */
	private void calculateDialogWinnerBounds(IDialog dialog) {
		// The dialog's minimum bounds act as padding around the button. The dialog is that padding
		// plus the button's size, centered on screen.
		Rectangle dRWinnerOk 	= dialog.getRenderer().getMinBounds(dialog);
		Component cWinnerOk 	= dialog.getComponentById(COMP_ID_WINNER_OK);
		Rectangle rWinnerOk 	= cWinnerOk.getRenderer().getMinBounds(cWinnerOk);
		int dialogWidth 		= rWinnerOk.width + dRWinnerOk.width;
		int dialogHeight 		= rWinnerOk.height + dRWinnerOk.height;
		dialog.setBounds(new Rectangle((ICanvas.SCREEN_WIDTH - dialogWidth) / 2,
										(ICanvas.SCREEN_HEIGHT - dialogHeight) / 2,
										dialogWidth, dialogHeight));
		// The button is stretched to fill the dialog's inner area.
		cWinnerOk.setBounds((dialog.getRenderer().getInnerBounds(dialog)));
	}

	/**
	 * Method creating container which will be showed over the other components and also will catch all events,
	 * contains the final score. Will be visible until its button is pressed or its animation has run long enough
	 * @return freshly created dialog
	 */
	public IDialog createDialogWinner() {
		IDialog dialog = new IDialog(dcr2, canvas.getRootContainer().getGraphics());
		dialog.setComponentId(COMP_ID_WINNER);
		dialog.setAnimationListener(this);
		IButton scoreBtn = new IButton(dbrNoSkin, true);
		scoreBtn.setComponentId(COMP_ID_WINNER_OK);
		scoreBtn.setImage("S" + game.getScore());
		//subsribe outside class for action events
		scoreBtn.setActionListener(this);
		dialog.add(scoreBtn);
		calculateDialogWinnerBounds(dialog);
		return dialog;
	}

	/**
	 * Implemented ActionListener 
	 * @param e ActionEvent that came with action on the post defined component 
	 */
	public void actionPerformed(ActionEvent e) {
		// Undo sprite frame 0 shows undo as available; frame 1 is used when no undo exists.
		int activeFrame = 0;
		switch (e.getComponent().getComponentId()) {
		// finishes the won game after push of the winner dialog button
		case COMP_ID_WINNER_OK:
			if (e.getEvent() == ActionEvent.ACTION_PERFORMED) {
				winnerCounter = 0;
				deleteGame(game.getLevel());
				canvas.hideLastShowedModal();
				gameListener.gameEvent(GameListener.GAME_DONE, new int[] {game.getLevel(), game.getScore()});
			}
			break;
		// initiates undo
		case COMP_ID_GAME_UNDO:
			if (e.getEvent() == ActionEvent.ACTION_PERFORMED) {
				game.executeUndo();
			}
			break;
		// initiates main menu
		case COMP_ID_GAME_MENU:
			if (e.getEvent() == ActionEvent.ACTION_PERFORMED) {
				saveGame();
				gameListener.gameEvent(GameListener.GAME_MENU, null);
			}
			break;
		// ends the won game after enough animation cycles of the winner dialog
		case COMP_ID_WINNER:
			if (e.getEvent() == ActionEvent.ACTION_ON_DEFAULT_ANIMATION) {
				// Event 7 comes once per animation tick, so the winner dialog closes by itself on
				// the 36th tick.
				if (++winnerCounter > 35) {
					winnerCounter = 0;
					deleteGame(game.getLevel());
					canvas.hideLastShowedModal();
					gameListener.gameEvent(GameListener.GAME_DONE, new int[] {game.getLevel(), game.getScore()});
				}
			}
			break;
		// updates the game view and checks if the winner dialog should be shown
		case COMP_ID_GAME:
			if (e.getEvent() == ActionEvent.ACTION_ON_DEFAULT_ANIMATION) {
				//update info about score, timer and position of undo
				((IButton)((IDialog)e.getComponent()).getComponentById(COMP_ID_GAME_SCORE))
						.setImage("S" + game.getScore());
				((IButton)((IDialog)e.getComponent()).getComponentById(COMP_ID_GAME_TIME))
						.setImage("T" + game.getTimeInSec());
				((Sprite)((IButton)((IDialog)e.getComponent()).getComponentById(COMP_ID_GAME_UNDO))
						.getImage()).setFrame(game.existsUndo() ? activeFrame : 1);
				//update time
				if (canvas.getLastModal() == e.getComponent()) {
					if (game.isGameCompleted()) {
						canvas.showModal(createDialogWinner());
					} else {
						game.runTime();
					}
				}
				e.getComponent().asapRepaint();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Counts winner dialog ticks and is reset to 0 when that dialog closes itself.
	 */
	int winnerCounter = 0;
	
	public void startGame(int level) {
			//try load game if exists
			if (!loadGame(level)) {
				game.restartGame(level);
			}
			//start game
			cobr.setCardPositions(level, scoreBarSkin.getHeight());
	}
	
	/**
	 * Load current game from the RMS
	 * @param gameTypeIdx index of the current game type
	 * @return true when game is successfully loaded
	 */
	public boolean loadGame(int gameTypeIdx) {
		rmsGame = new RMSConnect(RMS_GAME_TYPE[gameTypeIdx], game);
		boolean retVal = rmsGame.load();
		rmsGame = null;
		System.gc();
		return retVal;
	}
	
	/**
	 * Save current game into the RMS
	 */
	public void saveGame() {
		rmsGame = new RMSConnect(RMS_GAME_TYPE[game.getLevel()], game);
		// A new record is created only when none exists, and save then overwrites it.
		if (!rmsGame.isExist()) {
			rmsGame.create();
		}
		rmsGame.save();
		rmsGame = null;
		System.gc();
	}

	/**
	 * Delete current game from the RMS (when winner exists)
	 */
	public void deleteGame(int gameTypeIdx) {
		rmsGame = new RMSConnect(RMS_GAME_TYPE[gameTypeIdx], game);
		rmsGame.delete();
		rmsGame = null;
		System.gc();
	}
	
	public int getCurrentGameLevel() {
		return game.getLevel();
	}
}
