/*
 * Single-line text input for keypad phones that keeps the typed text in a StringBuffer with a
 * cursor index into it. handleKey turns keypad presses into multi-tap characters, cursor moves,
 * deletes and focus changes, then recomputes the scroll offset the renderer uses and restarts the
 * cursor blink. The component registers itself as its own animation listener, so each animation
 * tick passes through actionPerformed first. There it blinks the cursor and, for passwords, masks
 * typed chars once keyPressDelay has passed, then forwards every event to the listener given to
 * setAnimationListener. In password mode passString holds the real text and string holds what is
 * shown.
 */
package com.minotra.solitaire.gui;

import com.minotra.solitaire.gui.event.ActionEvent;
import com.minotra.solitaire.gui.event.ActionListener;

/**
 *
 * The text edit component supports 3 types: number, password and text (multi-tap entry). Based on
 * the type the text edit will show the corresponding chars.
 *  
 */
public class ITextEdit extends Component implements ActionListener{
    public static final short TYPE_TEXT = 0;
    public static final short TYPE_NUMBER = 1;
    public static final short TYPE_PASSWORD = 2;
    /**
     * Milliseconds between cursor visibility toggles on animation ticks.
     */
    public int cursorBlinkDelay = 500;
    /**
     * Milliseconds within which another press of the same key cycles the last char, and after
     * which a password char is masked.
     */
    public int keyPressDelay = 1500;
    /**
     * Displayed text; in password mode the chars before the cursor are overwritten with '*' by
     * fillStars.
     */
    private StringBuffer string = null;
    /**
     * Unmasked password text, kept index-aligned with string by every edit; null unless the type
     * is password.
     */
    private StringBuffer passString = null;

    // key codes mapped, in order, to the entries of chars
    private int[] keys = {8, 9, 10, 11, 12, 13, 14, 15, 16, 7};
    /**
     * Char groups, one for each entry of keys at the same index; repeated presses step through a
     * group. The case toggle in handleKey rewrites these entries in place.
     */
    public String[] chars = null;
    private int cursorPosition = 0;
    private long lastKeyPressed = 0;
    private long changeCursorTime = 0;
    private boolean cursor = true;
    private boolean upperCase = false;
    private Rectangle textBounds = new Rectangle(); // the bounds of the text in the text edit
    /**
     * Position within the current key's char group, wrapping to 0 past its end.
     */
    private int charIndex;
    /**
     * Index in keys of the last press that may still cycle, or -1 so the next press always inserts
     * a new char.
     */
    private int lastKeyIndex;
    private int maxLength;
    private ActionListener populateAnimationListener;
    private short type;
    Rectangle innerBounds; // the inner bounds of the text edit, as given by the renderer
    private ITextEditRenderer textEditRenderer = null;
    
    /**
     * maxLength sizes both buffers, but addChar only accepts a char while the length is below
     * maxLength - 1, so at most maxLength - 1 chars can be typed.
     */
    public ITextEdit(ITextEditRenderer textEditRenderer, short type, int maxLength) {
        super(textEditRenderer);
        this.textEditRenderer = textEditRenderer;
        this.string = new StringBuffer(maxLength);
        this.maxLength = maxLength;
        this.type = type;

        // TYPE_PASSWORD falls through to TYPE_TEXT, so passwords use the same letter groups and
        // also get passString.
        switch (type) {
            case TYPE_NUMBER:
                chars = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
                break;
            case TYPE_PASSWORD:
                passString = new StringBuffer(maxLength);
            case TYPE_TEXT:
                chars = new String[]{".,?!'\"1-@:;/()_#+=%&*<>[]\\", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9", " 0"};
                break;
        }
        // Registers this as the superclass animation listener; the overriding setAnimationListener
        // below only stores outside listeners for forwarding.
        super.setAnimationListener(this);
    }

    public void setBounds(Rectangle bounds){
        super.setBounds(bounds);
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    /**
     * Leaves this component as the animation listener; the given listener gets each event after
     * actionPerformed has handled it.
     */
    public void setAnimationListener(ActionListener animationListener) {
       populateAnimationListener = animationListener;
    }
    public void actionPerformed(ActionEvent e) {

        switch(e.getEvent()){
            case ActionEvent.ACTION_ON_DEFAULT_ANIMATION:

                if (changeCursorTime + cursorBlinkDelay < System.currentTimeMillis()) {
                    changeCursorTime = System.currentTimeMillis();
                    cursor = !cursor;
                    asapRepaint();
                }

                // Masks once the last press is older than keyPressDelay; the '*' check on the char
                // before the cursor stops this from repeating on every tick.
                if (lastKeyPressed + keyPressDelay < System.currentTimeMillis() && passString != null) {
                    if(string.length() > 0 && cursorPosition > 0 && string.charAt(cursorPosition-1) != '*'){
                        fillStars(cursorPosition);
                        calculateTextBounds();
                        asapRepaint();
                    }
                }
              }
        invokeEvent(populateAnimationListener,e.getEvent());
    }

    
    /**
     * Walks up the parent chain to the root and asks each IDialog ancestor to repaint its
     * background.
     */
    private void setRepaintBackground() {
        Component component = this;
        while (component.getParent() != null){
            if (component.getParent() instanceof IDialog) {
                ((IDialog)component.getParent()).asapRepaintBackground();
            }
            component = component.getParent();
        }
    }

    /**
     * Handles presses and repeats but ignores releases. Returns true only where go is set, so fire
     * or enter and the case toggle return false and skip the bounds update and repaint below.
     */
    public boolean handleKey(short keyEvent, int keyCode, int gameAction) {

        if (keyEvent != KEY_RELEASED_EVENT) {
            boolean go = false;
            int index = existInArray(keys, keyCode);
            if (index > -1) {
                go = true;
                // Example: keyCode 10 is index 2, "def3"; a first press inserts 'd', a second
                // within keyPressDelay overwrites it with 'e', and the fifth wraps back to 'd'.
                if (lastKeyPressed + keyPressDelay >= System.currentTimeMillis() && index == lastKeyIndex ) {
                    charIndex++;
                    if (charIndex == chars[index].length()) {
                        charIndex = 0;
                    }
                    string.setCharAt(cursorPosition - 1, chars[index].charAt(charIndex));
                       if(passString != null)
                        passString.setCharAt(cursorPosition - 1, chars[index].charAt(charIndex));
                } else {
                    charIndex = 0;
                    // A char dropped from a full buffer leaves nothing for the next press to cycle.
                    lastKeyIndex = string.length() < maxLength - 1 ? index : -1;
                    addChar(chars[index].charAt(charIndex));
                }
                // Number fields never refresh this time, so the cycling test above never holds and
                // each press adds a new digit.
                if(type != TYPE_NUMBER)
                lastKeyPressed = System.currentTimeMillis();

            } else {if (keyCode == ICanvas.FN_KEY_C) {
                    deleteChar();
                    go = true;
                }else
                if(gameAction == 20) {
                    getParent().transferFocus();
                    go = true;
                }else
                if(gameAction == 19) {
                    getParent().transferFocusBackward();
                    go = true;
                }else
                if (gameAction == 21) {
                    moveCursorLeft();
                    go = true;
                } else
                if (gameAction == 22) {
                    moveCursorRight();
                    go = true;
                } else
                if(gameAction == 23 || keyCode == ICanvas.FN_KEY_ENTER){
                    invokeEvent(populateAnimationListener,ActionEvent.ACTION_PERFORMED);
                } else
                if(keyCode == 18){
                  // Flips the case of all groups in place; only later presses are affected, not
                  // text already typed.
                  upperCase = !upperCase;
                  for(int i=0;i<chars.length; i++){
                      chars[i] = upperCase ? chars[i].toUpperCase() : chars[i].toLowerCase();
                  }
                }
            }
            if (go) {
                calculateTextBounds();
                resetCursor();
                asapRepaint();
            }
            return go;
        }
        return false;
    }

    /**
     * Overwrites display chars 0 to upTo - 1 with '*'; passString is left untouched.
     */
    private void fillStars(int upTo){
       for(int i=0;i<upTo;i++){
           string.setCharAt(i, '*');
       }
    }

    /**
     * Clamps into 0..length and clears lastKeyIndex so the next press doesn't overwrite the char
     * before the new cursor; it doesn't repaint.
     */
    public void setCursorPosition(int cursorPosition){
    	if(cursorPosition < 0)
    		cursorPosition = 0;
    	else if(cursorPosition > string.length())
    		cursorPosition = string.length();
    	
    	this.cursorPosition = cursorPosition;
    	lastKeyIndex = -1;
    	calculateTextBounds();		
    	resetCursor();
    }
    
    public void moveCursorLeft() {
        if (cursorPosition >= 1) {
            cursorPosition--;
        }
        lastKeyIndex = -1;
        
        calculateTextBounds();
        resetCursor();
        asapRepaint();
    }

    public void moveCursorRight() {
        if (cursorPosition < string.length()) {
            cursorPosition++;
        }
        lastKeyIndex = -1;
        
        calculateTextBounds();
        resetCursor();
        asapRepaint();
    }

    /**
     * Sets textBounds.width to the pixel width of the text before the cursor, then adjusts
     * textBounds.x as a horizontal scroll offset so the cursor edge stays inside innerBounds.
     */
    private void calculateTextBounds(){
      if (textBounds != null) {
        innerBounds = getRenderer().getInnerBounds(this);
        if(cursorPosition > 0 && string != null)
          textBounds.width = textEditRenderer.getFontStringWidth(string.toString().substring(0, cursorPosition));
        else
          textBounds.width = 0;

        // If the cursor edge has scrolled off to the left, it is placed at the right of the view,
        // clamped to x = 0: inner width 100 and text width 40 give 60, clamped to 0.
        if (textBounds.getRight() < 0) {
          textBounds.x = innerBounds.width - textBounds.width;
          if(textBounds.x > 0)
            textBounds.x = 0;
        }
         // Keeps the cursor edge inside the view: inner width 100 and text width 130 give x = -30.
         if (textBounds.getRight() > innerBounds.width) {
            textBounds.x =  innerBounds.width - textBounds.width;          
         }
      }
    }

    private void resetCursor() {
        changeCursorTime = System.currentTimeMillis();
        cursor = true;
    }

    private int existInArray(int[] array, int value){
        for(int i=0;i<array.length;i++){
          if(array[i] == value)
            return i;
        }return -1;
    }

    public void addChar(char c) {
        // At most maxLength - 1 chars are kept; past that the char is dropped with no repaint.
        if ( string.length() < maxLength - 1 ) {
            string.insert(cursorPosition, c);
            if(passString != null){
              // Masks only the chars already before the cursor; the new char stays visible until
              // the next insert or the delay in actionPerformed masks it.
              fillStars(cursorPosition);
              passString.insert(cursorPosition, c);
            }
            cursorPosition++;
            calculateTextBounds();
            resetCursor();
            asapRepaint();
        }
    }

    /**
     * Removes the char before the cursor from both buffers; at position 0 nothing is deleted but
     * the view still refreshes.
     */
    public void deleteChar() {
        if (cursorPosition >= 1) {
            cursorPosition--;
            string.deleteCharAt(cursorPosition);
              if(passString != null)
                passString.deleteCharAt(cursorPosition);
        }
        calculateTextBounds();
        resetCursor();
        asapRepaint();
        lastKeyIndex = -1;
    }

    public boolean isFocusable() {
        return true;
    }

    public String getString() {
        return string.toString();
    }

     /**
      * Returns the unmasked password, or null for fields without passString.
      */
     public String getPasswordString() {
        return passString == null ? null : passString.toString();
    }

    
    
    /**
     * Replaces both buffers, puts the cursor after the text and masks the whole text at once for
     * passwords; it doesn't repaint.
     */
    public void setString(String text) {
        string = new StringBuffer(maxLength);
        if(type == TYPE_PASSWORD)
           passString = new StringBuffer(maxLength);
        if (text != null && !text.equals("")) {
            string.append(text);
            cursorPosition = text.length();
            if(passString != null){
              fillStars(cursorPosition);
              passString.append(text);
            }
        }else{
            cursorPosition = 0;
        }
        lastKeyIndex = -1;
           calculateTextBounds();
    }

    public boolean isCursor() {
        return cursor;
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    /**
     * Refreshes innerBounds first, then returns a new rectangle built from textBounds and the
     * inner origin.
     */
    public Rectangle getTextBounds(){
        innerBounds = getRenderer().getInnerBounds(this);
        return new Rectangle(textBounds, innerBounds.x, innerBounds.y);
    }

    
}
