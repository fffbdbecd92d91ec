/*
 * Browses the pictures of a Gallery one at a time. Unlocked pictures are loaded as images from
 * their names; locked ones show no image and a locked notice instead. The current index lives as
 * an Integer user object on the picture component. Arrow buttons (through actionPerformed) and
 * keys (through handleKey) both run previousPicture or nextPicture, which wrap around and refresh
 * the image, the notice and the 1-based counter. A completed back press is forwarded as
 * ACTION_PERFORMED to the listener set through setActionListener.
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
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class IDialogGallery extends IDialog implements ActionListener, BoundsManager {

	public static final int COMP_ID_PICTURE = 0;
	public static final int COMP_ID_LEFT_FN_KEY = 1;
	public static final int COMP_ID_PIC_NUM_INFO = 2;
	public static final int COMP_ID_LOCKED_INFO = 3;
	public static final int COMP_ID_BTN_MOVE_LEFT = 4;
	public static final int COMP_ID_BTN_MOVE_RIGHT = 5;

	/**
	 * Keys passed to ResourceBundle.getHashedString for the back label and the locked notice.
	 */
	private static final int STRING_BACK = 1;
	private static final int STRING_LOCKED = 2;
	private static final String STRING_RES = "extra.csr";
	
	private ActionListener populateActionListener;
	private IDialogGalleryRenderer galleryRenderer;
	private IButton btnBack;
	private IButton btnMoveLeft;
	private IButton btnMoveRight;
	private IButton picture;
	private IButton infoPictureNum;
	private IButton infoLocked;
	private Gallery gallery;
	
	private ResourceBundle rBundle;
	
	/**
	 * Same locale-to-folder rule as the enable-music dialog: a locale starting with a supported
	 * code picks its two-letter folder, and anything else uses "lang/en/".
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

		return ( bSupported ? "lang/" + strDefaultLanguage.substring( 0, 2 ) + "/" : "lang/en/" );
	}

	/**
	 * startPictureIdx must be in 0..getPicturesCount()-1; it is used as an array index without a
	 * check.
	 */
	public IDialogGallery(MIDlet midlet, IDialogGalleryRenderer renderer, Graphics g, Gallery gallery, int startPictureIdx) {
		// Registering this dialog as its own super listener routes child events to
		// actionPerformed, while the overridden setActionListener keeps the outside listener
		// apart.
		super(renderer.getDialogRenderer(), g);
		super.setActionListener( this );
		galleryRenderer = renderer;
		this.gallery = gallery;
		
		// The bundle is built before init reads the labels from it, and the bounds manager comes
		// last, once the children it places exist.
		rBundle = new ResourceBundle(midlet, getLangDir() + STRING_RES);
		
		init( startPictureIdx );
		
		setBoundsManager( this );
	}
	
	public void setBounds(Rectangle bounds) {
		super.setBounds(bounds);
		calculateBounds( this );
	}
	
	public void calculateBounds( Container container ) {
		Rectangle innerBounds;
		Rectangle minBounds;
		
		innerBounds = galleryRenderer.getDialogRenderer().getInnerBounds( this );
		// The picture fills the whole inner area, and the other children are laid over it.
		picture.setBounds( new Rectangle( innerBounds.x, innerBounds.y, innerBounds.width, innerBounds.height ) );
		
		minBounds = galleryRenderer.getButtonBackRenderer().getMinBounds( btnBack );
		// The back key sits at the left screen edge, one pixel above the bottom.
		btnBack.setBounds( new Rectangle( 0, ICanvas.SCREEN_HEIGHT - minBounds.height - 1, minBounds.width, minBounds.height ) );
		
		// The counter is measured with a zero-filled placeholder as long as the largest possible
		// text, so its box is sized from the total rather than the current index and stays put
		// while paging. For example, 12 pictures give "00/00". The real text is restored
		// afterwards.
		String  infoText = (String)(infoPictureNum.getImage());
		String tmpStr = Integer.toString(gallery.getPicturesCount());
		String tmpStr2 = "";
		for ( int i=0 ; i<tmpStr.length() ; i++ ) {
			tmpStr2 += "0";
		}
		infoPictureNum.setImage(tmpStr2 + "/" + tmpStr2);
		minBounds = galleryRenderer.getInfoPicNumRenderer().getMinBounds( infoPictureNum );
		// Anchors the counter to the inner area's bottom-right corner, one pixel above the bottom.
		infoPictureNum.setBounds( new Rectangle( innerBounds.getRight() - minBounds.width, innerBounds.getBottom() - minBounds.height - 1, minBounds.width, minBounds.height) );
		infoPictureNum.setImage( infoText );

		minBounds = galleryRenderer.getInfoLockedRenderer().getMinBounds( infoLocked );
		infoLocked.setBounds( new Rectangle( innerBounds.getCenterX() - minBounds.width/2, innerBounds.getCenterY() - minBounds.height/2, minBounds.width, minBounds.height) );
		
		minBounds = galleryRenderer.getButtonMoveLeftRenderer().getMinBounds( btnMoveLeft );
		btnMoveLeft.setBounds( new Rectangle( innerBounds.x, innerBounds.y, minBounds.width, minBounds.height ) );
		minBounds = galleryRenderer.getButtonMoveRightRenderer().getMinBounds( btnMoveRight );
		btnMoveRight.setBounds( new Rectangle( innerBounds.getRight() - minBounds.width, innerBounds.y, minBounds.width, minBounds.height ) );
	}
	
	private void init(int startPictureIdx) {
		
		picture = new IButton( galleryRenderer );
		picture.setComponentId( COMP_ID_PICTURE);
		// The index must be stored before loadPicture, which takes the file name from this user
		// object rather than from its argument.
		picture.setUserObject( new Integer(startPictureIdx) );
		loadPicture( startPictureIdx );
		add( picture );
		
		btnBack = new IButton(galleryRenderer.getButtonBackRenderer());
		btnBack.setComponentId( COMP_ID_LEFT_FN_KEY );
		btnBack.setSuppresContainerView( true );
		btnBack.setActionListener(this);
		btnBack.setImage(rBundle.getHashedString(STRING_BACK));
		add( btnBack );
		setButtonLeftFunction( btnBack );
		
		infoPictureNum = new IButton(galleryRenderer.getInfoPicNumRenderer());
		infoPictureNum.setComponentId( COMP_ID_PIC_NUM_INFO );
		// Shows the 1-based position over the total, e.g. index 0 of 5 pictures reads "1/5".
		infoPictureNum.setImage( Integer.toString( ((Integer)picture.getUserObject()).intValue()+ 1 ) +  "/" + gallery.getPicturesCount() );
		add( infoPictureNum );

		infoLocked = new IButton(galleryRenderer.getInfoLockedRenderer());
		infoLocked.setComponentId( COMP_ID_LOCKED_INFO );
		infoLocked.setImage( rBundle.getHashedString(STRING_LOCKED) );
		// The locked notice is visible exactly when the current picture is locked.
		infoLocked.setVisible( !gallery.isPictureUnlocked( ((Integer)picture.getUserObject()).intValue() ) );
		add( infoLocked);
		
		btnMoveLeft = new IButton(galleryRenderer.getButtonMoveLeftRenderer());
		btnMoveLeft.setComponentId( COMP_ID_BTN_MOVE_LEFT );
		btnMoveLeft.setActionListener(this);
		btnMoveLeft.setImage("<");
		add( btnMoveLeft );		
		btnMoveRight = new IButton(galleryRenderer.getButtonMoveRightRenderer());
		btnMoveRight.setComponentId( COMP_ID_BTN_MOVE_RIGHT );
		btnMoveRight.setActionListener(this);
		btnMoveRight.setImage(">");
		add( btnMoveRight );	
		
	}
	
	public void setActionListener(ActionListener actionListener) {
		populateActionListener = actionListener;
	}
	
	public Gallery getGallery() {
		return gallery;
	}
	
	/**
	 * These accessors let callers read the labels or replace them with any object the matching
	 * renderer can draw.
	 */
	public Object getInfoLockedImg() {
		return infoLocked.getImage();
	}

	public Object getFnBackBtnImg() {
		return btnBack.getImage();
	}

	public Object getMoveLeftBtnImg() {
		return btnMoveLeft.getImage();
	}

	public Object getMoveRightBtnImg() {
		return btnMoveRight.getImage();
	}

	
	public void setInfoLockedImg(Object img) {
		infoLocked.setImage(img);
	}

	public void setFnBackBtnImg(Object img) {
		btnBack.setImage(img);
	}
	
	public void setMoveLeftBtnImg(Object img) {
		btnMoveLeft.setImage( img );
	}
	
	public void setMoveRightBtnImg(Object img) {
		btnMoveRight.setImage( img );
	}
	
	/**
	 * Paging and back react only to completed presses; events from any other component id are
	 * forwarded unchanged.
	 */
	public void actionPerformed(ActionEvent e) {
		switch ( e.getComponent().getComponentId() ) {
		
		case COMP_ID_LEFT_FN_KEY :
			if ( e.getEvent() == ActionEvent.ACTION_PERFORMED ) {
				invokeEvent( populateActionListener, ActionEvent.ACTION_PERFORMED );
			}
			break;
			
		case COMP_ID_BTN_MOVE_LEFT :
			if ( e.getEvent() == ActionEvent.ACTION_PERFORMED ) {
				previousPicture();
			}
			break;
			
		case COMP_ID_BTN_MOVE_RIGHT :
			if ( e.getEvent() == ActionEvent.ACTION_PERFORMED ) {
				nextPicture();
			}
			break;
		
		default :
			invokeEvent( populateActionListener, e.getEvent() );
			break;
		}
	}
	
	/**
	 * Returns true only for a key press that pages; every other event or key returns false.
	 */
	public boolean handleKey( short event, int keyCode, int gameAction ) {
		boolean handled = true;
		
		// key codes 11/13 and game actions 21/22 page to the previous/next picture
		if ( event == KEY_PRESSED_EVENT ) {
			if ( keyCode == 11 || gameAction == 21 ) {
				previousPicture();
				return handled;
			} else if ( keyCode == 13 || gameAction == 22 ) {
				nextPicture();
				return handled;
			}
		}

		return false;
	}
	
	private void previousPicture() {
		// The current image is dropped and a collection requested before the next one is created,
		// so two full pictures need not be held at once.
		picture.setImage(null);
		System.gc();
		
		int picIdx = ((Integer)picture.getUserObject()).intValue();
		// Steps back with wrap-around, e.g. from index 0 with 5 pictures to index 4.
		if ( --picIdx < 0 ) {
			picIdx = gallery.getPicturesCount()-1;
		}
		// Stored before loadPicture, which reads the index from this user object.
		picture.setUserObject( new Integer(picIdx));
		infoLocked.setVisible( !gallery.isPictureUnlocked(picIdx) );
		loadPicture( picIdx );
		infoPictureNum.setImage( Integer.toString( ((Integer)picture.getUserObject()).intValue()+ 1 ) +  "/" + gallery.getPicturesCount() );
		
		asapRepaint();
	}
	
	private void nextPicture() {
		picture.setImage(null);
		System.gc();
		
		int picIdx = ((Integer)picture.getUserObject()).intValue();
		// Steps forward with wrap-around, e.g. from index 4 with 5 pictures back to 0.
		++picIdx;
		if ( picIdx >= gallery.getPicturesCount() ) {
			picIdx = 0;
		}
		picture.setUserObject( new Integer(picIdx) );
		infoLocked.setVisible( !gallery.isPictureUnlocked(picIdx) );
		loadPicture( picIdx );
		infoPictureNum.setImage( Integer.toString( ((Integer)picture.getUserObject()).intValue()+ 1 ) +  "/" + gallery.getPicturesCount() );

		asapRepaint();
	}
	
	private void loadPicture( int index ) {
		// The lock check uses the argument, while the name comes from the stored user object, so
		// both must hold the same index.
		if ( gallery.isPictureUnlocked( index ) ) {
			try {
				// Any Throwable from creating the image, including running out of memory, is
				// swallowed, which leaves the picture without the new image.
				picture.setImage(Image.createImage( gallery.getPictureName(((Integer)picture.getUserObject()).intValue() )) );
			} catch ( Throwable t ) {
			}
		} else {
			picture.setImage( null );
		}
	}
}
