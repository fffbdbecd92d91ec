/*
 * Builds a yes/no question asking whether to enable music, with its texts read from a per-language
 * resource file. The dialog registers itself as its own listener, so soft-key presses arrive in
 * actionPerformed. There the answer is recorded in enableMusic and ACTION_PERFORMED is passed on
 * to the listener given through setActionListener. calculateBounds redoes the layout whenever the
 * bounds or the button texts change.
 */
package com.minotra.solitaire.gui.extra;

import com.minotra.solitaire.gui.BoundsManager;
import com.minotra.solitaire.gui.Container;
import com.minotra.solitaire.gui.IButton;
import com.minotra.solitaire.gui.ICanvas;
import com.minotra.solitaire.gui.IDialog;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.event.ActionEvent;
import com.minotra.solitaire.gui.event.ActionListener;
import com.minotra.solitaire.gui.util.ResourceBundle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class IDialogEnableMusic extends IDialog implements ActionListener, BoundsManager {

	public static final int COMP_ID_LEFT_FN_KEY = 0;
	public static final int COMP_ID_RIGHT_FN_KEY = 1;
	public static final int COMP_ID_QUESTION = 2;
	
	/**
	 * Keys passed to ResourceBundle.getHashedString to fetch the button and question texts.
	 */
	private static final int STRING_YES = 3;
	private static final int STRING_NO = 4;
	private static final int STRING_ENABLE_MUSIC = 5;
	private static final int STRING_ENABLE_MUSIC_SHORT = 6;
	private static final String STRING_RES = "extra.csr";
	
	private ActionListener populateActionListener;
	private IDialogEnableMusicRenderer enableMusicRenderer;
	private IButton btnLeft;
	private IButton btnRight;
	private IButton labelQuestion;
	
	private boolean enableMusic;
	private ResourceBundle rBundle;
	
	/**
	 * Uses the first two characters of the locale property as the folder when the locale starts
	 * with one of nine supported codes. For example, "de_AT" gives "lang/de/", while "pl_PL" falls
	 * back to "lang/en/". A match guarantees at least two characters, so substring cannot fail.
	 */
	private String getLangDir() {
		String strDefaultLanguage = MIDlet.DEFAULT_MIDLET.getAppProperty( "locale" );
		boolean bSupported = false;
		
		bSupported = bSupported | strDefaultLanguage.startsWith( "cz" );
		bSupported = bSupported | strDefaultLanguage.startsWith( "de" );
		bSupported = bSupported | strDefaultLanguage.startsWith( "en" );
		bSupported = bSupported | strDefaultLanguage.startsWith( "es" );		
		bSupported = bSupported | strDefaultLanguage.startsWith( "fr" );
		bSupported = bSupported | strDefaultLanguage.startsWith( "it" );
		bSupported = bSupported | strDefaultLanguage.startsWith( "pt" );
		bSupported = bSupported | strDefaultLanguage.startsWith( "ru" );
		bSupported = bSupported | strDefaultLanguage.startsWith( "sk" );		

		// The language prefix is the folder name, so "en_GB" maps to "lang/en/".
		return ( bSupported ? "lang/" + strDefaultLanguage.substring( 0, 2 ) + "/" : "lang/en/" );
	}

	public IDialogEnableMusic(MIDlet midlet, IDialogEnableMusicRenderer renderer, Graphics g) {
		// The super listener is this dialog, and the public setActionListener is overridden to
		// store the outside listener separately, so child events are handled here first.
		super(renderer.getDialogRenderer(), g);		
		super.setActionListener( this );
		enableMusicRenderer = renderer;
		enableMusic = false;
		// The bundle must exist before init, which reads every label text from it. The bounds
		// manager is set last, once the buttons it positions exist.
		rBundle = new ResourceBundle(midlet, getLangDir() + STRING_RES);
		init();
		
		setBoundsManager( this );
	}
	
	public void setBounds(Rectangle bounds) {
		super.setBounds( bounds );
		calculateBounds( this );
	}	
	
	/**
	 * Ignores the container argument and lays out this dialog's own children. The question is
	 * centred in the inner area: a 100x20 label in an area centred at (120,160) lands at (70,150).
	 * The yes button sits at the screen's bottom-left corner, and the no button sits at the screen
	 * bottom, flush with the inner area's right edge.
	 */
	public void calculateBounds( Container container ) {
		Rectangle innerBounds;
		Rectangle minBounds;
		
		innerBounds = enableMusicRenderer.getDialogRenderer().getInnerBounds( this );
		minBounds = enableMusicRenderer.getQuestionLabelRenderer().getMinBounds( labelQuestion );
		labelQuestion.setBounds( new Rectangle( innerBounds.getCenterX() - minBounds.width/2, innerBounds.getCenterY() - minBounds.height / 2, minBounds.width, minBounds.height ) );
		
		minBounds = enableMusicRenderer.getLeftButtonRenderer().getMinBounds( btnLeft );
		btnLeft.setBounds( new Rectangle( 0, ICanvas.SCREEN_HEIGHT - minBounds.height, minBounds.width, minBounds.height  ) );
		minBounds = enableMusicRenderer.getRightButtonRenderer().getMinBounds( btnRight );
		btnRight.setBounds( new Rectangle( innerBounds.getRight() - minBounds.width, ICanvas.SCREEN_HEIGHT - minBounds.height, minBounds.width, minBounds.height ) );
		
	}
	
	private void init() {
		
		btnLeft = new IButton( enableMusicRenderer.getLeftButtonRenderer() );
		btnLeft.setComponentId( COMP_ID_LEFT_FN_KEY );
		btnLeft.setSuppresContainerView( true );
		btnLeft.setActionListener(this);
		btnLeft.setImage( rBundle.getHashedString(STRING_YES) );
		add( btnLeft );
		setButtonLeftFunction( btnLeft );

		btnRight = new IButton( enableMusicRenderer.getRightButtonRenderer() );
		btnRight.setComponentId( COMP_ID_RIGHT_FN_KEY );
		btnRight.setSuppresContainerView( true );
		btnRight.setActionListener(this);
		btnRight.setImage( rBundle.getHashedString(STRING_NO) );
		add( btnRight );
		setButtonRightFunction( btnRight );
		
		labelQuestion = new IButton( enableMusicRenderer.getQuestionLabelRenderer() );
		labelQuestion.setComponentId( COMP_ID_QUESTION );
		labelQuestion.setImage( rBundle.getHashedString(STRING_ENABLE_MUSIC) );
		add( labelQuestion );
	}
	
	public void setActionListener(ActionListener actionListener) {
		populateActionListener = actionListener;
	}
	
	public boolean isMusicEnabled() {
		return enableMusic;
	}
	
	/**
	 * Prepends to the current text, so repeated calls accumulate. The cast assumes the label is
	 * still a String, and the layout is recomputed because the width changes.
	 */
	public void setPrefixLeftFnButton( String prefix ) {
		btnLeft.setImage( prefix + (String)btnLeft.getImage() );
		calculateBounds( btnLeft.getParent() );
	}

	public void setPostfixRightFnButton( String postfix ) {
		btnRight.setImage( (String)btnRight.getImage() + postfix );
		calculateBounds( btnRight.getParent() );
	}

	/**
	 * Only the text changes here; the label is repositioned on the next setBounds or
	 * calculateBounds call.
	 */
	public void setShortQuestion( boolean shortQuest ) {
		labelQuestion.setImage( rBundle.getHashedString( shortQuest ? STRING_ENABLE_MUSIC_SHORT : STRING_ENABLE_MUSIC ) );
	}
	
	/**
	 * Only a completed press records the answer. Other events from the two soft keys are dropped,
	 * while events from any other component id are forwarded unchanged.
	 */
	public void actionPerformed(ActionEvent e) {
		switch ( e.getComponent().getComponentId() ) {
		
		case COMP_ID_LEFT_FN_KEY :
			if ( e.getEvent() == ActionEvent.ACTION_PERFORMED ) {
				enableMusic = true;
				invokeEvent( populateActionListener, ActionEvent.ACTION_PERFORMED );
			}
			break;
			
		case COMP_ID_RIGHT_FN_KEY :
			if ( e.getEvent() == ActionEvent.ACTION_PERFORMED ) {
				enableMusic = false;				
				invokeEvent( populateActionListener, ActionEvent.ACTION_PERFORMED );
			}
			break;
			
		default :
			invokeEvent( populateActionListener, e.getEvent() );
			break;
		}
	}
	
}
