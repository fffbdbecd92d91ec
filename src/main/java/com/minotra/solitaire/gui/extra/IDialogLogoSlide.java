/*
 * Shows a sequence of logo images one after another. It advances when the picture is pressed, or
 * after a set number of animation ticks once setImgTime gives a positive count. The current index
 * is stored as an Integer user object on the picture. After the last logo, the dialog stops
 * listening to ticks and forwards ACTION_PERFORMED to the listener set through setActionListener.
 */
package com.minotra.solitaire.gui.extra;

import com.minotra.solitaire.gui.BoundsManager;
import com.minotra.solitaire.gui.Container;
import com.minotra.solitaire.gui.IButton;
import com.minotra.solitaire.gui.IDialog;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.Renderer;
import com.minotra.solitaire.gui.event.ActionEvent;
import com.minotra.solitaire.gui.event.ActionListener;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IDialogLogoSlide extends IDialog implements ActionListener, BoundsManager {

	private ActionListener populateActionListener;
	private Renderer dialogRenderer;
	private IButton picture;
	private String[] logos;
	private int imgTime;
	private int imgTimeLeft;
	/**
	 * When true, the last logo ends on its first tick instead of waiting for the full count.
	 */
	private boolean noTimeOnLastLogo;

	public IDialogLogoSlide(Renderer dialogRenderer, Graphics g, String[] logos) {
		super(dialogRenderer, g);
		this.dialogRenderer = dialogRenderer;
		this.logos = logos;
		
		init();
		setBoundsManager( this );
	}
	
	public void setBounds(Rectangle bounds) {
		super.setBounds(bounds);
		calculateBounds(this);
	}
	
	public void calculateBounds(Container container) {
		Rectangle innerBounds;
		
		innerBounds = dialogRenderer.getInnerBounds(this);
		picture.setBounds(new Rectangle(innerBounds.x, innerBounds.y, innerBounds.width, innerBounds.height));
	}
	
	private void init() {
		
		imgTime = 0;
		imgTimeLeft = 0;
		picture = new IButton( dialogRenderer, true );
		picture.setUserObject(new Integer(0));
		picture.setActionListener( this );
		loadPicture( 0 );
		
		add( picture );
	}
	
	public void setNoTimeOnLastLogo( boolean noTime ) {
		noTimeOnLastLogo = noTime;
	}
	
	/**
	 * Also resets the countdown; for example, 3 shows each logo for three ticks. With 0 or less,
	 * this call attaches no animation listener, so only presses advance.
	 */
	public void setImgTime( int time ) {
		imgTime = time;
		imgTimeLeft = imgTime;
		if ( imgTime > 0 ) {
			picture.setAnimationListener( this );
		}
	}
	
	public void setActionListener(ActionListener actionListener) {
		populateActionListener = actionListener;
	}	
	
	public String[] getLogos() {
		return logos;
	}

	public void actionPerformed(ActionEvent e) {
		if ( e.getComponent() == picture ) {
			// Each tick counts down, and reaching zero restarts the count and is handled as a
			// press, so timed and manual advances share the code below.
			if ( e.getEvent() == ActionEvent.ACTION_ON_DEFAULT_ANIMATION ) {
				if ( noTimeOnLastLogo && ((Integer)picture.getUserObject()).intValue() >= logos.length-1 ) {
					imgTimeLeft = 0;
				} else {
					--imgTimeLeft;
				}
				if ( imgTimeLeft <= 0 ) {
					imgTimeLeft = imgTime;
					actionPerformed( new ActionEvent( picture, ActionEvent.ACTION_PERFORMED ) );
				}
			} else if ( e.getEvent() == ActionEvent.ACTION_PERFORMED ) {
				// On the last logo, the tick listener is detached before the outside listener is
				// told the sequence has ended.
				if ( ((Integer)picture.getUserObject()).intValue() >= logos.length-1 ) {
					picture.setAnimationListener(null);
					invokeEvent( populateActionListener, e.getEvent() );
				} else {
					nextPicture();
				}
			}
		} else {
			invokeEvent( populateActionListener, e.getEvent() );	
		}
	}
	
	private void nextPicture() {
		picture.setImage(null);
		System.gc();

		int picIdx = ((Integer)picture.getUserObject()).intValue();
		++picIdx;
		if ( picIdx >= logos.length ) {
			picIdx = 0;
		}
		picture.setUserObject( new Integer(picIdx) );
		loadPicture( picIdx );
	
		asapRepaint();
	}

	
	private void loadPicture( int index ) {
		try {
			// Loads from the stored user object rather than the argument; any failure is swallowed
			// and leaves the new image unset.
			picture.setImage(Image.createImage( logos[((Integer)picture.getUserObject()).intValue()]));
		} catch ( Throwable t ) {
		}
	}
}
