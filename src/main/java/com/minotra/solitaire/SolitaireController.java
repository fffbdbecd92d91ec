/*
 * Boots the solitaire game and routes top-level events between the canvas, menus, game and sound.
 * The constructor builds the canvas and the sound, menu and game controllers, then listens on the
 * canvas root container. When the screen size is first known, actionPerformed picks resource
 * folders from the screen width, builds the bitmap fonts and shows the logo slide, with an
 * orientation warning on top when needed. Menu and game callbacks then show and hide modal dialogs
 * on the canvas stack. Interruptions save a running game and stop the sound.
 */
package com.minotra.solitaire;

import com.minotra.solitaire.gui.IButton;
import com.minotra.solitaire.gui.ICanvas;
import com.minotra.solitaire.gui.IDialog;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.event.ActionEvent;
import com.minotra.solitaire.gui.event.ActionListener;
import com.minotra.solitaire.gui.extra.IDialogEnableMusic;
import com.minotra.solitaire.gui.extra.IDialogLogoSlide;
import com.minotra.solitaire.gui.extra.impl.DefaultEnableMusicRenderer;
import com.minotra.solitaire.gui.extra.impl.DefaultLogoSlideRenderer;
import com.minotra.solitaire.gui.impl.DefaultButtonRenderer;
import com.minotra.solitaire.gui.impl.DefaultComponentRenderer;
import com.minotra.solitaire.gui.util.GFont;
import com.minotra.solitaire.gui.util.ImageWork;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SolitaireController implements ActionListener, 
											MenuListener,
											GameListener {

	/**
	 * constante pentru dialog-uri - trebuie unice
	 */	
	public static int COMP_ID_ROOT_CONTAINER		= -1;
				
	public static int COMP_ID_ENABLE_MUSIC			= -1;
				       
	public static int COMP_ID_LOGO_SLIDE			= -1;
	
	private static int COMP_ID_ORIENT_DIALOG		= -1;  

	private MIDlet midlet							= null;
		
	private ICanvas canvas							= null;
	
	public static SoundController soundController	= null;

	MenuController menuController					= null;

	GameController gameController					= null;
	
	Vibrator vibrator								= null;

	/**
	 * pentru multi res
	 */
	public static String screenDirPrefix	= "";
		
	/**
	 * Resource folder for game assets (fonts, orientation image, first logo image); it can differ
	 * from screenDirPrefix, e.g. width 320 reuses the 360x640 assets.
	 */
	public static String gameDirPrefix  	= "";
	
	private static String ORIENTATION_IMG	= "/rot.png";
	
	
	private static String GFONT_MENU_IMG	= "/fontMenu.png";
	
	/**
	 * Menu glyph table; entries pair by position with GFontMenuCharWidth, so both arrays must keep
	 * the same order.
	 */
	private static char[] GFontMenuChar		= null; 
	
	private static short[] GFontMenuCharWidth	= null;
	
	private static short spaceBetweenMenuChars = 0;
	
	public static Font fontMenu				= null;
	
	public static GFont gFontMenu			= null;
	
	private static Image gFontMenuImg		= null;
	
	
	
	private static String SCORE_NUMS_IMG	= "/scoreNum.png";
	
	/**
	 * Score glyphs in the order they appear in the score image: digits 1 to 9, then 0, then 'S'
	 * and 'T'; gFontNumsWidth holds one width per entry, 12 in all.
	 */
	private static char gFontNumsChars[]  	= new char[] {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'S', 'T'};
	
	private static short gFontNumsWidth[]		= null;
	
	private static short spaceBetweenScoreNumChars = 0; 
	
	public static GFont gFontNums		= null;
	
	private static Image scoreNumsImg 	= null;
	
	private static Image orientImg		= null;
	

	/**
	 * Russian text is drawn with the device font, so in that case initDefaultGFont sets fontMenu
	 * and does not build gFontMenu.
	 */
	public boolean useSysFont() {
		// pentru rusa se foloseste fontul de sistem
		return menuController.rBundle.getHashedString(MenuController.STRING_LANGUAGE_ID).equals("ru");
	}
		
	
	/**
	 * The glyph set does not depend on langStr; every non-system-font language uses the same
	 * table.
	 */
	private void setMenuChars_multiLang(String langStr) {
		GFontMenuChar = new char[] {'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G',
				'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 
				'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó',
				'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š',
				'Ť', 'Ž', 'ß', 'a', 'æ', 'b', 'c', 'd', 'ð', 'e', 'f', 'g', 'h', 'i',
				'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w',
				'x', 'y', 'z', 'á', 'à', 'ä', 'å', 'â', 'ã', 'ç', 'č', 'ď', 'é', 'è', 
				'ë', 'ê', 'í', 'ì', 'ï', 'î', 'ľ', 'ň', 'ñ', 'ó', 'ò', 'ö', 'ô', 'õ',
				'ú', 'ù', 'ü', 'û', 'ů', 'ý', 'ŕ', 'ř', 'ś', 'š', 'ť', 'ž', 'ß', '&',
				'@', '\\', '%', '+', '=', '÷', '-', '.', ',', ':', '\'', '“', '!',
				'?', '¡', '¿', '_', '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', '|', '/' }; 
	}
	
	/**
	 * The font image height identifies which resolution of the image was loaded, and each height
	 * has its own width table. A height other than 11, 18 or 33 leaves the array unchanged.
	 */
	private void setMenuCharsWidth_multiRes(String langStr, Image charsImg) {
		// latimile se aleg dupa inaltimea imaginii cu fontul
		int charsImgHeight = charsImg.getHeight();
		if (charsImgHeight == 11) {
			GFontMenuCharWidth	= new short[] { 6, 9, 6, 6, 7, 7, 6, 6, 5, 7, 3, 3, 7, 5, 9, 8, 6, 5, 6, 6, 4, 7, 8, 6, 
					9, 6, 5, 7, 6, 6, 6, 7, 6, 6, 5, 6, 7, 6, 6, 6, 6, 3, 3, 3, 3, 5, 8, 8, 6, 6, 6, 6, 6, 8, 8, 8, 8, 8, 5,
					6, 6, 4, 4, 7, 7, 5, 5, 6, 5, 4, 6, 4, 4, 4, 5, 6, 3, 2, 5, 3, 8, 6, 4, 5, 6, 4, 3, 3, 5, 5, 7, 5,
					5, 4, 5, 5, 5, 5, 5, 5, 5, 4, 6, 4, 4, 4, 4, 3, 3, 3, 3, 4, 6, 6, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 4,
					4, 3, 3, 4, 4, 5, 6, 7, 3, 6, 5, 5, 5, 3, 1, 2, 1, 2, 4, 1, 3, 1, 3, 5, 5, 3, 5, 4, 4, 4, 5, 4, 5, 5,
					1, 3 };
		} else if (charsImgHeight == 18) {
			GFontMenuCharWidth	= new short[] { 12, 15, 10, 10, 12, 11, 10, 9, 11, 13, 6, 6, 12, 9, 14, 12, 12, 9, 12, 11, 9, 10,
					12, 12, 15, 12, 11, 10, 11, 11, 12, 11, 11, 11, 10, 11, 12, 9, 9, 10, 10, 6, 6, 6, 6, 9, 12, 13, 12,
					11, 12, 12, 11, 12, 13, 13, 12, 12, 11, 11, 11, 8, 9, 10, 10, 9, 8, 11, 9, 7, 9, 8, 7, 6, 8, 9, 5, 5,
					10, 5, 13, 9, 8, 8, 9, 7, 6, 6, 9, 9, 12, 8, 8, 7, 8, 8, 8, 9, 8, 8, 7, 7, 11, 7, 8, 7, 8, 5, 5, 6,
					5, 6, 9, 9, 8, 8, 9, 9, 8, 9, 8, 9, 9, 8, 9, 7, 7, 5, 5, 6, 7, 9, 12, 11, 5, 11, 9, 8, 8, 5, 3, 4, 3,
					2, 7, 3, 6, 3, 6, 9, 7, 6, 8, 8, 9, 8, 8, 8, 7, 8, 2, 5 };
		} else if (charsImgHeight == 33) {
			GFontMenuCharWidth	= new short[] { 21, 27, 17, 19, 21, 21, 16, 14, 20, 22, 10, 11, 21, 16, 26, 22, 20, 16, 20, 19, 13, 18,
					22, 21, 29, 21, 20, 18, 21, 20, 20, 21, 20, 20, 19, 19, 21, 16, 16, 16, 16, 10, 10, 10, 10, 16, 22,
					22, 20, 21, 20, 21, 20, 22, 22, 22, 22, 22, 19, 19, 19, 14, 14, 18, 18, 16, 14, 19, 16, 12, 16, 14,
					12, 12, 15, 16, 8, 8, 16, 8, 25, 16, 14, 16, 16, 12, 11, 10, 16, 15, 22, 16, 15, 13, 13, 13, 13, 13,
					13, 13, 12, 12, 19, 12, 12, 12, 12, 8, 8, 10, 8, 10, 16, 16, 14, 14, 15, 15, 14, 16, 16, 16, 16, 16,
					15, 12, 12, 11, 11, 11, 13, 16, 21, 21, 8, 21, 16, 15, 15, 8, 5, 6, 5, 4, 11, 5, 10, 5, 10, 15, 14,
					10, 13, 13, 15, 13, 14, 14, 14, 13, 3, 8 };
		}
	}
	
	/**
	 * Same selection by image height as for the menu font, and spacing is chosen with it. For
	 * example, a 9-pixel-high image gives spacing 2, with '1' 5 pixels wide and 'S' 11 pixels
	 * wide.
	 */
	private void setScoreNumCharsWidth_multiRes(Image charsImg) {
		// latimile se aleg dupa inaltimea imaginii cu cifrele
		int charsImgHeight = charsImg.getHeight();
		if (charsImgHeight == 7) {
			spaceBetweenScoreNumChars = 1;
			gFontNumsWidth	= new short[] { 3, 5, 4, 4, 4, 5, 4, 5, 5, 5, 7, 7 };
		} else if (charsImgHeight == 9) {
			spaceBetweenScoreNumChars = 2;
			gFontNumsWidth	= new short[] { 5, 7, 7, 8, 7, 7, 7, 7, 7, 6, 11, 9 };
		} else if (charsImgHeight == 15) {
			spaceBetweenScoreNumChars = 2;
			gFontNumsWidth	= new short[] { 7, 9, 9, 10, 9, 10, 9, 10, 9, 9, 17, 13 };
		} else if (charsImgHeight == 21) {
			spaceBetweenScoreNumChars = 2;
			gFontNumsWidth	= new short[] { 10, 13, 14, 15, 13, 14, 14, 13, 14, 14, 23, 17 };
		} else if (charsImgHeight == 29) {
			spaceBetweenScoreNumChars = 2;
			gFontNumsWidth	= new short[] { 12, 17, 16, 18, 16, 18, 18, 17, 18, 17, 29, 23 };
		} else if (charsImgHeight == 33) {
			spaceBetweenScoreNumChars = 2;
			gFontNumsWidth	= new short[] { 14, 20, 20, 22, 20, 21, 21, 21, 21, 20, 35, 27 };
		}
	}
	
	
	
	/**
	 * Must run after setMultiResDir, because the font images are loaded from gameDirPrefix.
	 */
	private void initDefaultGFont() {
		if (useSysFont()) {
			fontMenu = Font.getDefaultFont();
		} else {
			// Images are cached in static fields, so a later call reuses the image already loaded
			// instead of reading it again from the current prefix.
			if (gFontMenuImg == null) {
				gFontMenuImg	= ImageWork.createImage(gameDirPrefix + GFONT_MENU_IMG);
			}
			setMenuChars_multiLang(menuController.rBundle.getHashedString(MenuController.STRING_LANGUAGE_ID));
			setMenuCharsWidth_multiRes(menuController.rBundle.getHashedString(MenuController.STRING_LANGUAGE_ID), gFontMenuImg);
			// The last argument is the width of 'A', the first glyph.
			gFontMenu = new GFont(gFontMenuImg, GFontMenuChar, GFontMenuCharWidth, 
					spaceBetweenMenuChars, GFontMenuCharWidth[0]);
		}
		if (scoreNumsImg == null) {
			scoreNumsImg	= ImageWork.createImage(gameDirPrefix + SCORE_NUMS_IMG);
		}
		// setin widthurile pentru chars
		setScoreNumCharsWidth_multiRes(scoreNumsImg);
		// The last argument is the width of '2', index 1 of the score glyph table.
		gFontNums = new GFont(scoreNumsImg, gFontNumsChars, gFontNumsWidth, spaceBetweenScoreNumChars,
				gFontNumsWidth[1]);		
	}

	/**
	 * Chooses folders by screen width alone, except at width 480, where a height of 854 selects a
	 * separate screen folder while game assets stay in 480x800. Widths not listed leave both
	 * prefixes unchanged.
	 */
	private void setMultiResDir() {
		// directoarele dupa latimea ecranului
		switch (ICanvas.SCREEN_WIDTH) {
		case 240 :
			screenDirPrefix = "/240x320";
			gameDirPrefix = "/240x320";
			break;
		case 360 :
			screenDirPrefix = "/360x640";
			gameDirPrefix = "/360x640";
			break;
		case 320 :
			screenDirPrefix = "/320x480";
			gameDirPrefix = "/360x640";
			break;
		case 540 :
			screenDirPrefix = "/540x960";
			gameDirPrefix = "/540x960";
			break;
		case 480:
			screenDirPrefix = (ICanvas.SCREEN_HEIGHT == 854) ? "/480x854" : "/480x800";
            gameDirPrefix = "/480x800";
            break;
		}
	}
	
	/**
	 * The root container id is stored before anything can raise events, so the first
	 * ACTION_ON_SCREEN_SIZE_INITIALIZED is recognised. The canvas is made current last, after both
	 * controllers exist.
	 */
	public SolitaireController(MIDlet midlet) {
		this.midlet = midlet;
		canvas = new ICanvas(new DefaultComponentRenderer());
		// setez id rootcontainer	
		COMP_ID_ROOT_CONTAINER = canvas.getRootContainer().getComponentId();
		// setez action listener pentru root container
		canvas.getRootContainer().setActionListener(this);
		// pornesc sunetele
		soundController = new SoundController();
		// creez vibrator
		vibrator= new Vibrator();
		// menu controller
		menuController = new MenuController(this.midlet, canvas, this);
		// menu controller primeste vibratorul
		menuController.setVibrator(vibrator);
		// game controller
		gameController = new GameController(this.midlet, canvas, this);
		// setez canvasul
		Display.getDisplay(this.midlet).setCurrent(canvas);
	}
	
	/**
	 * Seteaza canvasul.
	 */
	public void setCanvasDisplay() {
		Display.getDisplay(midlet).setCurrent(canvas);
	}
	
	/**
	 * Dialog care intreaba daca muzica va fi pornita.
	 */
	private IDialog createDialogEnableMusic() {
		// renderer pentru fundal
		DefaultComponentRenderer ddr = new DefaultComponentRenderer();
		// nu vreau bka de fundal
		ddr.setBackgroundColor(0, 0);
		
		// imi creez fontul pentru text
		DefaultButtonRenderer dbr = new DefaultButtonRenderer();
		dbr.setFont(Font.getFont(0, 1, 32));
		// nu vreau bkf
		dbr.setBackgroundColor(0, 0);
		
		// enable music dialog
		DefaultEnableMusicRenderer demr = new DefaultEnableMusicRenderer();
		// setez renderere
		demr.setDialogRenderer(ddr);
		demr.setLeftButtonRenderer(dbr);
		demr.setRightButtonRenderer(dbr);
		demr.setQuestionLabelRenderer(dbr);
		// creez dialogul
		IDialogEnableMusic dem = new IDialogEnableMusic(midlet, demr, canvas.getRootContainer().getGraphics());
		// The dialog covers the whole screen; at widths of 128 or less it is given the short form
		// of the question.
		dem.setBounds(new Rectangle(0, 0, ICanvas.SCREEN_WIDTH, ICanvas.SCREEN_HEIGHT));
		if (ICanvas.SCREEN_WIDTH <= 128) {
			dem.setShortQuestion(true);
		}
		// setez actionlistener 
		dem.setActionListener(this);
		return dem;
	}
	
	/**
	 * Dialog care afiseaza logo-ul.
	 */
	private IDialog createDialogSlideLogo() {
		// renderer pentru fundal
		DefaultComponentRenderer ddr = new DefaultComponentRenderer();
		// nu vreau bka de fundal
		ddr.setBackgroundColor(0, 0);
		
		DefaultLogoSlideRenderer dlsr = new DefaultLogoSlideRenderer();
		dlsr.setDialogRenderer(ddr);
		// creez dialogul
		IDialogLogoSlide dls = new IDialogLogoSlide(dlsr,
				canvas.getRootContainer().getGraphics(),
				new String[] {gameDirPrefix + "/l.png", screenDirPrefix + "/s.png"});
		dls.setBounds(new Rectangle(0, 0, ICanvas.SCREEN_WIDTH, ICanvas.SCREEN_HEIGHT));
		// timpul pentru afisare mesaj 
		dls.setImgTime(canvas.REFRESH_TIME);
		// la ultimul mesaj doresc sa nu mai fie timp
		dls.setNoTimeOnLastLogo(true);
		// setez contoller
		dls.setActionListener(this);
		return dls;
	}
	
	/**
	 * Dialog pentru schimbare orientare.
	 */
	private IDialog createDialogChangeOrientation() {
		// renderer pentru fundal
		DefaultComponentRenderer ddr = new DefaultComponentRenderer();
		// nu vreau bka de fundal
		ddr.setBackgroundColor(0, 0);
		// setin poza
		if (orientImg == null) {
			orientImg	= ImageWork.createImage(gameDirPrefix + ORIENTATION_IMG);	
		}
		int imgWidth = orientImg.getWidth();
		int imgHeight = orientImg.getHeight();
		IButton img = new IButton(new DefaultButtonRenderer(), false);
		// Centers the image: with a 240x320 screen and an 80x60 image the button sits at (80,
		// 130).
		img.setBounds(new Rectangle((ICanvas.SCREEN_WIDTH - imgWidth) / 2, 
				(ICanvas.SCREEN_HEIGHT - imgHeight) / 2, imgWidth, imgHeight));
		img.setImage(orientImg);
		
		IDialog dialog = new IDialog(ddr, canvas.getRootContainer().getGraphics());
		dialog.setBounds(new Rectangle(0, 0, ICanvas.SCREEN_WIDTH, ICanvas.SCREEN_HEIGHT));
		dialog.add(img);
		return dialog;
	}
	
	/**
	 * Interfata actionlistener.
	 */
	public void actionPerformed(ActionEvent e) {
		int componentId = e.getComponent().getComponentId();
		if (componentId == COMP_ID_ROOT_CONTAINER) {
			if (e.getEvent() == ActionEvent.ACTION_ON_SCREEN_SIZE_INITIALIZED) {				
				// pun directoriile pentru multires
				setMultiResDir();
				// setin fontul 
				initDefaultGFont();
				
				// fac initializarile by screen size
				menuController.initAfterCanvasSizeInit();
				
				// la dispozitiile noii rezolutii
				gameController.initAfterCanvasSizeInit();
				
				// The logo slide is shown first; if the orientation test below matches, the
				// orientation dialog is pushed above it and covers it.
				COMP_ID_LOGO_SLIDE = canvas.showModal(createDialogSlideLogo());
				// True when the current orientation differs from the one in the _DC sizes. For
				// example, with _DC 240x320 (portrait) and a current screen of 320x240
				// (landscape), the first pair matches and the rotate prompt is shown.
				if ((ICanvas.SCREEN_WIDTH_DC < ICanvas.SCREEN_HEIGHT_DC) 
						&& (ICanvas.SCREEN_WIDTH > ICanvas.SCREEN_HEIGHT)
						|| ((ICanvas.SCREEN_WIDTH_DC > ICanvas.SCREEN_HEIGHT_DC) 
						&& (ICanvas.SCREEN_WIDTH < ICanvas.SCREEN_HEIGHT))) {
					COMP_ID_ORIENT_DIALOG = canvas.showModal(createDialogChangeOrientation());	
				}				
			} else if (e.getEvent() == ActionEvent.ACTION_ON_SCREEN_SIZE_CHANGED) {
				// Size changes before display initialization are ignored; the initial setup above
				// handles them.
				if (ICanvas.isDisplayInitialized()) {
					// The orientation dialog is removed on any size change while it is on top,
					// after its animation listener is cleared. The modal now exposed is resized to
					// the new full screen only if it is the music question.
					if (canvas.getLastModal().getComponentId() == COMP_ID_ORIENT_DIALOG) {
						// aici tre sa fac un safe remove
						canvas.getLastModal().setAnimationListener(null);
						canvas.hideLastShowedModal();
						// am grija sa dau resize obiectelor, pe lista de modale
						if (canvas.getLastModal().getComponentId() == COMP_ID_ENABLE_MUSIC) {							
							canvas.getLastModal().setBounds(new Rectangle(0, 0, ICanvas.SCREEN_WIDTH, ICanvas.SCREEN_HEIGHT));							
						}
					} else if (((ICanvas.SCREEN_WIDTH_DC < ICanvas.SCREEN_HEIGHT_DC) 
							&& (ICanvas.SCREEN_WIDTH > ICanvas.SCREEN_HEIGHT))
							|| ((ICanvas.SCREEN_WIDTH_DC > ICanvas.SCREEN_HEIGHT_DC) 
							&& (ICanvas.SCREEN_WIDTH < ICanvas.SCREEN_HEIGHT))) { 						
						COMP_ID_ORIENT_DIALOG = canvas.showModal(createDialogChangeOrientation());
					}
				}
			} else if (e.getEvent() == ActionEvent.ACTION_ON_HIDE_NOTIFY){
				inInteruption();
			} else if (e.getEvent() == ActionEvent.ACTION_ON_SHOW_NOTIFY){
				afterInteruption();
			}
		} else if (componentId == COMP_ID_ENABLE_MUSIC) {
			// daca s-a selectat una din variante
			if (e.getEvent() == ActionEvent.ACTION_PERFORMED) {
				// Stores the player's choice in the sound manager, closes the question and starts
				// the logo slide.
				if (((IDialogEnableMusic) e.getComponent()).isMusicEnabled()) {
					soundController.soundManager.SetSoundOn(true);
				} else {
					soundController.soundManager.SetSoundOn(false);
				}
				canvas.getLastModal().setAnimationListener(null);
				canvas.hideLastShowedModal();
				COMP_ID_LOGO_SLIDE = canvas.showModal(createDialogSlideLogo());
			}
		} else if (componentId == COMP_ID_LOGO_SLIDE) {
			// The end of the logo slide starts the menu music and opens the main menu on top of
			// the stack.
			if (e.getEvent() == ActionEvent.ACTION_PERFORMED) {
				// pornesc sunetul meniului
				soundController.soundManager.Play(SoundController.SOUND_MENU, -1);
				// pornesc meniul
				canvas.showModal(menuController.createDialogMainMenu());
			}
		}
	}
	
	/**
	 * Handles menu choices. Every branch except the default stops the menu music first, because
	 * the game runs without it.
	 */
	public void menuEvent(int menuAction, Object value) {
		switch (menuAction) {
		// Closing the menu exposes the game dialog beneath it, since GAME_MENU pushed the menu
		// over the game.
		case MENU_GAME_CONTINUE: {
			// opresc muzica de meniu
			soundController.soundManager.Stop(SoundController.SOUND_MENU);
			// ascund meniu
			canvas.hideLastShowedModal();
			break;
		}
		// value carries the chosen level as an Integer. The game is started before its dialog is
		// created, then the menu is closed and the game dialog pushed.
		case MENU_GAME_NEW: {
			// opresc muzica de meniu
			soundController.soundManager.Stop(SoundController.SOUND_MENU);
			// startin jocul
			gameController.startGame((Integer) value);
			// ascund meniu
			canvas.hideLastShowedModal();
			// arat jocul
			canvas.showModal(gameController.createDialogGame());
			break;
		}
		case MENU_GAME_QUIT : {
			// opresc muzica de meniu
			soundController.soundManager.Stop(SoundController.SOUND_MENU);
			// exit app
			Solitaire.quitApp();
			break;
		}
		// Discards the saved state for the current level and starts that level again; the game
		// dialog already below the menu stays and is revealed.
		case MENU_GAME_RESTART : {
			// opresc muzica de meniu
			soundController.soundManager.Stop(SoundController.SOUND_MENU);
			// se reseteaza totul
			gameController.deleteGame(gameController.getCurrentGameLevel());
			// se restarteaza
			gameController.startGame(gameController.getCurrentGameLevel());
			// se inchide
			canvas.hideLastShowedModal();
			break;
		}
		default : break;
		}		
	}
	
	/**
	 * GAME_MENU pushes the in-game menu over the game with menu music. GAME_DONE expects value to
	 * be an int array of at least two elements: index 0 goes to both the score dialog and the
	 * gallery, and index 1 is the second score argument.
	 */
	public void gameEvent(int eventType, Object value) {
		switch (eventType) {
		case GAME_MENU: {
			// pornesc muzica de meniu
			soundController.soundManager.Play(SoundController.SOUND_MENU, -1);
			// pornesc meniul de joc
			canvas.showModal(menuController.createDialogGameMenu());
			break;
		}
		case GAME_DONE: {
			int[] scoreInfo = (int[]) value;
			// ascund meniu
			canvas.hideLastShowedModal();
			// arat add score
			canvas.showModal(menuController.createDialogAddScore(scoreInfo[0], scoreInfo[1]));
			// arat urmatoarea poza din galerie
			menuController.showNextGalleryImage(scoreInfo[0]);
			break;
		}
		default : break;		
		}		
	}
	
	// la intrerupere salvez jocul si ma duc la meniu
	private boolean isInInteruption = false;
	
	/**
	 * A game on top is saved and replaced by the main menu, so resuming always lands on a menu.
	 * All sounds stop whatever is showing.
	 */
	public void inInteruption() {
		if (!isInInteruption) {
			isInInteruption = true;
			// 10000 = id-ul dialogului de joc
			if (canvas.getLastModal().getComponentId() == GameController.COMP_ID_GAME) {
				gameController.saveGame();
				// close game
				canvas.hideLastShowedModal();
				// deschid meniul
				canvas.showModal(menuController.createDialogMainMenu());				
			}
			soundController.soundManager.Stop();
		}
	}
	
	/**
	 * Restarts menu music unless the music question is on top, so that sound does not start before
	 * the player answers. A logo slide still on the modal list is repainted at once.
	 */
	public void afterInteruption() {
		if (isInInteruption) {
			isInInteruption = false;
			// porneste muzica de meniu daca nu suntem in dialogul de muzica
			if (canvas.getLastModal().getComponentId() != COMP_ID_ENABLE_MUSIC) {
				soundController.soundManager.Play(SoundController.SOUND_MENU, -1);
			}
			if (canvas.getModal(COMP_ID_LOGO_SLIDE) != null) {
				canvas.getModal(COMP_ID_LOGO_SLIDE).asapRepaint();
			}
		}
	}
	
	/**
	 * Stops every sound, the same as the call at the end of inInteruption.
	 */
	public void stopMusic() {
		soundController.soundManager.Stop();
	}
}
