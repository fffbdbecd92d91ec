/*
 * Builds and runs the menu screens of a solitaire game: main menu, game-type and score-type
 * pickers, in-game menu, developer info, picture gallery, scrolling text pages, score entry and
 * the top-score table. Each create method assembles an IDialog from buttons that share renderers
 * and cached images, then a matching calculateBounds method places the children from the static
 * screen size, margins and dialogBorder. Screens replace one another through
 * canvas.hideLastShowedModal followed by canvas.showModal. Every component reports to
 * actionPerformed, which passes each event to the per-screen handlers; these switch on component
 * id and forward game choices to MenuListener. Local scores persist through RMSConnect, while
 * online scores are sent and fetched on worker threads behind an animated progress dialog, and
 * initAfterCanvasSizeInit must run before any dialog is created.
 */
package com.minotra.solitaire;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.Container;
import com.minotra.solitaire.gui.IButton;
import com.minotra.solitaire.gui.ICanvas;
import com.minotra.solitaire.gui.IDialog;
import com.minotra.solitaire.gui.ILayerList;
import com.minotra.solitaire.gui.ITextEdit;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.event.ActionEvent;
import com.minotra.solitaire.gui.event.ActionListener;
import com.minotra.solitaire.gui.extra.Gallery;
import com.minotra.solitaire.gui.extra.IDialogGallery;
import com.minotra.solitaire.gui.extra.IDialogVirtualKeyboard;
import com.minotra.solitaire.gui.extra.impl.DefaultGalleryRenderer;
import com.minotra.solitaire.gui.extra.impl.DefaultVirtualKeyboardRenderer;
import com.minotra.solitaire.gui.impl.DefaultButtonRenderer;
import com.minotra.solitaire.gui.impl.DefaultComponentRenderer;
import com.minotra.solitaire.gui.impl.DefaultTextEditRenderer;
import com.minotra.solitaire.gui.util.GFont;
import com.minotra.solitaire.gui.util.ImageWork;
import com.minotra.solitaire.gui.util.ResourceBundle;
import com.minotra.solitaire.gui.util.TextParser;
import com.minotra.solitaire.powV2.PowV2Http;
import com.minotra.solitaire.powV2.PowV2LocalScores;
import com.minotra.solitaire.powV2.PowV2ScoreItem;
import com.minotra.solitaire.rms.RMSConnect;

import inlogic.android.app.InlogicMidletActivity;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * Receives GUI events from every dialog built here as an ActionListener, and receives the outcome
 * of the activity's text-entry dialog through dialogConfirmed and dialogCancelled.
 */
public class MenuController implements ActionListener, InlogicMidletActivity.DialogConfirmCallback {	
	
	/**
	 * Keys into rBundle's string table: getHashedString with key 2 gives the instruction page text
	 * and key 4 the quit question shown by apMainMenu.
	 */
	public static final int	STRING_LANGUAGE_ID	= 1;
	private static final int STRING_INSTR_TEXT		= 2;
	private static final int STRING_REALY_QUIT		= 4;
	/**
	 * Appended to the language folder from getLangDir, so a German locale loads "lang/de/m.csr".
	 */
	private static final String STRING_RES		= "m.csr";
	
	// levels id
	private static int[]       POW_GAME_ID          = {1, 2, 3};
	
	// common
	private static final int   DIALOG_BG_COLOR       = 0x00000000;
	/**
	 * Set in initDefaultRenderers to half the container skin's width, or to 1 on screens at most
	 * 128 wide. Layouts use it as the outer gap around framed dialogs and as spacing between their
	 * children; it is static, so every instance shares it.
	 */
	private static       int   dialogBorder          = 0;
	/**
	 * Vertical space kept free above and below the stacked menu buttons, chosen by screen height
	 * in initAfterCanvasSizeInit and read by the three stacked-button layouts and by
	 * calculateBoundsText.
	 */
	private static       int   marginTop             = 0;
	private static       int   marginBottom          = 0;
	/**
	 * Sprite over the container skin image split into 3x3 frames; loaded once in
	 * initDefaultRenderers and drawn as the frame of every dialog using dcrWithSkin.
	 */
	private static 		 Sprite defaultContainerSkin;
	private static       String DEFAULT_CONTAINER_SKIN = "/dcSkin.png";
	private static       String VK_BUTTON_SKIN       = "/vkBtnSkin.png";
	private static       String VK_INPUT_SKIN        = "/vkInpSkin.png";
	
	// main menu
	public static final int COMP_ID_MAIN_MENU        = 20000;
	/**
	 * Component ids of all screens are pairwise distinct, so the handlers that actionPerformed
	 * calls one after another never both act on the same component.
	 */
	private static final int COMP_ID_MI_SELECTOR     = 1;
	private static final int COMP_ID_MI_NEW_GAME     = 2;
	private static final int COMP_ID_MI_INSTRUCTIONS = 3;
	private static final int COMP_ID_MI_SCORE        = 4;
	private static final int COMP_ID_MI_DEVELOPER    = 5;
	private static final int COMP_ID_MI_GALLERY      = 6;
	private static final int COMP_ID_MENU_MUSIC      = 7;
	private static final int COMP_ID_MENU_QUIT       = 8;
	private static final int COMP_ID_MENU_MORE       = 9;
	private static final int COMP_ID_MENU_ARROW_UP   = 10;
	private static final int COMP_ID_MENU_ARROW_DOWN = 11;

	/**
	 * Resource paths for menu images; every load prefixes them with
	 * SolitaireController.gameDirPrefix.
	 */
	private static String	MI_SELECTOR_IMG		= "/mi_selector.png";
	private static String	MI_NEW_GAME_IMG		= "/mi_play.png";
	private static String	MI_INSTRUCTIONS_IMG	= "/mi_info.png";
	private static String	MI_TOP_SCORE_IMG	= "/mi_score.png";
	private static String	MI_DEVELOPER_IMG	= "/mi_developer.png";
	private static String	MI_GALLERY_IMG		= "/mi_gallery.png";	
	private static String	QUIT_IMG			= "/m_quit.png";
	private static String	MORE_IMG			= "/m_more.png";
	private static String	BACK_IMG			= "/no.png";
	private static String	YES_IMG				= "/yes.png";
	private static String	MUSIC_ON_IMG		= "/m_musicOn.png";
	private static String	MUSIC_OFF_IMG		= "/m_musicOff.png";
	private static String   ARROW_UP_IMG        = "/arrowUp.png";
	private static String   ARROW_DOWN_IMG      = "/arrowDown.png";
	
	// quit
	private static final int COMP_ID_QUIT_YES        = 303;
	private static final int COMP_ID_QUIT_NO         = 304;
	
	// game type
	private static final int COMP_ID_GAME_TYPE       = 20;
	private static final int COMP_ID_GAME_TYPE_BACK  = 21;	
	private static final int COMP_ID_GT_1            = 22;
	private static final int COMP_ID_GT_2            = 23;
	private static final int COMP_ID_GT_3            = 24;
	private static final int COMP_ID_GT_SELECTOR     = 25;
	
	/**
	 * Game-type images, shared by the game-type and score-type pickers through the gt1Img to
	 * gt3Img caches.
	 */
	private static String   GT1_IMG                 = "/gt_1.png";
	private static String   GT2_IMG                 = "/gt_2.png";
	private static String   GT3_IMG                 = "/gt_3.png";
	
	// developer
	private static final int COMP_ID_DEVELOPER       = 101;
	private static final int COMP_ID_DEVELOPER_LOGO  = 102;
	private static final int COMP_ID_DEVELOPER_FACEBOOK = 103;
	private static final int COMP_ID_DEVELOPER_ABOUT = 104;
	private static final int COMP_ID_DEVELOPER_BACK  = 105;
	private static final int COMP_ID_DEVELOPER_SELECTOR = 106;
	
	private static String   DEVELOPER_LOGO_IMG        = "/l.png";
	private static String   DEVELOPER_FACEBOOK_IMG    = "/fb.png";
	
	// gallery
	private static final int COMP_ID_GALLERY         = 801;
	private static final int COMP_ID_NEXT_GALLERY_IMG = 802;
	
	// text
	private static final int COMP_ID_TEXT            = 201;
	private static final int COMP_ID_TEXT_LIST       = 202;
	private static final int COMP_ID_TEXT_BACK       = 203;
	
	// score type
	private static final int COMP_ID_SCORE_TYPE      = 30;
	private static final int COMP_ID_SCORE_TYPE_BACK = 31;	
	private static final int COMP_ID_ST_1            = 32;
	private static final int COMP_ID_ST_2            = 33;
	private static final int COMP_ID_ST_3            = 34;
	private static final int COMP_ID_ST_SELECTOR     = 35;
	
	// top score
	private static final int COMP_ID_TOP_SCORE        = 501;
	private static final int COMP_ID_SCORE_BACK       = 502;
	private static final int COMP_ID_SI_LOCAL         = 503;
	private static final int COMP_ID_SI_GLOBAL_24     = 504;
	private static final int COMP_ID_SI_GLOBAL_ALL    = 505;
	private static final int COMP_ID_SI_SELECTOR      = 506;
	private static final int COMP_ID_SCORE_LIST       = 705;
	private static final int COMP_ID_GAME_TEXT_BACK   = 204;
	private static final int COMP_ID_SCORE_ADD_OK     = 706;
	
	/**
	 * 3x1 sprite used as the skin of the name field in the add-score dialog; loaded on first use
	 * in createDialogAddScore.
	 */
	private static Sprite   scoreSkin;
	private static String   CUP_IMG                 = "/resultCup.png";
	private static String   SCORE_IMG               = "/resultBox.png";
	/**
	 * Tab sprites of the top-score dialog, each cut into two frames: frame 0 marks the active tab
	 * and frame 1 the others. They are static, so every top-score dialog draws and changes the
	 * same sprites.
	 */
	private static Sprite   siLocalSpr;
	private static Sprite   siGlobal24Spr;
	private static Sprite   siGlobalAllSpr;
	private static String   SI_LOCAL_SPR            = "/si_local.png";
	private static String   SI_GLOBAL_24_SPR        = "/si_global24.png";
	private static String   SI_GLOBAL_ALL_SPR       = "/si_globalAll.png";
	
	private static final String   FACEBOOK_URL      = "http://www.facebook.com/examplestudio";
	private static final String   MORE_GAMES_URL    = "http://www.studio.example";
	private static final String   INLOGIC_URL       = "http://www.studio.example";
	
	/**
	 * Ids inside the add-score dialog; the name field id is also how actionPerformed and the
	 * virtual keyboard find the text to edit.
	 */
	private static final int COMP_ID_SCORE_ADD       = 701;
	private static final int COMP_ID_SCORE_CUP       = 702;
	private static final int COMP_ID_SCORE_NAME      = 703;
	private static final int COMP_ID_SCORE_VALUE     = 704;
	
	// game menu
	private static final int COMP_ID_GAME_MENU       = 601;
	private static final int COMP_ID_GM_CONTINUE     = 602;
	private static final int COMP_ID_GM_RESTART      = 603;
	private static final int COMP_ID_GM_MENU         = 604;
	private static final int COMP_ID_GM_SELECTOR     = 605;
		
	private static final String   MAIN_MENU_IMG    = "/mi_menu.png";
	private static final String   RESTART_IMG      = "/mi_restart.png";
	
	/**
	 * Images filled on first use by the "field==null ? field=load : field" pattern in the create
	 * methods, so each one is read from resources only once; freeImages leaves these untouched.
	 */
	private static Image arrowDownImg;
	private static Image arrowLeftImg;
	private static Image arrowRightImg;
	private static Image arrowUpImg;
	private static Image backImg;
	private static Image cupImg;
	private static Image miSelectorImg;
	private static Image miNewGameImg;
	private static Image miInstructionsImg;
	private static Image miTopScoreImg;
	private static Image miDeveloperImg;
	private static Image miGalleryImg;
	private static Image musicOnImg;
	private static Image musicOffImg;
	private static Image moreImg;
	private static Image quitImg;
	private static Image yesImg;
	private static Image gt1Img;
	private static Image gt2Img;
	private static Image gt3Img;
	private static Image developerLogoImg;
	private static Image developerFbImg;
	private static Image gmMainMenuImg;
	private static Image gmRestartImg;
	
	/**
	 * Gallery images (locker and side arrows), loaded lazily in createDialogGallery.
	 */
	private static Image   lockerImg;
	private static String  LOCKER_IMG               = "/locker.png";
	private static String  ARROW_LEFT_IMG           = "/arrowLeft.png";
	private static String  ARROW_RIGHT_IMG          = "/arrowRight.png";
	
	/**
	 * Progress indicator sprite; actionPerformed steps its frames on each animation tick of the
	 * progress dialog.
	 */
	private static Sprite  progressSpr;
	private static String  PROGRESS_IMG             = "/progress.png";
	private static final int   COMP_ID_PROGRESS       = 401;
	private static final int   COMP_ID_PROGRESS_STATE = 402;
	
	/**
	 * Skins of the on-screen keyboard, each a 3x1 sprite loaded on first call of
	 * createVirtualKeyboard.
	 */
	private static final int COMP_ID_VIRTUAL_KEYBOARD = 901;
	private static Sprite  vkButtonSkin;
	private static Sprite  vkInputSkin;
	
	/**
	 * Record store names: one holds the gallery unlock flags, the other the local score table and
	 * user name.
	 */
	private static final String RMS_GALLERY         = "gallery.conf";
	private static final String RMS_LOCAL_SCORE_NAME = "local.scores";
	/**
	 * Dotted skin of the in-game menu; the only cached image that freeImages drops, so
	 * createDialogGameMenu checks it for null every time.
	 */
	private static Sprite  dottedSpr;
	private static final String DOTTED_SPR          = "/dotted.png";

	/**
	 * Source of the app properties NO_POW and NO_DEVELOPER_CONN, and owner passed to the bundle
	 * and gallery dialog.
	 */
	private MIDlet midlet;
	
	private ICanvas canvas;
	private MenuListener menuListener;
	
	/**
	 * Set from outside through setVibrator; the constructor starts it as null.
	 */
	private Vibrator vibrator = null;
	
	/**
	 * Renderers built in initDefaultRenderers and shared by all dialogs: dcrNoSkin for plain
	 * full-screen dialogs, dcrWithSkin for framed ones, dbrNoSkin for image buttons with the
	 * number font, dbrFontMenuNoSkin for text in the menu font.
	 */
	private DefaultComponentRenderer  dcrNoSkin;
	private DefaultComponentRenderer  dcrWithSkin;
	private DefaultButtonRenderer     dbrNoSkin;
	private DefaultButtonRenderer     dbrFontMenuNoSkin;
	
	/**
	 * Unlock state of the six gallery pictures, loaded from and saved to rmsGallery.
	 */
	private Gallery gallery = null;
	RMSConnect rmsGallery;
	
	/**
	 * Localized strings for the locale picked by getLangDir.
	 */
	public  ResourceBundle rBundle;
	
	/**
	 * Feature flags read from app properties. bNO_POW hides the online tabs and skips all network
	 * work; bNO_DEVELOPER_CONN drops the link button from the developer screen and ignores logo
	 * and link taps.
	 */
	private boolean bNO_POW = false;
	private boolean bNO_DEVELOPER_CONN = false;
	
	// local scores
	private PowV2LocalScores  localScores;
	/**
	 * Store that serializes localScores; every change to names, scores or ids is followed by
	 * save().
	 */
	private RMSConnect        rmsLocalScores;
	// online scores
	private PowV2Http         powV2Http;
	
	// text edit waiting for the result of the name entry dialog
	ITextEdit 			actualTextEdit = null;
	
	
	/**
	 * Loads the language bundle, reads the feature flags, restores local scores and creates the
	 * online client only when online scores are enabled. Renderers, margins and gallery state are
	 * not set up here but in initAfterCanvasSizeInit, which needs the screen size.
	 */
	public MenuController(MIDlet midlet, ICanvas canvas, MenuListener menuListener) {
		super();
		this.midlet       = midlet;
		this.canvas       = canvas;
		this.menuListener = menuListener;
		
		// Bundle path is the language folder plus the resource name, for example "lang/fr/m.csr".
		rBundle = new ResourceBundle(this.midlet,getLangDir()+STRING_RES);
		vibrator = null;
		
		String strNO_POW       = this.midlet.getAppProperty("NO_POW");
		String strNO_DEVELOPER_CONN = this.midlet.getAppProperty("NO_DEVELOPER_CONN");
		
		// Only the exact string "TRUE" switches a flag on; any other value leaves it false.
		if(strNO_POW.equals("TRUE"))
			bNO_POW = true;
		if(strNO_DEVELOPER_CONN.equals("TRUE"))
			bNO_DEVELOPER_CONN = true;
		
		// load local scores and user name
		this.localScores = new PowV2LocalScores();
		this.rmsLocalScores = new RMSConnect(RMS_LOCAL_SCORE_NAME, this.localScores);
		// When no saved score store can be read, a new one is created and the empty score set is
		// written straight away.
		if(!this.rmsLocalScores.load())
		{
			this.rmsLocalScores.create();
			this.rmsLocalScores.save();
		}
		// RESET--------------------------------------------------------------------------------------------------
		this.localScores.userDeviceId = 0;
		this.localScores.facebookId   = 0;
		this.localScores.googleId     = 0;
		this.rmsLocalScores.save();
		//---------------------------------------------------------------------------------------------------------
		if(bNO_POW==false)
		{
			// powV2Http stays null when bNO_POW is set; ReceiveScore and SendScore, its only
			// users, are started only when bNO_POW is false.
			this.powV2Http    = new PowV2Http(PowV2Http.SCORE_TYPE_DESC);
			this.powV2Http.setUserDeviceId(this.localScores.userDeviceId);
		}
	}
	
	/**
	 * Chooses the folder from the first two letters of the "locale" property when it starts with
	 * one of the nine listed codes, else English. For example "pt_BR" gives "lang/pt/" and "nl_NL"
	 * gives "lang/en/".
	 */
	private String getLangDir()
	{
		String locale = MIDlet.DEFAULT_MIDLET.getAppProperty("locale");
		
		boolean supported = false;
		
		supported |= locale.startsWith("cz");
		supported |= locale.startsWith("de");
		supported |= locale.startsWith("en");
		supported |= locale.startsWith("es");
		supported |= locale.startsWith("fr");
		supported |= locale.startsWith("it");
		supported |= locale.startsWith("pt");
		supported |= locale.startsWith("ru");
		supported |= locale.startsWith("sk");
				
		return supported ? "lang/"+locale.substring(0, 2)+"/" : "lang/en/";
	}
	
	public void setVibrator(Vibrator vibrator) {
		this.vibrator = vibrator;
	}
	
	/**
	 * Builds the shared renderers and sets dialogBorder; reads ICanvas.SCREEN_WIDTH and the fonts
	 * from SolitaireController, so it runs only after the canvas size is known.
	 */
	private void initDefaultRenderers() {
		dcrNoSkin = new DefaultComponentRenderer();
		dcrNoSkin.setBackgroundColor(0xffffffff, 0xffffffff);
		// The skin is loaded once and kept across calls, since freeImages does not clear it.
		if(defaultContainerSkin==null) {
			defaultContainerSkin = ImageWork.createSprite(ImageWork.createImage(SolitaireController.gameDirPrefix + DEFAULT_CONTAINER_SKIN), 3, 3);
		}
		dcrWithSkin = new DefaultComponentRenderer();
		dcrWithSkin.setSkin(defaultContainerSkin, defaultContainerSkin);
		dcrWithSkin.setSkinRendType(DefaultComponentRenderer.SKIN_REND_TYPE_3HV, DefaultComponentRenderer.SKIN_REND_TYPE_3HV);
		
		dbrNoSkin = new DefaultButtonRenderer();
		dbrNoSkin.setBackgroundColor(0xffffffff, 0xffffffff);
		dbrNoSkin.setGFont(SolitaireController.gFontNums, SolitaireController.gFontNums);
		
		dbrFontMenuNoSkin = new DefaultButtonRenderer();
		dbrFontMenuNoSkin.setBackgroundColor(0xffffffff, 0xffffffff);
		

		// With system fonts, menu text is drawn in fontMenu with the fixed color 0xffe100;
		// otherwise the bitmap font gFontMenu is used and no text color is set.
		if (Solitaire.mainController.useSysFont())
		{
			dbrFontMenuNoSkin.setFont(SolitaireController.fontMenu);
			dbrFontMenuNoSkin.setTextColor(0xffe100, 0xffe100);
		}
		else
		{
			dbrFontMenuNoSkin.setGFont(SolitaireController.gFontMenu, SolitaireController.gFontMenu);
		}
		
		// Border equals half the skin sprite's width, for example 6 px for a 12 px wide frame;
		// tiny screens use 1 px so framed dialogs keep their content area.
		dialogBorder = defaultContainerSkin.getWidth()/2;
		if(ICanvas.SCREEN_WIDTH<=128) 
			dialogBorder = 1;
	}

	/**
	 * Entry point after the canvas size is known: builds renderers, picks margins by screen height
	 * and loads or creates the gallery state. Every create method depends on what this sets, so
	 * dialogs must not be built before it runs.
	 */
	public void initAfterCanvasSizeInit() {
		initDefaultRenderers();	
		
		// init game margins
		if(ICanvas.SCREEN_HEIGHT<=130) {
			marginTop    = 30;
			marginBottom = 5;
		} else if(ICanvas.SCREEN_HEIGHT<=149) {
			marginTop    = 45;
			marginBottom = 10;
		} else if(ICanvas.SCREEN_HEIGHT<=160) {
			marginTop    = 50;
			marginBottom = 25;
		} else if(ICanvas.SCREEN_HEIGHT<=176) {
			marginTop    = 65;
			marginBottom = 15;
		} else if(ICanvas.SCREEN_HEIGHT<=208) {
			marginTop    = 65;
			marginBottom = 20;
		} else if(ICanvas.SCREEN_HEIGHT<=220) {
			marginTop    = 70;
			marginBottom = 20;
		} else if(ICanvas.SCREEN_HEIGHT<=240) {
			marginTop    = 80;
			marginBottom = 27;
		} else if(ICanvas.SCREEN_HEIGHT<=260) {
			marginTop    = 85;
			marginBottom = 20;
		} else if(ICanvas.SCREEN_HEIGHT<=287) {
			marginTop    = 85;
			marginBottom = 20;
		} else if(ICanvas.SCREEN_HEIGHT<=320) {
			if(ICanvas.SCREEN_WIDTH==480) {
				marginTop    = 120;
				marginBottom = 5;
			} else {
				marginTop    = 100;
				marginBottom = 20;
			}
		} else if(ICanvas.SCREEN_HEIGHT<=348) {
			marginTop    = 100;
			marginBottom = 25;
		} else if(ICanvas.SCREEN_HEIGHT<=360) {
			marginTop = 120;
			marginBottom = 40;
		} else if(ICanvas.SCREEN_HEIGHT<=416) {
			marginTop = 125;
			marginBottom = 75;
		} else if(ICanvas.SCREEN_HEIGHT<=432) {
			marginTop = 100; 
			marginBottom = 132;
		} else if(ICanvas.SCREEN_HEIGHT<=480) {
			marginTop = 140;
			marginBottom = 25;
		} else if(ICanvas.SCREEN_HEIGHT<=640) {
			if(ICanvas.SCREEN_WIDTH==480) {
				marginTop    = 180;
				marginBottom = 40;
			} else {
				marginTop    = 200;
				marginBottom = 140;
			} 
		} else if(ICanvas.SCREEN_HEIGHT<=696) {
			marginTop = 240;
			marginBottom = 70;
		} else if(ICanvas.SCREEN_HEIGHT<=854) {  
			marginTop    = 260; 
			marginBottom = 140;
		} else if(ICanvas.SCREEN_HEIGHT<=960) {  
			marginTop    = 260;
			marginBottom = 170;
		}

		
		// Six picture paths; their order gives the picture indices used by showNextGalleryImage
		// and the gallery dialog.
		gallery = new Gallery(new String[] {
		        SolitaireController.screenDirPrefix+"/e0.png",
		        SolitaireController.screenDirPrefix+"/e1.png",
		        SolitaireController.screenDirPrefix+"/e2.png",
		        SolitaireController.screenDirPrefix+"/e3.png",
		        SolitaireController.screenDirPrefix+"/e4.png",
		        SolitaireController.screenDirPrefix+"/e5.png"
		                                             });
		// A missing or unreadable gallery store is created and saved with the gallery's initial
		// state.
		rmsGallery = new RMSConnect(RMS_GALLERY, gallery);
		if(!rmsGallery.load()) {
			rmsGallery.create();
			rmsGallery.save();
		}
	}
	
	/**
	 * Drops only the dotted in-game menu skin and asks for garbage collection;
	 * createDialogGameMenu reloads the skin when it is next needed.
	 */
	public static void freeImages()
	{
		dottedSpr = null;
		System.gc();
	}
	
	// MAIN MENU
	private void calculateBoundsMainMenu(IDialog dialog) {
		// The main menu fills the screen; the three centered buttons all take the size of the
		// new-game image.
		dialog.setBounds(new Rectangle(0, 0, ICanvas.SCREEN_WIDTH, ICanvas.SCREEN_HEIGHT));
		
		int c0BtnWidth  = ((Image)((IButton)dialog.getComponentById(COMP_ID_MI_NEW_GAME)).getImage()).getWidth();
		int c0BtnHeight = ((Image)((IButton)dialog.getComponentById(COMP_ID_MI_NEW_GAME)).getImage()).getHeight();
		
		// Four equal gaps share the height left after margins and three buttons. On a 320 high
		// screen with margins 100 and 20 and buttons 40 high, the gap is (320-100-20-120)/4 = 20,
		// so the buttons start at y 120, 180 and 240.
		int c0SpaceY    = (ICanvas.SCREEN_HEIGHT-marginTop-marginBottom-(c0BtnHeight*3))/4;
		int c0X         = (ICanvas.SCREEN_WIDTH-c0BtnWidth)/2;
		int c0Y         = marginTop+c0SpaceY;
		
		dialog.getComponentById(COMP_ID_MI_NEW_GAME).setBounds(new Rectangle(c0X, c0Y, c0BtnWidth, c0BtnHeight));
		c0Y += c0BtnHeight + c0SpaceY;
		dialog.getComponentById(COMP_ID_MI_INSTRUCTIONS).setBounds(new Rectangle(c0X, c0Y, c0BtnWidth, c0BtnHeight));
		c0Y += c0BtnHeight + c0SpaceY;
		dialog.getComponentById(COMP_ID_MI_SCORE).setBounds(new Rectangle(c0X, c0Y, c0BtnWidth, c0BtnHeight));
		
		// Developer and gallery buttons sit at the left and right edges, a quarter of their width
		// in from each side, level with the first button plus half their own height. With a 40 px
		// wide image on a 240 px screen they land at x 10 and x 190.
		c0BtnWidth  = ((Image)((IButton)dialog.getComponentById(COMP_ID_MI_DEVELOPER)).getImage()).getWidth();
		c0BtnHeight = ((Image)((IButton)dialog.getComponentById(COMP_ID_MI_DEVELOPER)).getImage()).getHeight();
		dialog.getComponentById(COMP_ID_MI_DEVELOPER).setBounds(new Rectangle(c0BtnWidth/4, 
		                                                                      marginTop+c0SpaceY+(c0BtnHeight/2), 
		                                                                      c0BtnWidth, c0BtnHeight));
		dialog.getComponentById(COMP_ID_MI_GALLERY).setBounds(new Rectangle(ICanvas.SCREEN_WIDTH-c0BtnWidth-(c0BtnWidth/4), 
		                                                                    marginTop+c0SpaceY+(c0BtnHeight/2), 
		                                                                    c0BtnWidth, c0BtnHeight));
	}
	
	/**
	 * Assembles the main menu: three centered image buttons, two side buttons, the sound toggle on
	 * the left soft key and quit on the right. Bounds are computed last because the layout reads
	 * the images set on the buttons.
	 */
	public IDialog createDialogMainMenu() {
		IDialog dialog = new IDialog(dcrNoSkin, canvas.getRootContainer().getGraphics());
		dialog.setComponentId(COMP_ID_MAIN_MENU);
		dialog.setActionListener(this);
				
		IButton newGameBtn = new IButton(dbrNoSkin, true);
		newGameBtn.setComponentId(COMP_ID_MI_NEW_GAME);
		newGameBtn.setImage(miNewGameImg==null?miNewGameImg=ImageWork.createImage(SolitaireController.gameDirPrefix+MI_NEW_GAME_IMG):miNewGameImg);
		newGameBtn.setActionListener(this);
		dialog.add(newGameBtn);
		
		IButton instrBtn = new IButton(dbrNoSkin, true);
		instrBtn.setComponentId(COMP_ID_MI_INSTRUCTIONS);
		instrBtn.setImage(miInstructionsImg==null?miInstructionsImg=ImageWork.createImage(SolitaireController.gameDirPrefix+MI_INSTRUCTIONS_IMG):miInstructionsImg);
		instrBtn.setActionListener(this);
		dialog.add(instrBtn);
		
		IButton scoreBtn = new IButton(dbrNoSkin, true);
		scoreBtn.setComponentId(COMP_ID_MI_SCORE);
		scoreBtn.setImage(miTopScoreImg==null?miTopScoreImg=ImageWork.createImage(SolitaireController.gameDirPrefix+MI_TOP_SCORE_IMG):miTopScoreImg);
		scoreBtn.setActionListener(this);
		dialog.add(scoreBtn);
		
		IButton developerbtn = new IButton(dbrNoSkin, true);
		developerbtn.setComponentId(COMP_ID_MI_DEVELOPER);
		developerbtn.setImage(miDeveloperImg==null?miDeveloperImg=ImageWork.createImage(SolitaireController.gameDirPrefix+MI_DEVELOPER_IMG):miDeveloperImg);
		developerbtn.setActionListener(this);
		dialog.add(developerbtn);
		
		IButton galleryBtn = new IButton(dbrNoSkin, true);
		galleryBtn.setComponentId(COMP_ID_MI_GALLERY);
		galleryBtn.setImage(miGalleryImg==null?miGalleryImg=ImageWork.createImage(SolitaireController.gameDirPrefix+MI_GALLERY_IMG):miGalleryImg);
		galleryBtn.setActionListener(this);
		dialog.add(galleryBtn);
		
		// The sound key's icon reflects the current sound state; apMainMenu swaps it when the key
		// toggles sound.
		IButton sndBtn = createLeftFnKey(COMP_ID_MENU_MUSIC, SolitaireController.soundController.soundManager.IsSoundOn()?
		                                 (musicOnImg==null?musicOnImg=ImageWork.createImage(SolitaireController.gameDirPrefix+MUSIC_ON_IMG):musicOnImg):
		                                 (musicOffImg==null?musicOffImg=ImageWork.createImage(SolitaireController.gameDirPrefix+MUSIC_OFF_IMG):musicOffImg));
		dialog.add(sndBtn);
		dialog.setButtonLeftFunction(sndBtn);
		
		IButton quitBtn = createRightFnKey(COMP_ID_MENU_QUIT, quitImg==null?quitImg=ImageWork.createImage(SolitaireController.gameDirPrefix+QUIT_IMG):quitImg);
		dialog.add(quitBtn);
		dialog.setButtonRightFunction(quitBtn);
		
		calculateBoundsMainMenu(dialog);
		
		return dialog;			
	}

	// GAME TYPE SELECTOR
	private void calculateBoundsGameType(IDialog dialog) {
		// Same vertical stacking as the main menu, with every button sized like the first
		// game-type image.
		dialog.setBounds(new Rectangle(0, 0, ICanvas.SCREEN_WIDTH, ICanvas.SCREEN_HEIGHT));
		
		int c0BtnWidth  = ((Image)((IButton)dialog.getComponentById(COMP_ID_GT_1)).getImage()).getWidth();
		int c0BtnHeight = ((Image)((IButton)dialog.getComponentById(COMP_ID_GT_1)).getImage()).getHeight();
		
		int c0SpaceY    = (ICanvas.SCREEN_HEIGHT-marginTop-marginBottom-(c0BtnHeight*3))/4;
		int c0X         = (ICanvas.SCREEN_WIDTH-c0BtnWidth)/2;
		int c0Y         = marginTop+c0SpaceY;
		
		dialog.getComponentById(COMP_ID_GT_1).setBounds(new Rectangle(c0X, c0Y, c0BtnWidth, c0BtnHeight));
		c0Y += c0BtnHeight + c0SpaceY;
		dialog.getComponentById(COMP_ID_GT_2).setBounds(new Rectangle(c0X, c0Y, c0BtnWidth, c0BtnHeight));
		c0Y += c0BtnHeight + c0SpaceY;
		dialog.getComponentById(COMP_ID_GT_3).setBounds(new Rectangle(c0X, c0Y, c0BtnWidth, c0BtnHeight));
	}
	
	/**
	 * Three game-type buttons plus a back key; choosing one sends MENU_GAME_NEW from apGameType
	 * with level 0, 1 or 2.
	 */
	public IDialog createDialogGameType() {
		IDialog dialog = new IDialog(dcrNoSkin, canvas.getRootContainer().getGraphics());
		dialog.setComponentId(COMP_ID_GAME_TYPE);
		dialog.setActionListener(this);
				
		IButton gameType1Btn = new IButton(dbrNoSkin, true);
		gameType1Btn.setComponentId(COMP_ID_GT_1);
		gameType1Btn.setImage(gt1Img==null?gt1Img=ImageWork.createImage(SolitaireController.gameDirPrefix+GT1_IMG):gt1Img);
		gameType1Btn.setActionListener(this);
		dialog.add(gameType1Btn);
		
		IButton gameType2Btn = new IButton(dbrNoSkin, true);
		gameType2Btn.setComponentId(COMP_ID_GT_2);
		gameType2Btn.setImage(gt2Img==null?gt2Img=ImageWork.createImage(SolitaireController.gameDirPrefix+GT2_IMG):gt2Img);
		gameType2Btn.setActionListener(this);
		dialog.add(gameType2Btn);
		
		IButton gameType3Btn = new IButton(dbrNoSkin, true);
		gameType3Btn.setComponentId(COMP_ID_GT_3);
		gameType3Btn.setImage(gt3Img==null?gt3Img=ImageWork.createImage(SolitaireController.gameDirPrefix+GT3_IMG):gt3Img);
		gameType3Btn.setActionListener(this);
		dialog.add(gameType3Btn);
		
		// add back option
		IButton backBtn   = createLeftFnKey(COMP_ID_GAME_TYPE_BACK, backImg==null?backImg=ImageWork.createImage(SolitaireController.gameDirPrefix+BACK_IMG):backImg);
		dialog.add(backBtn);
		dialog.setButtonLeftFunction(backBtn);		
		
		calculateBoundsGameType(dialog);
		
		return dialog;			
	}	
	
	// GAME TYPE SELECTOR FOR TOP SCORE
	private void calculateBoundsScoreType(IDialog dialog) {
		// Same stacking as the game-type picker, sized from the first score-type button.
		dialog.setBounds(new Rectangle(0, 0, ICanvas.SCREEN_WIDTH, ICanvas.SCREEN_HEIGHT));
		
		int c0BtnWidth  = ((Image)((IButton)dialog.getComponentById(COMP_ID_ST_1)).getImage()).getWidth();
		int c0BtnHeight = ((Image)((IButton)dialog.getComponentById(COMP_ID_ST_1)).getImage()).getHeight();
		
		int c0SpaceY    = (ICanvas.SCREEN_HEIGHT-marginTop-marginBottom-(c0BtnHeight*3))/4;
		int c0X         = (ICanvas.SCREEN_WIDTH-c0BtnWidth)/2;
		int c0Y         = marginTop+c0SpaceY;
		
		dialog.getComponentById(COMP_ID_ST_1).setBounds(new Rectangle(c0X, c0Y, c0BtnWidth, c0BtnHeight));
		c0Y += c0BtnHeight + c0SpaceY;
		dialog.getComponentById(COMP_ID_ST_2).setBounds(new Rectangle(c0X, c0Y, c0BtnWidth, c0BtnHeight));
		c0Y += c0BtnHeight + c0SpaceY;
		dialog.getComponentById(COMP_ID_ST_3).setBounds(new Rectangle(c0X, c0Y, c0BtnWidth, c0BtnHeight));
	}
	
	/**
	 * Reuses the game-type images to choose which game's scores to show; the back key also serves
	 * as the back function.
	 */
	public IDialog createDialogScoreType() {
		IDialog dialog = new IDialog(dcrNoSkin, canvas.getRootContainer().getGraphics());
		dialog.setComponentId(COMP_ID_SCORE_TYPE);
		dialog.setActionListener(this);
		
		IButton gameType1Btn = new IButton(dbrNoSkin, true);
		gameType1Btn.setComponentId(COMP_ID_ST_1);
		gameType1Btn.setImage(gt1Img==null?gt1Img=ImageWork.createImage(SolitaireController.gameDirPrefix+GT1_IMG):gt1Img);
		gameType1Btn.setActionListener(this);
		dialog.add(gameType1Btn);
		
		IButton gameType2Btn = new IButton(dbrNoSkin, true);
		gameType2Btn.setComponentId(COMP_ID_ST_2);
		gameType2Btn.setImage(gt2Img==null?gt2Img=ImageWork.createImage(SolitaireController.gameDirPrefix+GT2_IMG):gt2Img);
		gameType2Btn.setActionListener(this);
		dialog.add(gameType2Btn);
		
		IButton gameType3Btn = new IButton(dbrNoSkin, true);
		gameType3Btn.setComponentId(COMP_ID_ST_3);
		gameType3Btn.setImage(gt3Img==null?gt3Img=ImageWork.createImage(SolitaireController.gameDirPrefix+GT3_IMG):gt3Img);
		gameType3Btn.setActionListener(this);
		dialog.add(gameType3Btn);
		
		// add back option
		IButton backBtn   = createLeftFnKey(COMP_ID_SCORE_TYPE_BACK, backImg==null?backImg=ImageWork.createImage(SolitaireController.gameDirPrefix+BACK_IMG):backImg);
		dialog.add(backBtn);
		dialog.setButtonLeftFunction(backBtn);
		dialog.setButtonBackFunction(backBtn);
		
		calculateBoundsScoreType(dialog);
		
		return dialog;			
	}	

	// GAME MENU
	private void calculateBoundsGameMenu(IDialog dialog) {
		// Lays the three in-game buttons in a row two button heights above the bottom. On a 240 px
		// screen with 60 px buttons the gap is (240-180)/4 = 15, giving x 15, 90 and 165, in the
		// order menu, restart, continue.
		dialog.setBounds(new Rectangle(0, 0, ICanvas.SCREEN_WIDTH, ICanvas.SCREEN_HEIGHT));
		
		int c0BtnWidth  = ((Image)((IButton)dialog.getComponentById(COMP_ID_GM_MENU)).getImage()).getWidth();
		int c0BtnHeight = ((Image)((IButton)dialog.getComponentById(COMP_ID_GM_MENU)).getImage()).getHeight();
		
		int c0SpaceX    = (ICanvas.SCREEN_WIDTH-(c0BtnWidth*3))/4;
		int c0X         = c0SpaceX;
		int c0Y         = ICanvas.SCREEN_HEIGHT-(c0BtnHeight*2);
		
		dialog.getComponentById(COMP_ID_GM_MENU).setBounds(new Rectangle(c0X, c0Y, c0BtnWidth, c0BtnHeight));
		c0X+=c0SpaceX+c0BtnWidth;
		dialog.getComponentById(COMP_ID_GM_RESTART).setBounds(new Rectangle(c0X, c0Y, c0BtnWidth, c0BtnHeight));
		c0X+=c0SpaceX+c0BtnWidth;
		dialog.getComponentById(COMP_ID_GM_CONTINUE).setBounds(new Rectangle(c0X, c0Y, c0BtnWidth, c0BtnHeight));
		
	}
	
	/**
	 * Builds the in-game menu over the dotted 3x3 skin with main menu, restart and continue
	 * buttons; the continue button reuses the new-game image.
	 */
	public IDialog createDialogGameMenu() {
		DefaultComponentRenderer dcrDottedSkin = new DefaultComponentRenderer();
		
		// Checked on every call because freeImages can drop the dotted skin between uses.
		if(dottedSpr==null) {
			dottedSpr = ImageWork.createSprite(ImageWork.createImage(SolitaireController.gameDirPrefix + DOTTED_SPR), 3, 3);
		}
		dcrDottedSkin.setSkin(dottedSpr, dottedSpr);
		dcrDottedSkin.setSkinRendType(DefaultComponentRenderer.SKIN_REND_TYPE_3HV, DefaultComponentRenderer.SKIN_REND_TYPE_3HV);
		
		IDialog dialog = new IDialog(dcrDottedSkin, canvas.getRootContainer().getGraphics());
		dialog.setComponentId(COMP_ID_GAME_MENU);
		dialog.setActionListener(this);
		
		IButton mainMenuBtn = new IButton(dbrNoSkin, true);
		mainMenuBtn.setComponentId(COMP_ID_GM_MENU);
		mainMenuBtn.setImage(gmMainMenuImg==null?gmMainMenuImg=ImageWork.createImage(SolitaireController.gameDirPrefix+MAIN_MENU_IMG):gmMainMenuImg);
		mainMenuBtn.setActionListener(this);
		dialog.add(mainMenuBtn);
		
		IButton restartBtn = new IButton(dbrNoSkin, true);
		restartBtn.setComponentId(COMP_ID_GM_RESTART);
		restartBtn.setImage(gmRestartImg==null?gmRestartImg=ImageWork.createImage(SolitaireController.gameDirPrefix+RESTART_IMG):gmRestartImg);
		restartBtn.setActionListener(this);
		dialog.add(restartBtn);
		
		IButton continueBtn = new IButton(dbrNoSkin, true);
		continueBtn.setComponentId(COMP_ID_GM_CONTINUE);
		continueBtn.setImage(miNewGameImg==null?miNewGameImg=ImageWork.createImage(SolitaireController.gameDirPrefix+MI_NEW_GAME_IMG):miNewGameImg);
		continueBtn.setActionListener(this);
		dialog.add(continueBtn);
		
		calculateBoundsGameMenu(dialog);
		
		return dialog;			
	}
	
	// DEVELOPER
	private void calculateBoundsDeveloper(IDialog dialog) {
		// Sizes the framed developer dialog to fit logo, optional link button and wrapped about
		// text, and centers it vertically in the space above the back key. The back key's bounds
		// are read first, which works because createLeftFnKey sets them when the key is created.
		Rectangle minBounds   = dialog.getRenderer().getMinBounds(dialog);
		int       buttonTopY  = dialog.getComponentById(COMP_ID_DEVELOPER_BACK).getBounds().y;
		int logoWidth         = 0;
		int logoHeight        = 0;
		int facebookWidth     = 0;
		int facebookHeight    = 0;
		IButton facebook      = null;
		IButton logo          = (IButton)dialog.getComponentById(COMP_ID_DEVELOPER_LOGO);
		logoWidth      = ((Image)logo.getImage()).getWidth();
		logoHeight     = ((Image)logo.getImage()).getHeight();
		
		// Without link mode, facebook stays null and its sizes stay 0, so the formulas below drop
		// both its height and the extra gap after it.
		if(bNO_DEVELOPER_CONN==false)
		{
			facebook      = (IButton)dialog.getComponentById(COMP_ID_DEVELOPER_FACEBOOK);
			facebookWidth = ((Image)facebook.getImage()).getWidth();
			facebookHeight= ((Image)facebook.getImage()).getHeight();
		}
		
		int aboutTextHeight = 0;
		IButton    aboutApp      = (IButton)dialog.getComponentById(COMP_ID_DEVELOPER_ABOUT);
		String     aboutText     = (String)aboutApp.getImage();
		Vector     aboutTextRows = null;
		GFont       aboutTextGFont;
		Font        aboutTextFont;

		// The about text is wrapped to the screen width minus the renderer's minimum width and
		// both borders; rows times font height give its height, using the bitmap font when the
		// renderer has one, else the system font.
		aboutTextGFont = dbrFontMenuNoSkin.getGFont(false);
		if(aboutTextGFont!=null) {
			aboutTextRows   = dbrFontMenuNoSkin.getGFontTextPartByWidth(aboutTextGFont, ICanvas.SCREEN_WIDTH-minBounds.width-(dialogBorder*2), aboutText);
			aboutTextHeight = aboutTextGFont.getHeight()*aboutTextRows.size();
		} else {
			aboutTextFont   = dbrFontMenuNoSkin.getFont();
			aboutTextRows   = dbrFontMenuNoSkin.getFontTextPartByWidth(aboutTextFont, ICanvas.SCREEN_WIDTH-minBounds.width-(dialogBorder*2), aboutText);
			aboutTextHeight = aboutTextFont.getHeight()*aboutTextRows.size();
		}
	
		// With back key top 290, border 6, logo 60, link 30, text 30 and minimum height 10, the
		// height is 10+12+60+30+6+30+6 = 154 and y is (290-12-60-30-6-30-6-10)/2 = 68, which
		// centers the dialog in the 290 px above the key.
		Rectangle dialogBounds = new Rectangle(dialogBorder, 
		                                       (buttonTopY-
		                                       (dialogBorder*2)-
		                                       logoHeight-
		                                       facebookHeight-
		                                       (facebookHeight==0?0:dialogBorder)-
		                                       aboutTextHeight-
		                                       dialogBorder-
		                                       minBounds.height)/2, 
                                               ICanvas.SCREEN_WIDTH-(dialogBorder*2),
		                                       minBounds.height+
		                                       (dialogBorder*2)+
		                                       logoHeight+
		                                       facebookHeight+
		                                       (facebookHeight==0?0:dialogBorder)+
		                                       aboutTextHeight+
		                                       dialogBorder);
		dialog.setBounds(dialogBounds);
		
		// Children are placed inside the renderer's inner area: logo centered at the top, link
		// button two borders below it, about text spanning the full inner width after them.
		Rectangle dialogInnerBounds = dialog.getRenderer().getInnerBounds(dialog);
		logo.setBounds(new Rectangle(dialogInnerBounds.x+((dialogInnerBounds.width-logoWidth)/2), 
		                             dialogInnerBounds.y, 
		                             logoWidth, logoHeight));
		
		if(bNO_DEVELOPER_CONN==false)
			facebook.setBounds(new Rectangle(dialogInnerBounds.x+((dialogInnerBounds.width-facebookWidth)/2), 
			                             dialogInnerBounds.y+logoHeight+(dialogBorder*2), 
			                             facebookWidth, facebookHeight));
		
		aboutApp.setBounds(new Rectangle(dialogInnerBounds.x, 
		                                 dialogInnerBounds.y+
		                                 logoHeight+(dialogBorder*2)+
		                                 facebookHeight+
		                                 (facebookHeight==0?0:dialogBorder), 
		                                 dialogInnerBounds.width, aboutTextHeight));
	}	
	
	/**
	 * Builds the developer screen; the logo only reacts when links are allowed, and the about line
	 * is the app properties MIDlet-Name and MIDlet-Version joined by a comma.
	 */
	private IDialog createDialogDeveloper() {
		IDialog dialog = new IDialog(dcrWithSkin, canvas.getRootContainer().getGraphics());
		dialog.setComponentId(COMP_ID_DEVELOPER);
		dialog.setActionListener(this);
		
		IButton developerLogo = new IButton(dbrNoSkin, true);
		developerLogo.setComponentId(COMP_ID_DEVELOPER_LOGO);
		developerLogo.setImage(developerLogoImg==null?developerLogoImg=ImageWork.createImage(SolitaireController.gameDirPrefix+DEVELOPER_LOGO_IMG):developerLogoImg);
		if(bNO_DEVELOPER_CONN==false)
			developerLogo.setActionListener(this);
		dialog.add(developerLogo);

		if(bNO_DEVELOPER_CONN==false)
		{
			IButton developerFacebook = new IButton(dbrNoSkin, true);
			developerFacebook.setComponentId(COMP_ID_DEVELOPER_FACEBOOK);
			developerFacebook.setImage(developerFbImg==null?developerFbImg=ImageWork.createImage(SolitaireController.gameDirPrefix+DEVELOPER_FACEBOOK_IMG):developerFbImg);
			developerFacebook.setActionListener(this);
			dialog.add(developerFacebook);
		}
		
		IButton aboutApp = new IButton(dbrFontMenuNoSkin, false);
		aboutApp.setComponentId(COMP_ID_DEVELOPER_ABOUT);
		aboutApp.setImage(Solitaire.singleton.getAppProperty("MIDlet-Name")+", "+Solitaire.singleton.getAppProperty("MIDlet-Version"));
		dialog.add(aboutApp);
		
		// add back option
		IButton backBtn   = createLeftFnKey(COMP_ID_DEVELOPER_BACK, backImg==null?backImg=ImageWork.createImage(SolitaireController.gameDirPrefix+BACK_IMG):backImg);
		dialog.add(backBtn);
		dialog.setButtonLeftFunction(backBtn);
		dialog.setButtonBackFunction(backBtn);
		
		calculateBoundsDeveloper(dialog);
		
		return dialog;			
	}	

	// GALLERY
	public void showNextGalleryImage(int level) {
		int firstCandidate = 0;
		int nextToUnlock;
		
		// Gallery pictures go in pairs per step. For level 2 the first candidate is picture 4. If 4
		// is already unlocked, picture 5 is unlocked instead, and the dialog opens on the picture
		// just unlocked.
		firstCandidate = level * 2;
		// With six pictures, levels 0 to 2 keep the index within 0..5. When both pictures of a
		// pair are already unlocked, the second one is unlocked again and shown.
		nextToUnlock = gallery.isPictureUnlocked(firstCandidate) ? (firstCandidate + 1) : firstCandidate;
		gallery.setPictureUnlocked(nextToUnlock, true);
		// The new unlock is written before the dialog opens.
		rmsGallery.save();
        // This dialog uses COMP_ID_NEXT_GALLERY_IMG, whose ACTION_PERFORMED in actionPerformed
        // only hides it; the gallery opened from the main menu uses COMP_ID_GALLERY and returns to
        // the main menu instead.
        canvas.showModal(createDialogGallery(COMP_ID_NEXT_GALLERY_IMG, gallery, nextToUnlock));
	}

	/**
	 * Builds a full-screen gallery dialog opened on picture index selected; back, arrow and info
	 * labels all use the menu-font renderer, and their images are loaded on first use.
	 */
	private IDialog createDialogGallery(int id, Gallery gallery, int selected) {
		IDialogGallery dialog;
		
        DefaultGalleryRenderer dgr = new DefaultGalleryRenderer();
        dgr.setButtonBackRenderer(dbrFontMenuNoSkin);
        dgr.setButtonMoveLeftRenderer(dbrFontMenuNoSkin);
        dgr.setButtonMoveRightRenderer(dbrFontMenuNoSkin);
        dgr.setInfoLockedRenderer(dbrFontMenuNoSkin);
        dgr.setInfoPicNumRenderer(dbrFontMenuNoSkin);
		dialog = new IDialogGallery(midlet, dgr, canvas.getRootContainer().getGraphics(), gallery, selected);
		
		dialog.setComponentId(id);
		dialog.setActionListener(this);
		
		dialog.setFnBackBtnImg(backImg==null?backImg=ImageWork.createImage(SolitaireController.gameDirPrefix+BACK_IMG):backImg);
		dialog.setInfoLockedImg(lockerImg==null?lockerImg=ImageWork.createImage(SolitaireController.gameDirPrefix+LOCKER_IMG):lockerImg);
		dialog.setMoveLeftBtnImg(arrowLeftImg==null?arrowLeftImg=ImageWork.createImage(SolitaireController.gameDirPrefix+ARROW_LEFT_IMG):arrowLeftImg);
		dialog.setMoveRightBtnImg(arrowRightImg==null?arrowRightImg=ImageWork.createImage(SolitaireController.gameDirPrefix+ARROW_RIGHT_IMG):arrowRightImg);
		
		dialog.setBounds(new Rectangle(0, 0, ICanvas.SCREEN_WIDTH, ICanvas.SCREEN_HEIGHT));
       
		return dialog;		
	}
	
	// INFO
	private void calculateBoundsText(IDialog dialog, int fnKeyId) {
	    // When no component has the given id, as with -1 when no soft key was added, no space is
	    // reserved below the dialog.
	    int       fnKeyHeight  = dialog.getComponentById(fnKeyId)==null ? 0 : dialog.getComponentById(fnKeyId).getBounds().height;
	    
	    // Screens at most 130 wide start the dialog at the border rather than under the top
	    // margin.
	    int resizedY;
	    if(ICanvas.SCREEN_WIDTH<=130) {
	    	resizedY        = dialogBorder;
	    } else {
	    	resizedY        = marginTop;
	    }
		
		// On a 240x320 screen with border 6, marginTop 100 and a 30 px soft key, the dialog
		// becomes (6, 100, 228, 184).
		Rectangle resizedBounds = new Rectangle(dialogBorder,
		                                        resizedY,
		                                        ICanvas.SCREEN_WIDTH-(dialogBorder*2),
		                                        ICanvas.SCREEN_HEIGHT-resizedY-dialogBorder-fnKeyHeight);
		
		dialog.setBounds(resizedBounds);
		
		Rectangle   dialogInnerBounds = dialog.getRenderer().getInnerBounds(dialog);
		// Arrow bounds are a fixed 20x20, but both arrows are centered with the up-arrow image's
		// width.
		int dialogArrowWidth    = 20;
		int dialogArrowHeight   = 20;

		// ARROW UP
		int dialogArrowUpWidth  = ((Image)((IButton)dialog.getComponentById(COMP_ID_MENU_ARROW_UP)).getImage()).getWidth();
		dialog.getComponentById(COMP_ID_MENU_ARROW_UP).setBounds(new Rectangle(dialogInnerBounds.x+(dialogInnerBounds.width/2)-(dialogArrowUpWidth/2), 
		                                                                       dialogInnerBounds.y, 
		                                                                       dialogArrowWidth, 
		                                                                       dialogArrowHeight));

		// ARROW DOWN
		dialog.getComponentById(COMP_ID_MENU_ARROW_DOWN).setBounds(new Rectangle(dialogInnerBounds.x+(dialogInnerBounds.width/2)-(dialogArrowUpWidth/2), 
                                                                       dialogInnerBounds.y+dialogInnerBounds.height-dialogArrowHeight, 
                                                                       dialogArrowWidth, 
                                                                       dialogArrowHeight));
		
		// The text list fills the inner area between the two arrow strips, so its height is the
		// inner height minus 40.
		dialog.getComponentById(COMP_ID_TEXT_LIST).setBounds(new Rectangle(dialogInnerBounds.x, 
		                                 dialogInnerBounds.y+dialogArrowHeight, 
		                                 dialogInnerBounds.width, dialogInnerBounds.height-dialogArrowHeight-dialogArrowHeight));	
	}	
	
	// shrinks the text dialog around its content and moves the text list accordingly
	private void resizeDialogText(IDialog dialog, int resizeWidth, int resizeHeight) {
		// Keeps the dialog centered while cutting its height: at y 100 and height 184, a
		// resizeHeight of 80 gives y 140 and height 104.
		Rectangle dialogRect = dialog.getBounds();
		dialog.setBounds(new Rectangle(dialogRect.x, dialogRect.y+(resizeHeight/2), dialogRect.width, dialogRect.height-resizeHeight));
		
		ILayerList textList = (ILayerList) dialog.getComponentById(COMP_ID_TEXT_LIST);
		textList.setBounds(dialog.getRenderer().getInnerBounds(dialog));
		// The list is moved by half of each spare amount, then its canvas bounds and own bounds
		// are shifted back by the same halves.
		textList.move(resizeWidth/2, resizeHeight/2);
		
		textList.getCanvasBounds().x -= resizeWidth/2;
		textList.getCanvasBounds().y -= resizeHeight/2;
		textList.getBounds().x       -= resizeWidth/2;
		textList.getBounds().y       -= resizeHeight/2;
	}	
	
	/**
	 * Builds a framed, scrollable text page; passing -1 as a key id leaves that soft key out. The
	 * text is laid out into a list, and the dialog shrinks to the text when it fits.
	 */
	public IDialog createDialogText(String text, int fnKeyLeftId, Image fnKeyLeftImg, int fnKeyRightId, Image fnKeyRightImg) {
		IDialog dialog = new IDialog(dcrWithSkin, canvas.getRootContainer().getGraphics());
		dialog.setComponentId(COMP_ID_TEXT);
		dialog.setActionListener(this);
		
		IButton dialogArrowUp = new IButton(dbrNoSkin, false);
		dialogArrowUp.setComponentId(COMP_ID_MENU_ARROW_UP);
		dialogArrowUp.setImage(arrowUpImg==null?arrowUpImg=ImageWork.createImage(SolitaireController.gameDirPrefix+ARROW_UP_IMG):arrowUpImg);
		dialogArrowUp.setActionListener(this);
		dialog.add(dialogArrowUp);
		
		IButton dialogArrowDown = new IButton(dbrNoSkin, false);
		dialogArrowDown.setComponentId(COMP_ID_MENU_ARROW_DOWN);
		dialogArrowDown.setImage(arrowDownImg==null?arrowDownImg=ImageWork.createImage(SolitaireController.gameDirPrefix+ARROW_DOWN_IMG):arrowDownImg);
		dialogArrowDown.setActionListener(this);
		dialog.add(dialogArrowDown);
		
		DefaultComponentRenderer listRenderer = new DefaultComponentRenderer();
		listRenderer.setBackgroundColor(DIALOG_BG_COLOR, DIALOG_BG_COLOR);
		
		// add scrollable text list for help screen
		ILayerList textList = new ILayerList(listRenderer, dialog.getGraphics());
		textList.setComponentId(COMP_ID_TEXT_LIST);
		textList.setActionListener(this);
		
		int fnKeyId = -1;
		dialog.add(textList);
		
		if(fnKeyLeftId!=-1) {
			IButton leftBtn = createLeftFnKey(fnKeyLeftId, fnKeyLeftImg);
			dialog.add(leftBtn);
			dialog.setButtonLeftFunction(leftBtn);	
			
			fnKeyId = fnKeyLeftId;
		}
	
		if(fnKeyRightId!=-1) {
			IButton rightBtn = createRightFnKey(fnKeyRightId, fnKeyRightImg);
			dialog.add(rightBtn);
			dialog.setButtonRightFunction(rightBtn);	
			
			// When both soft keys are present the right key's id is kept, so its height decides
			// the space reserved at the bottom.
			fnKeyId = fnKeyRightId;
		}
		
		calculateBoundsText(dialog, fnKeyId);
		
		// A temporary container with the list's canvas bounds gives the inner area into which
		// TextParser lays out the text.
		Container scrollArea = new Container(listRenderer, dialog.getGraphics());
		scrollArea.setBounds(new Rectangle(textList.getCanvasBounds()));
		TextParser textParser = new TextParser();
		
		// Space width for word breaks comes from whichever font the menu renderer draws with.
		if (Solitaire.mainController.useSysFont())
			textParser.setTextSpaceWidth(SolitaireController.fontMenu.charWidth(' '));
		else
			textParser.setTextSpaceWidth(SolitaireController.gFontMenu.getSpaceWidth());
		
		
		// Registers the menu-font renderer under the name "r1" so the parser can build text
		// components with it.
		textParser.addRenderer("r1", dbrFontMenuNoSkin);
		Vector textItems = textParser.prepareComponents(text, listRenderer.getInnerBounds(scrollArea));
		
		// Rightmost and lowest edges of all laid-out text items, used below to measure unused
		// space.
		int rightEnd = 0;
		int bottomEnd = 0;

		for(Enumeration enu = textItems.elements();enu.hasMoreElements();) {
			Component component = (Component)enu.nextElement();
			
			if(component.getBounds().getRight()>rightEnd)
				rightEnd = component.getBounds().getRight();

			if (component.getBounds().getBottom()>bottomEnd)
				bottomEnd = component.getBounds().getBottom();
			
			textList.add(component);
		}
		
		// The list's scroll height is fitted to the added items before the dialog is shrunk.
		textList.adaptScrollHeight();
		
		// Spare space is the inner size minus the extent used. With an inner area at x 10 and 200
		// wide and text ending at x 170, resizeWidth is 200-(170-10) = 40.
		int resizeWidth  = listRenderer.getInnerBounds(scrollArea).width-
		                   (rightEnd-listRenderer.getInnerBounds(scrollArea).x);
		
		int resizeHeight = listRenderer.getInnerBounds(scrollArea).height-
						   (bottomEnd - listRenderer.getInnerBounds(scrollArea).y);
		
		// Only text that fits both ways shrinks the dialog; a negative value means overflow, and
		// the page then keeps its full size and scrolls.
		if(resizeWidth>=0 && resizeHeight >= 0)
			resizeDialogText(dialog, resizeWidth, resizeHeight);

		return dialog;		
	}	
	
	// ADD SCORE DIALOG
	private void calculateBoundsAddScore(IDialog dialog) {
		// The layout starts with the dialog at y 0 and full height, places the children from the
		// top, then resizes and centers the dialog and shifts the children by its new y.
		dialog.setBounds(new Rectangle(dialogBorder, 0, ICanvas.SCREEN_WIDTH-(dialogBorder*2), ICanvas.SCREEN_HEIGHT));
		
		Rectangle innerBounds                  = dialog.getRenderer().getInnerBounds(dialog);
		int initialY                           = innerBounds.y;
		
		DefaultTextEditRenderer textEditRenderer = (DefaultTextEditRenderer)dialog.getComponentById(COMP_ID_SCORE_NAME).getRenderer();
		Sprite                  sprite           = (Sprite)textEditRenderer.getSkin(false);                                               
		// The skin frame's height sets the name field's height and also the gap between rows.
		int                     inputTextHeight  = sprite.getHeight();
		
		IButton cupImgBtn    = (IButton)dialog.getComponentById(COMP_ID_SCORE_CUP);
		Image   cupImg       = (Image)cupImgBtn.getImage();
		cupImgBtn.setBounds(new Rectangle(innerBounds.getCenterX()-(cupImg.getWidth()/2), initialY, 
                                            cupImg.getWidth(), cupImg.getHeight()));
		// Each row is followed by one input-height gap, which is why the final height adds
		// inputTextHeight twice.
		initialY += cupImg.getHeight()+inputTextHeight;

		ITextEdit nameEdit = (ITextEdit)dialog.getComponentById(COMP_ID_SCORE_NAME);
		nameEdit.setBounds(new Rectangle(innerBounds.x, initialY, 
                                    innerBounds.width, inputTextHeight));
		initialY += inputTextHeight+inputTextHeight;
		
		IButton scoreValueBtn = (IButton)dialog.getComponentById(COMP_ID_SCORE_VALUE);
		scoreValueBtn.setBounds(new Rectangle(innerBounds.x, initialY, 
                                    innerBounds.width, SolitaireController.gFontNums.getHeight()));
		initialY += (SolitaireController.gFontNums.getHeight()+inputTextHeight);

		// With minimum height 20, cup 50, input 30 and number font 15, the height is
		// 20+50+30+15+60 = 175; on a 320 high screen y becomes (320-175)/2 = 72 and each child
		// moves down by 72.
		dialog.getBounds().height = dialog.getRenderer().getMinBounds(dialog).height+
		                            cupImgBtn.getBounds().height+
		                            nameEdit.getBounds().height+
					                scoreValueBtn.getBounds().height+
					                inputTextHeight*2;
		dialog.getBounds().y = (ICanvas.SCREEN_HEIGHT-dialog.getBounds().height)/2;
		cupImgBtn.getBounds().y+=dialog.getBounds().y;
		nameEdit.getBounds().y+=dialog.getBounds().y;
		scoreValueBtn.getBounds().y+=dialog.getBounds().y;
	}
	
	/**
	 * Builds the score entry dialog: cup image, editable name, score value and an OK key. The user
	 * object {level, score} is what saveScoreAction reads, so level is an index into POW_GAME_ID
	 * (0 to 2), not a game id.
	 */
	public IDialog createDialogAddScore(int level, int score) {
		IDialog dialog = new IDialog(dcrWithSkin, canvas.getRootContainer().getGraphics());
		dialog.setComponentId(COMP_ID_SCORE_ADD);
		dialog.setActionListener(this);
		dialog.setUserObject(new int[] { level, score });
		
		IButton cup = new IButton(dbrNoSkin, false);
		cup.setComponentId(COMP_ID_SCORE_CUP);
		cup.setImage(cupImg==null?cupImg=ImageWork.createImage(SolitaireController.gameDirPrefix+CUP_IMG):cupImg);
		
		dialog.add(cup);

		DefaultTextEditRenderer dter;
		
		// Name text uses the same font choice as the menu renderer.
		if (Solitaire.mainController.useSysFont())
		{
			dter = new DefaultTextEditRenderer(SolitaireController.fontMenu);
			dter.setTextColor(0xffe100);
		}
		else
		{
			dter = new DefaultTextEditRenderer(SolitaireController.gFontMenu);
		}
		
		if (scoreSkin == null) {
			scoreSkin = ImageWork.createSprite(ImageWork.createImage(SolitaireController.gameDirPrefix + SCORE_IMG), 3, 1);
		}
		dter.setSkin(scoreSkin, scoreSkin);
		dter.setSkinRendType(DefaultComponentRenderer.SKIN_REND_TYPE_3H, DefaultComponentRenderer.SKIN_REND_TYPE_3H);
		dter.setHorizontalMargin(5);
		
		// Tapping the field sends ACTION_PERFORMED to actionPerformed, which opens the activity's
		// text-entry dialog.
		ITextEdit oneInputText = new ITextEdit(dter, ITextEdit.TYPE_TEXT, 10);
		
		oneInputText.setComponentId(COMP_ID_SCORE_NAME);
		oneInputText.setActionListener(this);
		oneInputText.setAnimationListener(this);
		dialog.add(oneInputText);
		
		IButton scoreValue = new IButton(dbrNoSkin, false);
		scoreValue.setComponentId(COMP_ID_SCORE_VALUE);
		scoreValue.setImage("S"+score);
		
		dialog.add(scoreValue);
		
		IButton yesBtn = createRightFnKey(COMP_ID_SCORE_ADD_OK, yesImg==null?yesImg=ImageWork.createImage(SolitaireController.gameDirPrefix+YES_IMG):yesImg);
		dialog.add(yesBtn);
		dialog.setButtonRightFunction(yesBtn);
		
		calculateBoundsAddScore(dialog);
		
		// The last saved user name is put into the field after layout, so returning players keep
		// their name.
		oneInputText.setString(localScores.userName);
		
		return dialog;		
	}	
	
	// TOP SCORE
	// TOP SCORE HEADER
	private void calculateBoundsTopScoreHeader(IDialog dialog) {
		// The header dialog fills the screen inside the border and above the back key.
		int backHeight         = dialog.getComponentById(COMP_ID_SCORE_BACK).getBounds().height;
		
		dialog.setBounds(new Rectangle(dialogBorder, dialogBorder, 
                                               ICanvas.SCREEN_WIDTH-(dialogBorder*2), ICanvas.SCREEN_HEIGHT-(dialogBorder*2)-backHeight));
		
		Rectangle dialogInnerBounds = dialog.getRenderer().getInnerBounds(dialog);		
		
		// Tab sizes come from the sprites, so they are per-frame sizes; the global tab widths stay
		// 0 when online scores are off.
		int localScoreWidth  = ((Sprite)((IButton)dialog.getComponentById(COMP_ID_SI_LOCAL)).getImage()).getWidth();
		int global24Width    = 0;
		int globalAllWidth   = 0;
		
		if(bNO_POW==false)
		{
			global24Width    = ((Sprite)((IButton)dialog.getComponentById(COMP_ID_SI_GLOBAL_24)).getImage()).getWidth();
			globalAllWidth   = ((Sprite)((IButton)dialog.getComponentById(COMP_ID_SI_GLOBAL_ALL)).getImage()).getWidth();
		}
		int localScoreHeight = ((Sprite)((IButton)dialog.getComponentById(COMP_ID_SI_LOCAL)).getImage()).getHeight();
		
		// Local tab sits at the left edge, the 24-hour tab is centered and the all-time tab is
		// right-aligned, all at the local tab's height.
		dialog.getComponentById(COMP_ID_SI_LOCAL).setBounds(new Rectangle(dialogInnerBounds.x, dialogInnerBounds.y, 
		                                                                  localScoreWidth, localScoreHeight));
		if(bNO_POW==false)
		{
			dialog.getComponentById(COMP_ID_SI_GLOBAL_24).setBounds(new Rectangle(dialogInnerBounds.getCenterX()-(global24Width/2), dialogInnerBounds.y, 
			                                                                      global24Width, localScoreHeight));
			dialog.getComponentById(COMP_ID_SI_GLOBAL_ALL).setBounds(new Rectangle(dialogInnerBounds.getRight()-globalAllWidth, dialogInnerBounds.y, 
			                                                                       globalAllWidth, localScoreHeight));
		}
		// The selector strip spans the inner width just under the tabs and is dialogBorder high.
		dialog.getComponentById(COMP_ID_SI_SELECTOR).setBounds(new Rectangle(dialogInnerBounds.x, dialogInnerBounds.y+localScoreHeight, 
		                                                                     dialogInnerBounds.width, dialogBorder));
	}
	
	// TOP SCORE BODY
	private void calculateBoundsTopScoreBody(IDialog dialog) {
		// The body area starts two borders below the tabs and loses the tab height plus those
		// borders; it relies on calculateBoundsTopScoreHeader having set the local tab's bounds.
		Rectangle   dialogInnerBounds = dialog.getRenderer().getInnerBounds(dialog);
		dialogInnerBounds.y           = dialog.getComponentById(COMP_ID_SI_LOCAL).getBounds().getBottom()+(dialogBorder*2);
		dialogInnerBounds.height      = (dialogInnerBounds.height-
		                                 (dialog.getComponentById(COMP_ID_SI_LOCAL).getBounds().height+(dialogBorder*2)));

		int dialogArrowUpWidth  = ((Image)((IButton)dialog.getComponentById(COMP_ID_MENU_ARROW_UP)).getImage()).getWidth();
		int dialogArrowUpHeight = ((Image)((IButton)dialog.getComponentById(COMP_ID_MENU_ARROW_UP)).getImage()).getHeight();
		int dialogArrowDownWidth  = ((Image)((IButton)dialog.getComponentById(COMP_ID_MENU_ARROW_DOWN)).getImage()).getWidth();
		int dialogArrowDownHeight = ((Image)((IButton)dialog.getComponentById(COMP_ID_MENU_ARROW_DOWN)).getImage()).getHeight();
		
		dialog.getComponentById(COMP_ID_MENU_ARROW_UP).setBounds(new Rectangle(dialogInnerBounds.x+(dialogInnerBounds.width/2)-(dialogArrowUpWidth/2), 
		                                                                                  dialogInnerBounds.y, 
		                                                                                  dialogArrowUpWidth, 
		                                                                                  dialogArrowUpHeight));
		dialog.getComponentById(COMP_ID_MENU_ARROW_DOWN).setBounds(new Rectangle(dialogInnerBounds.x+(dialogInnerBounds.width/2)-(dialogArrowDownWidth/2), 
                                                                                    dialogInnerBounds.y+
                                                                                    dialogInnerBounds.height-
                                                                                    dialogArrowDownHeight, 
                                                                                    dialogArrowDownWidth, 
                                                                                    dialogArrowDownHeight));
	    
		// The score list fills the space between the arrows with a 1 px gap on each side.
		dialog.getComponentById(COMP_ID_SCORE_LIST).setBounds(new Rectangle(dialogInnerBounds.x, 
		                                                                    dialogInnerBounds.y+dialogArrowUpHeight+1, 
		                                                                    dialogInnerBounds.width, dialogInnerBounds.height-dialogArrowUpHeight-dialogArrowDownHeight-2));
	}
	
	/**
	 * Rebuilds the rows of the score list from scratch. Each row has a position column of a
	 * quarter width, a name column of half width and a score column at three quarters; with a 200
	 * px inner width the columns start at x+0, x+50 and x+150. The global tabs first show the
	 * device's own best row (or a blank one) and skip two row heights before the table. An empty
	 * or null list gives one blank row.
	 */
	@SuppressWarnings("unchecked")
	private void actualizeTopScoreItems(IDialog dialog, Vector powV2ScoreItems, PowV2ScoreItem deviceBestScore, boolean localTab) {
		ILayerList scoreList         = (ILayerList)dialog.getComponentById(COMP_ID_SCORE_LIST);
		DefaultComponentRenderer dcr = (DefaultComponentRenderer)scoreList.getRenderer();
		Container scrollArea    = new Container(dcr, dialog.getGraphics());
		scrollArea.setBounds(new Rectangle(scoreList.getCanvasBounds()));
		
		Rectangle dialogInnerBounds = dcr.getInnerBounds(scrollArea);
		IButton c;

		// Old rows are removed so switching tabs replaces the table rather than adding to it.
		scoreList.removeAll();
		
		int yItemPos = 0;
		
		int lineHeight;

		// Row height follows the font the menu renderer draws with; rows are this height plus 1
		// px.
		if (Solitaire.mainController.useSysFont())
			lineHeight = SolitaireController.fontMenu.getHeight();
		else
			lineHeight = SolitaireController.gFontMenu.getHeight();
		
		if(localTab==false)
		{
			if(deviceBestScore==null) {
				c = new IButton(dbrFontMenuNoSkin);
				c.setImage(" ");
				c.setBounds(new Rectangle(dialogInnerBounds.x,
				                          dialogInnerBounds.y+yItemPos,
				                          dialogInnerBounds.width, lineHeight));
				scoreList.add(c);
			} else {
				
				int positionWidth   = dialogInnerBounds.width/4;
				int nameWidth       = (dialogInnerBounds.width/2);
				
				c = new IButton(dbrFontMenuNoSkin);
				c.setImage(String.valueOf(deviceBestScore.scorePos));
				c.setBounds(new Rectangle(dialogInnerBounds.x,
			               dialogInnerBounds.y+yItemPos,
			               positionWidth, lineHeight));
				
				scoreList.add(c);
				
				c = new IButton(dbrFontMenuNoSkin);
				c.setImage(deviceBestScore.userName.toUpperCase());
				c.setBounds(new Rectangle(dialogInnerBounds.x+positionWidth,
			                  dialogInnerBounds.y+yItemPos,
			                  nameWidth, lineHeight));
				scoreList.add(c);
				
				c = new IButton(dbrFontMenuNoSkin);
				c.setImage(String.valueOf(deviceBestScore.scoreValue));
				c.setBounds(new Rectangle(dialogInnerBounds.x+positionWidth*3,
		                  dialogInnerBounds.y+yItemPos,
		                  positionWidth, lineHeight));
				scoreList.add(c);
			}
			// Two row steps after the device row leave one empty line before the table.
			yItemPos+=(lineHeight+1)*2;
		}
		
		if(powV2ScoreItems==null||powV2ScoreItems.size()==0) {
			c = new IButton(dbrFontMenuNoSkin);
			c.setImage(" ");
			c.setBounds(new Rectangle(dialogInnerBounds.x, dialogInnerBounds.y+yItemPos,
			                          dialogInnerBounds.width, lineHeight));
			scoreList.add(c);
		} else {
			PowV2ScoreItem item;
			int  max = powV2ScoreItems.size();

			int positionWidth   = dialogInnerBounds.width/4;
			int nameWidth       = (dialogInnerBounds.width/2);
			
			for(int i = 0; i < max; i++) {
				item = (PowV2ScoreItem)powV2ScoreItems.elementAt(i);
				
				c = new IButton(dbrFontMenuNoSkin);
				c.setImage(String.valueOf(item.scorePos));
				c.setBounds(new Rectangle(dialogInnerBounds.x, dialogInnerBounds.y+yItemPos,
			               positionWidth, lineHeight));
				scoreList.add(c);

				c = new IButton(dbrFontMenuNoSkin);
				c.setImage(item.userName.toUpperCase());
				c.setBounds(new Rectangle(dialogInnerBounds.x+positionWidth, dialogInnerBounds.y+yItemPos,
			                  nameWidth, lineHeight));
				scoreList.add(c);
				
				c = new IButton(dbrFontMenuNoSkin);
				c.setImage(String.valueOf(item.scoreValue));
				c.setBounds(new Rectangle(dialogInnerBounds.x+positionWidth*3, dialogInnerBounds.y+yItemPos,
			                  positionWidth, lineHeight));
				scoreList.add(c);
				
				yItemPos+=lineHeight+1;
			}
		}
		// The scroll height is refitted to the rows just added.
		scoreList.adaptScrollHeight();
	}
	
	// TOP SCORE
	private IDialog createDialogTopScore(int level, int focus) {
		// Builds the top-score dialog for a game id with the given tab focused. The user object
		// {game id, tab id} records which tab's rows are loaded; apTopScore and SendScore compare
		// and update it so a tab is only reloaded when it changes.
		TopScoreDialog dialog   = new TopScoreDialog(dcrWithSkin, canvas.getRootContainer().getGraphics());
		dialog.setComponentId(COMP_ID_TOP_SCORE);
		dialog.setActionListener(this);
		dialog.setUserObject(new int[] { level, focus });

		IButton localScore = new IButton(dbrNoSkin, true);
		localScore.setComponentId(COMP_ID_SI_LOCAL);
		localScore.setImage(siLocalSpr==null?siLocalSpr=ImageWork.createSprite(ImageWork.createImage(SolitaireController.gameDirPrefix+SI_LOCAL_SPR), 2, 1):siLocalSpr);
		// Setting the frame here changes the shared static sprite, which every top-score dialog
		// draws.
		siLocalSpr.setFrame(focus==COMP_ID_SI_LOCAL?0:1);
		dialog.add(localScore);
		
		if(bNO_POW==false)
		{
			IButton global24Score = new IButton(dbrNoSkin, true);
			global24Score.setComponentId(COMP_ID_SI_GLOBAL_24);
			global24Score.setImage(siGlobal24Spr==null?siGlobal24Spr=ImageWork.createSprite(ImageWork.createImage(SolitaireController.gameDirPrefix+SI_GLOBAL_24_SPR), 2, 1):siGlobal24Spr);
			siGlobal24Spr.setFrame(focus==COMP_ID_SI_GLOBAL_24?0:1);
			dialog.add(global24Score);
			
			IButton globalAllScore = new IButton(dbrNoSkin, true);
			globalAllScore.setComponentId(COMP_ID_SI_GLOBAL_ALL);
			globalAllScore.setImage(siGlobalAllSpr==null?siGlobalAllSpr=ImageWork.createSprite(ImageWork.createImage(SolitaireController.gameDirPrefix+SI_GLOBAL_ALL_SPR), 2, 1):siGlobalAllSpr);
			siGlobalAllSpr.setFrame(focus==COMP_ID_SI_GLOBAL_ALL?0:1);
			dialog.add(globalAllScore);
		}
		
		IButton selector = new IButton(new TopScoreSelectorRenderer(), false);
		selector.setComponentId(COMP_ID_SI_SELECTOR);
		dialog.add(selector);
		
		// add back option
		IButton backBtn   = createLeftFnKey(COMP_ID_SCORE_BACK, backImg==null?backImg=ImageWork.createImage(SolitaireController.gameDirPrefix+BACK_IMG):backImg);
		dialog.add(backBtn);
		dialog.setButtonLeftFunction(backBtn);	
		dialog.setButtonBackFunction(backBtn);	
		
		// Focus is set before the header layout, and the selector reads the focused tab's center
		// afterwards, once the tabs have bounds.
		dialog.transferFocusTo(dialog.getComponentById(focus));
		
		calculateBoundsTopScoreHeader(dialog);
		
		selector.setUserObject(new Integer(dialog.getFocus().getBounds().getCenterX()));

		// Arrows and list are added after the header layout because calculateBoundsTopScoreBody
		// measures from the local tab's bounds.
		IButton dialogArrowUp = new IButton(dbrNoSkin, false);
		dialogArrowUp.setComponentId(COMP_ID_MENU_ARROW_UP);
		dialogArrowUp.setImage(arrowUpImg==null?arrowUpImg=ImageWork.createImage(SolitaireController.gameDirPrefix+ARROW_UP_IMG):arrowUpImg);
		dialogArrowUp.setActionListener(this);
		dialog.add(dialogArrowUp);
		
		IButton dialogArrowDown = new IButton(dbrNoSkin, false);
		dialogArrowDown.setComponentId(COMP_ID_MENU_ARROW_DOWN);
		dialogArrowDown.setImage(arrowDownImg==null?arrowDownImg=ImageWork.createImage(SolitaireController.gameDirPrefix+ARROW_DOWN_IMG):arrowDownImg);
		dialogArrowDown.setActionListener(this);
		dialog.add(dialogArrowDown);
		
		// add score list
		DefaultComponentRenderer scoreListRenderer = new DefaultComponentRenderer();
		scoreListRenderer.setBackgroundColor(DIALOG_BG_COLOR, DIALOG_BG_COLOR);
		
		ILayerList scoreList   = new ILayerList(scoreListRenderer, dialog.getGraphics());
		scoreList.setComponentId(COMP_ID_SCORE_LIST);
		scoreList.setActionListener(this);
		dialog.add(scoreList);
		
		calculateBoundsTopScoreBody(dialog);
		
		// Registers the tab ids and the list id with TopScoreDialog, with only the local tab when
		// online scores are off.
		dialog.setHeaderObjectId(bNO_POW ? new int[] {COMP_ID_SI_LOCAL} : new int[] {COMP_ID_SI_LOCAL, COMP_ID_SI_GLOBAL_24, COMP_ID_SI_GLOBAL_ALL});
		dialog.setListObjectId(COMP_ID_SCORE_LIST);
		dialog.setActiveHeaderIdxByComponentId(focus);
		
		return dialog;			
	}
	
	// PROGRESS DIALOG
	private void calculateBoundsProgress(IDialog dialog) {
		// The progress dialog covers the whole screen, with its indicator centered at the
		// renderer's minimum size.
		dialog.setBounds(new Rectangle(0, 0, ICanvas.SCREEN_WIDTH, ICanvas.SCREEN_HEIGHT));
		
		IButton component = (IButton)dialog.getComponentById(COMP_ID_PROGRESS_STATE);
		Rectangle minBounds = component.getRenderer().getMinBounds(component);
		component.setBounds(new Rectangle((ICanvas.SCREEN_WIDTH-minBounds.width)/2, 
				(ICanvas.SCREEN_HEIGHT-minBounds.height)/2,
				minBounds.width, minBounds.height));
		
	}
	
	/**
	 * Builds the progress dialog shown by the score threads; registering this as its animation
	 * listener makes each tick reach the COMP_ID_PROGRESS case of actionPerformed, which advances
	 * the sprite frame.
	 */
	private IDialog createDialogProgress() {
		IDialog dialog = new IDialog(dcrNoSkin, canvas.getRootContainer().getGraphics());
		dialog.setComponentId(COMP_ID_PROGRESS);
		dialog.setAnimationListener(this);

		IButton dialogState = new IButton(dbrNoSkin, false);
		dialogState.setComponentId(COMP_ID_PROGRESS_STATE);
		dialogState.setImage(progressSpr==null ? progressSpr=ImageWork.createSprite(ImageWork.createImage(SolitaireController.gameDirPrefix+PROGRESS_IMG), 1, 3):progressSpr);
		dialog.add(dialogState);

		calculateBoundsProgress(dialog);
		
		return dialog;		
	}	
	
	/**
	 * Builds an on-screen keyboard with skinned buttons and input field in the default system
	 * font. The user object holds dialogId so actionPerformed can find that modal and write the
	 * typed text into its name field.
	 */
	private IDialogVirtualKeyboard createVirtualKeyboard(int dialogId, short textEditType) {
		if(vkButtonSkin==null) {
			vkButtonSkin = ImageWork.createSprite(ImageWork.createImage(SolitaireController.gameDirPrefix + VK_BUTTON_SKIN), 3, 1);
		}
		if(vkInputSkin==null) {
			vkInputSkin = ImageWork.createSprite(ImageWork.createImage(SolitaireController.gameDirPrefix + VK_INPUT_SKIN), 3, 1);
		}

		DefaultButtonRenderer dbr = new DefaultButtonRenderer();
		dbr.setSkin(vkButtonSkin, vkButtonSkin);
		dbr.setSkinRendType(DefaultComponentRenderer.SKIN_REND_TYPE_3H, DefaultComponentRenderer.SKIN_REND_TYPE_3H);
		dbr.setFont(Font.getDefaultFont());
		dbr.setTextColor(0xffffff, 0xffffff);
        
		DefaultTextEditRenderer dter = new DefaultTextEditRenderer(Font.getDefaultFont());
		dter.setSkinRendType(DefaultComponentRenderer.SKIN_REND_TYPE_3H, DefaultComponentRenderer.SKIN_REND_TYPE_3H);
		dter.setSkin(vkInputSkin, vkInputSkin);
		dter.setHorizontalMargin(5);
        
		DefaultComponentRenderer dialogRend = new DefaultComponentRenderer();
		dialogRend.setBackgroundColor(DIALOG_BG_COLOR, DIALOG_BG_COLOR);
        
		DefaultVirtualKeyboardRenderer dvkr = new DefaultVirtualKeyboardRenderer();
		dvkr.setDialogRenderer(dialogRend);
		dvkr.setButtonRenderer(dbr);
		dvkr.setTextEditRenderer(dter);
        
		IDialogVirtualKeyboard vk = new IDialogVirtualKeyboard(dvkr, canvas.getRootContainer().getGraphics(),
		                                                       10, textEditType);
		vk.setComponentId(COMP_ID_VIRTUAL_KEYBOARD);
		vk.setUserObject(new Integer(dialogId));
		vk.setActionListener(this);
		return vk;
		
	}
	
	/**
	 * Places a soft key in the bottom-left corner, sized to its image and 1 px above the bottom
	 * edge; on a 320 high screen a 30 px image sits at y 289.
	 */
	private IButton createLeftFnKey(int componentId, Image image) {
		IButton btnLeft = new IButton(dbrNoSkin, false);
		btnLeft.setComponentId(componentId);
		btnLeft.setSuppresContainerView(true);
		btnLeft.setActionListener(this);
		btnLeft.setImage(image);
		btnLeft.setBounds(new Rectangle(0,
                                    ICanvas.SCREEN_HEIGHT-image.getHeight()-1,
					                image.getWidth(), image.getHeight()));	
		return btnLeft;
	}
	
	/**
	 * Same as the left key but right-aligned, so its x is the screen width minus the image width.
	 */
	private IButton createRightFnKey(int componentId, Image image) {
		IButton btnRight = new IButton(dbrNoSkin, false);
		btnRight.setComponentId(componentId);
		btnRight.setSuppresContainerView(true);
		btnRight.setActionListener(this);
		btnRight.setImage(image);
		btnRight.setBounds(new Rectangle(ICanvas.SCREEN_WIDTH-image.getWidth(),
                                     ICanvas.SCREEN_HEIGHT-image.getHeight()-1,
						             image.getWidth(), image.getHeight()));	
		return btnRight;
	}
	
	/**
	 * Handles main menu buttons plus the developer logo and link button. Each navigation case
	 * hides the current modal and shows the next, so only one menu dialog is open at a time.
	 */
	private void apMainMenu(ActionEvent e) {

		switch(e.getComponent().getComponentId()) {
			case COMP_ID_MAIN_MENU       :
				break;	
			case COMP_ID_MI_NEW_GAME     :
				if(e.getEvent()==ActionEvent.ACTION_PERFORMED) {
					canvas.hideLastShowedModal();
					canvas.showModal(createDialogGameType());
				}
				break;
			case COMP_ID_MI_INSTRUCTIONS :
				if(e.getEvent() == ActionEvent.ACTION_PERFORMED) {
					canvas.hideLastShowedModal();
					canvas.showModal(createDialogText(rBundle.getHashedString(STRING_INSTR_TEXT),
			                                          COMP_ID_TEXT_BACK, backImg==null?backImg=ImageWork.createImage(SolitaireController.gameDirPrefix+BACK_IMG):backImg, -1, null));
				}
				break;	
			case COMP_ID_MI_SCORE        :
				if(e.getEvent()==ActionEvent.ACTION_PERFORMED) {
					canvas.hideLastShowedModal();
					canvas.showModal(createDialogScoreType());
				}
				break;	
			case COMP_ID_MI_DEVELOPER    :
				if(e.getEvent()==ActionEvent.ACTION_PERFORMED) {
					canvas.hideLastShowedModal();
					canvas.showModal(createDialogDeveloper());
				}
				break;	
			case COMP_ID_MI_GALLERY      :
				if(e.getEvent()==ActionEvent.ACTION_PERFORMED) {
      				canvas.hideLastShowedModal();
      				canvas.showModal(createDialogGallery(COMP_ID_GALLERY, gallery, 0));
      			}
				break;	
			case COMP_ID_MENU_MUSIC      :
				if(e.getEvent()==ActionEvent.ACTION_PERFORMED) {
					// Flips sound, saves the setting through the sound controller's store, plays
					// the menu sound when turned on, and swaps the key's icon before repainting
					// it.
					SolitaireController.soundController.soundManager.SetSoundOn(!SolitaireController.soundController.soundManager.IsSoundOn());
					SolitaireController.soundController.getRMS().save();
					if(SolitaireController.soundController.soundManager.IsSoundOn()) {
						SolitaireController.soundController.soundManager.Play(SoundController.SOUND_MENU, 0xffffffff);
						((IButton)e.getComponent()).setImage(musicOnImg==null?musicOnImg=ImageWork.createImage(SolitaireController.gameDirPrefix+MUSIC_ON_IMG):musicOnImg);
					} else {
						((IButton)e.getComponent()).setImage(musicOffImg==null?musicOffImg=ImageWork.createImage(SolitaireController.gameDirPrefix+MUSIC_OFF_IMG):musicOffImg);
					}
					e.getComponent().asapRepaint();
				}
				break;	
			case COMP_ID_MENU_QUIT       :
				if(e.getEvent()==ActionEvent.ACTION_PERFORMED) {
					canvas.hideLastShowedModal();
					// The quit question uses yes on the left soft key and back on the right; the
					// COMP_ID_QUIT_YES and COMP_ID_QUIT_NO cases in actionPerformed act on them.
					canvas.showModal(createDialogText(rBundle.getHashedString(STRING_REALY_QUIT),
					                                  COMP_ID_QUIT_YES, yesImg==null?yesImg=ImageWork.createImage(SolitaireController.gameDirPrefix+YES_IMG):yesImg,
					                                  COMP_ID_QUIT_NO, backImg==null?backImg=ImageWork.createImage(SolitaireController.gameDirPrefix+BACK_IMG):backImg));
				} 
				break;	
			case COMP_ID_MENU_MORE       :
				Solitaire.singleton.requestLink(MORE_GAMES_URL);
				break;	
			case COMP_ID_DEVELOPER_LOGO       :					
				// Links open only when link mode is on; the logo has no listener otherwise, and
				// this check also covers that case.
				if(e.getEvent()==ActionEvent.ACTION_PERFORMED && bNO_DEVELOPER_CONN==false)
					Solitaire.singleton.requestLink(INLOGIC_URL);
				break;	
			case COMP_ID_DEVELOPER_FACEBOOK       :
				if(e.getEvent()==ActionEvent.ACTION_PERFORMED && bNO_DEVELOPER_CONN==false)
					Solitaire.singleton.requestLink(FACEBOOK_URL);
				break;	
		}		
	}

	/**
	 * Handles the game-type picker: back returns to the main menu, and a type button starts a
	 * game.
	 */
	private void apGameType(ActionEvent e) {
		int componentId = e.getComponent().getComponentId();
		
		switch(e.getComponent().getComponentId()) 
		{
			case COMP_ID_GAME_TYPE       :			
				break;
			case COMP_ID_GAME_TYPE_BACK  :			
				if(e.getEvent() == ActionEvent.ACTION_PERFORMED) 
				{
					canvas.hideLastShowedModal();
	                canvas.showModal(createDialogMainMenu());
				}
				break;	
			default:
			if(componentId>=COMP_ID_GT_1&&componentId<=COMP_ID_GT_3) 
			{
				// The level is the offset from the first type button: id 22 gives level 0 and id
				// 24 gives level 2.
				if(e.getEvent() == ActionEvent.ACTION_PERFORMED) 
				{
					// selected level
					menuListener.menuEvent(MenuListener.MENU_GAME_NEW, new Integer(componentId-COMP_ID_GT_1));
				}
			}
			break;			
		}
	}
	
	/**
	 * Handles the score-type picker: back returns to the main menu, and a type button opens that
	 * game's top scores on the local tab.
	 */
	private void apScoreType(ActionEvent e) {
		IDialog dialog;
		int componentId = e.getComponent().getComponentId();
		switch(e.getComponent().getComponentId()) 
		{
			case COMP_ID_SCORE_TYPE       :			
				break;
			case COMP_ID_SCORE_TYPE_BACK  :			
				if(e.getEvent() == ActionEvent.ACTION_PERFORMED) 
				{
					canvas.hideLastShowedModal();
	                canvas.showModal(createDialogMainMenu());
				}
				break;	
			default:
			if(componentId>=COMP_ID_ST_1&&componentId<=COMP_ID_ST_3) 
			{
				if(e.getEvent() == ActionEvent.ACTION_PERFORMED) 
				{
					// Button offset picks the game id, for example id 32 gives POW_GAME_ID[0] = 1;
					// the dialog is shown before its rows are filled from the local scores.
					dialog = createDialogTopScore(POW_GAME_ID[componentId-COMP_ID_ST_1], COMP_ID_SI_LOCAL);
					canvas.hideLastShowedModal();
			      	canvas.showModal(dialog);
			      	actualizeTopScoreItems(dialog,
			                               localScores.getScoresForGame(POW_GAME_ID[componentId-COMP_ID_ST_1]),
			                               null, true);
				}
			}
			break;			
		}
	}
	
	/**
	 * Handles the in-game menu: continue and restart go to MenuListener, while menu closes modals
	 * and opens the main menu.
	 */
	private void apGameMenu(ActionEvent e) {
		switch(e.getComponent().getComponentId()) 
		{
			case COMP_ID_GAME_MENU       :			
				break;
			case COMP_ID_GM_CONTINUE     :			
				if(e.getEvent() == ActionEvent.ACTION_PERFORMED) 
				{
					menuListener.menuEvent(MenuListener.MENU_GAME_CONTINUE, null);
				}
				break;	
			case COMP_ID_GM_RESTART      :			
				if(e.getEvent() == ActionEvent.ACTION_PERFORMED) 
				{
					menuListener.menuEvent(MenuListener.MENU_GAME_RESTART, null);
				}
				break;	
			case COMP_ID_GM_MENU         :
				if(e.getEvent() == ActionEvent.ACTION_PERFORMED) 
				{
					// Hides the two most recent modals, the in-game menu and the one beneath it,
					// before showing the main menu.
					canvas.hideLastShowedModal();
					canvas.hideLastShowedModal();
					canvas.showModal(createDialogMainMenu());				
				}
				break;	
		}
	}
	
	/**
	 * Worker that loads an online score table into a top-score dialog while a progress dialog
	 * animates.
	 */
	private class ReceiveScore	implements Runnable {

		private IDialog dialog;
		private int hoursLimit;

		/**
		 * hourLimit is 24 for the 24-hour tab and 0 for the all-time tab, as passed by apTopScore.
		 */
		public ReceiveScore(IDialog dialog, int hourLimit) {
			super();
			this.dialog = dialog;
			this.hoursLimit = hourLimit;
		}

		/**
		 * Shows progress, then fetches the best players and the device's own best for the game id
		 * stored in the dialog. Any exception leaves a blank table. The finally block detaches the
		 * topmost modal's animation listener and hides it, which is the progress dialog opened at
		 * the start.
		 */
		public void run() {
			int gameId  = ((int[])dialog.getUserObject())[0];
			canvas.showModal(createDialogProgress());
		    try {
		    	actualizeTopScoreItems(dialog, powV2Http.receiveBestPlayers(gameId, hoursLimit), 
		    			                       powV2Http.receiveDeviceBestScore(gameId, hoursLimit), false);
			} catch (Exception ioe) {
            	actualizeTopScoreItems(dialog, null, null, false);
			} finally {
			    canvas.getLastModal().setAnimationListener(null);
			    canvas.hideLastShowedModal();
			}
		}
	}

	/**
	 * Worker that uploads a new score and then shows the 24-hour table, falling back to the local
	 * tab when any step fails.
	 */
	private class SendScore	implements Runnable {

		private IDialog dialog;
		private PowV2ScoreItem scoreItem;
		
		public SendScore(IDialog dialog, PowV2ScoreItem scoreItem) {
			super();
			this.dialog = dialog;
			this.scoreItem = scoreItem;
		}

		/**
		 * Runs after saveScoreAction has shown the top-score dialog focused on the 24-hour tab; a
		 * progress dialog covers it until the send and fetch finish.
		 */
		public void run()
		{
			int gameId  = ((int[])dialog.getUserObject())[0];
			canvas.showModal(createDialogProgress());
		    try 
			{
		    	powV2Http.sendScore(scoreItem);
		    	
		    	// if local score didnt know user device id, store it
		    	if(localScores.userDeviceId==0)
		    	{
		    		localScores.userDeviceId = powV2Http.getUserDeviceId();
		    		rmsLocalScores.save();
		    	}
		    	
		    	// Marks the 24-hour tab as loaded before filling it, so a later focus event on
		    	// that tab does not fetch again.
		    	dialog.setUserObject(new int[] { gameId, COMP_ID_SI_GLOBAL_24 });
		    	dialog.transferFocusTo(dialog.getComponentById(COMP_ID_SI_GLOBAL_24));
		    	actualizeTopScoreItems(dialog, powV2Http.receiveBestPlayers(gameId, 24),
		    			                                powV2Http.receiveDeviceBestScore(gameId, 24), false);
			} 
			catch (Exception ioe) 
		    {
				((Sprite)((IButton)dialog.getComponentById(COMP_ID_SI_LOCAL)).getImage()).setFrame(0);
				((Sprite)((IButton)dialog.getComponentById(COMP_ID_SI_GLOBAL_24)).getImage()).setFrame(1);
				dialog.setUserObject(new int[] { gameId, COMP_ID_SI_LOCAL });
				dialog.transferFocusTo(dialog.getComponentById(COMP_ID_SI_LOCAL));
				actualizeTopScoreItems(dialog,
                                       localScores.getScoresForGame(gameId),
                                       null, true);
			} 
			finally 
			{
				// Hides the progress dialog whether the send worked or not.
				canvas.hideLastShowedModal();
			}
		}
	}

	// TOP SCORE TABS
	private void apTopScore(ActionEvent e) {
		
		// Reacts only to focus changes on the top-score dialog while it is shown. Moving focus
		// between tabs updates the tab frames and loads the new tab's rows when they differ from
		// the loaded ones.
		switch(e.getComponent().getComponentId())
		{
			case COMP_ID_TOP_SCORE      :
				IDialog dialog = (IDialog)e.getComponent();					
				if(e.getEvent() == ActionEvent.ACTION_ON_CHANGE_FOCUS &&
				   canvas.getModal(COMP_ID_TOP_SCORE)!=null)
				{
					int gameId  = ((int[])dialog.getUserObject())[0];
					
					switch(dialog.getFocus().getComponentId()) {
						case COMP_ID_SI_LOCAL          :
							((Sprite)((IButton)dialog.getComponentById(COMP_ID_SI_LOCAL)).getImage()).setFrame(0);
							if(bNO_POW==false)
							{
								((Sprite)((IButton)dialog.getComponentById(COMP_ID_SI_GLOBAL_24)).getImage()).setFrame(1);
								((Sprite)((IButton)dialog.getComponentById(COMP_ID_SI_GLOBAL_ALL)).getImage()).setFrame(1);
							}
							
							// Local rows are rebuilt only when another tab was loaded before.
							if(((int[])dialog.getUserObject())[1]!=COMP_ID_SI_LOCAL) 
							{
							    actualizeTopScoreItems(dialog, localScores.getScoresForGame(gameId), null, true);
							    dialog.setUserObject(new int[] { gameId, COMP_ID_SI_LOCAL }); 
							}
							break;
						case COMP_ID_SI_GLOBAL_24      :
							if(bNO_POW==false)
							{
								((Sprite)((IButton)dialog.getComponentById(COMP_ID_SI_LOCAL)).getImage()).setFrame(1);
								((Sprite)((IButton)dialog.getComponentById(COMP_ID_SI_GLOBAL_24)).getImage()).setFrame(0);
								((Sprite)((IButton)dialog.getComponentById(COMP_ID_SI_GLOBAL_ALL)).getImage()).setFrame(1);

								if(((int[])dialog.getUserObject())[1]!=COMP_ID_SI_GLOBAL_24)
								{
									// The fetch runs on its own thread; the user object is updated
									// right away, so further focus events on this tab start no
									// second fetch.
									new Thread(new ReceiveScore(dialog, 24)).start();
									dialog.setUserObject(new int[] { gameId, COMP_ID_SI_GLOBAL_24 });
								}
							}
							break;
						case COMP_ID_SI_GLOBAL_ALL     :
							if(bNO_POW==false)
							{
								((Sprite)((IButton)dialog.getComponentById(COMP_ID_SI_LOCAL)).getImage()).setFrame(1);
								((Sprite)((IButton)dialog.getComponentById(COMP_ID_SI_GLOBAL_24)).getImage()).setFrame(1);
								((Sprite)((IButton)dialog.getComponentById(COMP_ID_SI_GLOBAL_ALL)).getImage()).setFrame(0);
								
								if(((int[])dialog.getUserObject())[1]!=COMP_ID_SI_GLOBAL_ALL)
								{
									// An hour limit of 0 asks for the all-time table.
									new Thread(new ReceiveScore(dialog, 0)).start();
									dialog.setUserObject(new int[] { gameId, COMP_ID_SI_GLOBAL_ALL });
								}
							}
							break;
					}
					
					// Repaints the modal registered as SolitaireController.COMP_ID_LOGO_SLIDE
					// after the tab change.
					canvas.getModal(SolitaireController.COMP_ID_LOGO_SLIDE).asapRepaint();
				} 
			break;
		}
		
	}
	
	/**
	 * Every event goes through all five screen handlers and then this shared switch; distinct
	 * component ids mean at most one case acts on a given component.
	 */
	public void actionPerformed(ActionEvent e) {    
		apMainMenu(e);		
		apGameType(e);		
		apScoreType(e);
		apGameMenu(e);
		apTopScore(e);
		
		switch(e.getComponent().getComponentId()) {
			
			case COMP_ID_DEVELOPER       :			
				break;	
				
			// Back keys of the developer, score and text screens, and ACTION_PERFORMED from the
			// menu gallery, all return to the main menu.
			case COMP_ID_GALLERY         :
			case COMP_ID_DEVELOPER_BACK  :	
			case COMP_ID_SCORE_BACK      :			
			case COMP_ID_TEXT_BACK       :			
			case COMP_ID_GAME_TEXT_BACK  :			
				if(e.getEvent() == ActionEvent.ACTION_PERFORMED) {
					canvas.hideLastShowedModal();
                    canvas.showModal(createDialogMainMenu());
				}
				break;	
				
			case COMP_ID_QUIT_YES        :
				if(e.getEvent() == ActionEvent.ACTION_PERFORMED) {
					// The topmost modal's animation listener is detached before it is hidden, then
					// MenuListener is told to quit.
					canvas.getLastModal().setAnimationListener(null);
					canvas.hideLastShowedModal();
					
					// quit
					menuListener.menuEvent(MenuListener.MENU_GAME_QUIT, null);
				}
				break;	
				
			case COMP_ID_QUIT_NO         :
			    if(e.getEvent() == ActionEvent.ACTION_PERFORMED) {
			    	canvas.hideLastShowedModal();
					canvas.showModal(createDialogMainMenu());
				}
				break;	
				
			case COMP_ID_PROGRESS        :
				// animation tick
				if(e.getEvent() == ActionEvent.ACTION_ON_DEFAULT_ANIMATION) {
					Sprite sprite = (Sprite)((IButton)((IDialog)e.getComponent()).getComponentById(COMP_ID_PROGRESS_STATE)).getImage();
					sprite.nextFrame();
					e.getComponent().asapRepaint();
				}
				break;	
				
			case COMP_ID_SCORE_NAME		:
				if(e.getEvent() == ActionEvent.ACTION_PERFORMED) {
					// Opens the text-entry dialog with the field's current text and remembers the
					// field; dialogConfirmed later writes the confirmed text back into it.
					InlogicMidletActivity.openDialog_textEntry("Enter name", ((ITextEdit)e.getComponent()).getString(), this);
					actualTextEdit = (ITextEdit)e.getComponent();
				}
				break;
				
			case COMP_ID_VIRTUAL_KEYBOARD:
				// Writes the keyboard's text into the name field of the modal whose id the
				// keyboard carries, then closes the keyboard.
				if(e.getEvent() == ActionEvent.ACTION_PERFORMED) {
					((ITextEdit)canvas.getModal(((Integer)e.getComponent().getUserObject()).intValue()).
					        getComponentById(COMP_ID_SCORE_NAME)).
							setString(((IDialogVirtualKeyboard)e.getComponent()).getString());
					canvas.hideLastShowedModal();
				}
				
			case COMP_ID_SCORE_ADD_OK		:
				if(e.getEvent() == ActionEvent.ACTION_PERFORMED) {
					// The OK key's parent is the add-score dialog, whose user object holds level
					// and score.
					saveScoreAction((IDialog)e.getComponent().getParent());
				}
				break;
				
			// The gallery opened after a level only closes, revealing what lay beneath it.
			case COMP_ID_NEXT_GALLERY_IMG:
				if (e.getEvent() == ActionEvent.ACTION_PERFORMED)
					canvas.hideLastShowedModal();					
				break;
		}
	}
	
	/**
	 * Saves the entered name and a new score item locally, replaces the add-score dialog with the
	 * top-score dialog, and then either uploads the score on a worker thread or, when online
	 * scores are off, fills the local table directly.
	 */
	private void saveScoreAction(IDialog dialog) {
		localScores.userName = ((ITextEdit)dialog.getComponentById(COMP_ID_SCORE_NAME)).getString();
		  
		PowV2ScoreItem item = new PowV2ScoreItem();
		// The stored level index maps to a game id, so level 1 gives game id 2; the same id
		// selects the score tables below.
		item.gameId     = POW_GAME_ID[((int[]) dialog.getUserObject())[0]];
		item.scorePos   = 0;
		item.scoreValue = ((int[]) dialog.getUserObject())[1];
		item.userName   = localScores.userName;
		item.facebookId = localScores.facebookId;
		item.googleId   = localScores.googleId;
		
		// we need to put local score
		localScores.insertScoreItem(item, true);

		// Local scores and the updated user name are written before any network work starts.
		rmsLocalScores.save();
		
		canvas.hideLastShowedModal();
		
		IDialog scoreDialog;
		// With online scores on, the table opens on the 24-hour tab that SendScore fills;
		// otherwise on the local tab.
		if(bNO_POW==false)
			scoreDialog = createDialogTopScore(item.gameId, COMP_ID_SI_GLOBAL_24);
		else
		    scoreDialog = createDialogTopScore(item.gameId, COMP_ID_SI_LOCAL);
		
		
		canvas.showModal(scoreDialog);
		
		if(bNO_POW==false)
		{
			Thread sendScore = new Thread(new SendScore(scoreDialog, item));
			sendScore.start();
		}
		else
		{
			actualizeTopScoreItems(scoreDialog,
                    localScores.getScoresForGame(item.gameId),
                    null, true);
		}
	}

	
	/**
	 * Writes the text confirmed in the activity's text-entry dialog into the field stored by the
	 * COMP_ID_SCORE_NAME case of actionPerformed.
	 */
	public void dialogConfirmed() {
		actualTextEdit.setString(InlogicMidletActivity.strDialogEditedText);
	}

	/**
	 * Cancelling leaves the name field unchanged.
	 */
	public void dialogCancelled() {
	}
}
