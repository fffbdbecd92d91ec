/*
 * Keeps the focused child of a scrollable layer in view and filters its pointer actions. Key
 * handling, and every focus move through the three transfer methods, end in scrollToFocusedItem,
 * which shifts the content until the focused child lies inside the canvas. The two adapt methods
 * size the scroll area from the children's outer edges. The wasDragged flag is set by one call to
 * actionPerformed and read by the next, so the click that ends a drag is swallowed.
 */
package com.minotra.solitaire.gui;

import com.minotra.solitaire.gui.event.ActionEvent;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

public class ILayerList extends ILayer {
        
    /**
     * Set when a drag is forwarded and cleared by the next ACTION_PERFORMED, so exactly one click
     * after a drag is suppressed.
     */
    private boolean wasDragged = false;
    private boolean dragAndDrop = true;

    public ILayerList(Renderer renderer, Graphics g) {        
        super(renderer, g);
    }
    
    /**
     * Shifts the content by the distance the focused child sticks out past the canvas edge. Right
     * and bottom are checked before left and top, so a child larger than the canvas ends with its
     * left and top edges visible. With no focused child nothing moves.
     */
    public void scrollToFocusedItem(){
        if (canvas.getFocus()==null) return;
        Rectangle compBounds=canvas.getFocus().getBounds();
        Rectangle canvasBounds=canvas.getBounds();
        if (compBounds.getRight() > canvasBounds.getRight()) {            
            scroll(canvasBounds.getRight() - compBounds.getRight(), 0);
        }
        if (compBounds.getBottom() > canvasBounds.getBottom()) {
            scroll(0, canvasBounds.getBottom() - compBounds.getBottom());
        }
        if (compBounds.x < canvasBounds.x) {            
            scroll(canvasBounds.x - compBounds.x, 0);
        }
        if (compBounds.y < canvasBounds.y) {
            scroll(0, canvasBounds.y - compBounds.y);
        }
    }

    public boolean handleKey(short event, int keyCode, int gameAction) {
        boolean handled=true;
        // The superclass gets the key first; only when it reports the key handled and a child has
        // focus does the view follow that child.
        boolean retVal=super.handleKey(event, keyCode, gameAction);    
        if(retVal && canvas.getFocus()!=null){
            scrollToFocusedItem();
        }else if (event==KEY_PRESSED_EVENT && (gameAction==23 || keyCode==12 || keyCode==ICanvas.FN_KEY_ENTER)) {
            invokeEvent(getActionListener(), ActionEvent.ACTION_PERFORMED);                
        }else if (canvas.getFocus()==null && (gameAction==20 || gameAction==22 || keyCode==15 || keyCode==13)) {
            scroll(0, -10);
        }else if (canvas.getFocus()==null && (gameAction==19 || gameAction==21 || keyCode==9 || keyCode==11)) {
            scroll(0, +10);
        }else{
            // Anything not matched is reported unhandled so the caller can still act on it.
            handled=false;
        }
        return handled;
    }        
    
    /**
     * Scroll width is the rightmost child edge minus the canvas inner left edge, e.g. children
     * ending at 250 with inner x 10 give 240; with no children the result is minus the inner x.
     */
    public void adaptScrollWidth(){
        int maxRight = 0;        
        // The child vector is locked while it is enumerated, so code that synchronizes on the same
        // vector cannot change it mid-walk.
        synchronized (canvas.childs) {
            Enumeration e = canvas.childs.elements();
            while (e.hasMoreElements()) {
                Component c = (Component) e.nextElement();
                if (c.getBounds().getRight() > maxRight) {
                    maxRight = c.getBounds().getRight();
                }
            }    
        }
        setScrollWidth(maxRight - canvas.getRenderer().getInnerBounds(canvas).x);
    }

    public void adaptScrollHeight() {
        int maxBottom = 0;
        synchronized (canvas.childs) {
            Enumeration e = canvas.childs.elements();
            while (e.hasMoreElements()) {
                Component c = (Component) e.nextElement();
                if (c.getBounds().getBottom() > maxBottom) {
                    maxBottom = c.getBounds().getBottom();
                }
            }
        }
        setScrollHeight(maxBottom - canvas.getRenderer().getInnerBounds(canvas).y);
    }

    /**
     * Each transfer variant lets the superclass move focus first, then scrolls so the newly
     * focused child is visible.
     */
    public void transferCanvasFocus(){
        super.transferCanvasFocus();
        scrollToFocusedItem();
    }

    public void transferCanvasFocusBackward(){
        super.transferCanvasFocusBackward();
        scrollToFocusedItem();
    }
    
    public void transferCanvasFocusTo(Component c) {
        super.transferCanvasFocusTo(c);
        scrollToFocusedItem();
    }  
    
    public void disableDragAndDrop() {
        this.dragAndDrop = false;
    }
    
    /**
     * Only events whose source is the canvas are handled; all others are dropped. Drags pass on
     * only while drag and drop is enabled, and any other event passes on unchanged.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getComponent() == canvas) {
            if (e.getEvent() == ActionEvent.ACTION_ON_POINTER_DRAGGED) {                
                if (dragAndDrop) {
                    wasDragged = true;
                    super.actionPerformed(e);
                }
            }else{                
                if (e.getEvent() == ActionEvent.ACTION_PERFORMED) {
                   if (!wasDragged) {
                       super.actionPerformed(e);
                   }
                   wasDragged = false;
               }else{
                   super.actionPerformed(e);               
               }
            }
        }
    }           
}
