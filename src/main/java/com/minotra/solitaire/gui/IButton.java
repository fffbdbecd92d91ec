/*
 * Button that holds an untyped image and responds to key presses only while its focusable flag is
 * set: some codes ask the parent container to move focus forward or backward, and the action codes
 * fire an action event to its listener.
 */
package com.minotra.solitaire.gui;

import com.minotra.solitaire.gui.event.ActionEvent;

public class IButton extends Component {


    private Object image;
    private boolean focusable;


    /**
     * Defaults to not focusable, so the button ignores keys and container focus traversal skips
     * it.
     */
    public IButton(Renderer renderer) {
        this(renderer, false);
    }

    public IButton(Renderer renderer, boolean focusable) {
        super(renderer);
        this.focusable = focusable;
    }

    /**
     * Release events and a non-focusable button return false; navigation keys return true whether
     * or not the parent moves focus, and they need a non-null parent.
     */
    public boolean handleKey(short keyEvent, int keyCode, int gameAction) {
        boolean handled = true;

        // gameAction and keyCode values are Android d-pad and digit key codes
        if (keyEvent != KEY_RELEASED_EVENT && focusable) {
            if (gameAction == 22 || gameAction == 20 || keyCode == 15 || keyCode == 13) {
                getParent().transferFocus();
            } else if (gameAction == 21 || gameAction == 19 || keyCode == 9 || keyCode == 11) {
                getParent().transferFocusBackward();
            } else {
                if (isFocusable() && getActionListener() != null && (gameAction == 23 || keyCode == 12 || keyCode == ICanvas.FN_KEY_ENTER)) {
                    invokeEvent(getActionListener(), ActionEvent.ACTION_PERFORMED);
                } else {
                    handled = false;
                }
            }
        } else {
            handled = false;
        }

        return handled;
    }

    public Object getImage() {
        return image;
    }

    public void setImage(Object image) {
        this.image = image;
    }

    public void setFocusable(boolean focusable){
        this.focusable = focusable;
    }

    public boolean isFocusable(){
        return focusable;
    }
}
