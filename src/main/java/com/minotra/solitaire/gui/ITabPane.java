/*
 * A container that shows a header button plus one page at a time from a list of pages. add records
 * every page but puts only the first into the container. Key presses on the focused header swap
 * the visible page by removing it and adding another. setBounds lays the header along the chosen
 * edge with tabSize as its thickness. index names the shown list entry and stays -1 until a page
 * is added.
 */
package com.minotra.solitaire.gui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ITabPane extends Container {

    /**
     * The page currently inside the container, always the list entry at index once one exists.
     */
    private Component tabPane;
    private int index=-1;
    public final static int LEFT=0;
    public final static int RIGHT=1;
    public final static int TOP=2;
    public final static int BOTTOM=3;
    private IButton tab;
    private int size,position;
    private Vector tabs;        
    
    public ITabPane(Renderer renderer, Graphics g, int tabSize, int position, int tabsComponentId) {
        super(renderer, g);
        tab = new IButton(renderer, true);
        tab.setComponentId(tabsComponentId);
        size = tabSize;
        this.position = position;
        tabs = new Vector();
        // The header joins the container before any page.
        super.add(tab);
    }

    /**
     * Always returns 0; a component added twice appears twice in the cycle.
     */
    public int add(Component component) {        
        if (tabs.isEmpty()) {            
            tabPane = component;
            super.add(component);
            index=0;
        }
        tabs.addElement(component);
        return 0;
    }
    
    public IButton getTabHeaderComponent() {
        return tab;
    }
    
    public int getActiveTabIndex(){
        return index;
    }

    public int getCountTab() {
        return tabs.size();
    }        
            
    /**
     * When the header has focus, moving along the header axis cycles through the pages, wrapping
     * at both ends. Moving toward the page hands focus on. These keys are reported as handled;
     * event 1 and any key not matched are refused.
     */
    public boolean handleKey(short event, int keyCode, int gameAction) {
        // With no focused child every key is refused; a focused page receives the key itself.
        if (getFocus() != null) {
            if (getFocus()!=tab) {
                return getFocus().handleKey(event, keyCode, gameAction);
            }else{
                if (event == KEY_RELEASED_EVENT) {
                    return false;
                }else if ( (gameAction==20 || keyCode == 15) && (position==LEFT || position==RIGHT)  || (gameAction==22 || keyCode == 13) && (position==TOP || position==BOTTOM)) {
                    // next tab
                    super.remove(tabPane);
                    if (index < tabs.size() - 1) {
                        index++;
                    } else {
                        index = 0;
                    }
                    tabPane = (Component) tabs.elementAt(index);
                    super.add(tabPane);
                }else if ((gameAction==19 || keyCode == 9) && (position==LEFT || position==RIGHT) || (gameAction==21 || keyCode == 11) && (position==TOP || position==BOTTOM)) {
                    // previous tab
                    super.remove(tabPane);
                    if (index > 0) {
                        index--;
                    } else {
                        index = tabs.size() - 1;
                    }
                    tabPane = (Component) tabs.elementAt(index);
                    super.add(tabPane);
                }else if (((gameAction==20 || keyCode == 15) && position==TOP) || ((gameAction==22 || keyCode == 13) & position==LEFT) || ((gameAction==19 || keyCode == 9) && position==BOTTOM) || ((gameAction==21 || keyCode == 11) & position==RIGHT)) {
                    super.transferFocus();
                }else{
                    return false;
                }
                return true;
            }
        }                   
        return false;
    }

    /**
     * Only the header is placed here; pages keep whatever bounds they are given elsewhere.
     * Example: bounds (0,0,240,300) with TOP and size 30 gives a header of (0,0,240,30), and
     * BOTTOM puts it at y 270. Any other position leaves the header untouched.
     */
    public void setBounds(Rectangle bounds) {
        super.setBounds(bounds);
        switch (position) {
            case LEFT:
                tab.setBounds(new Rectangle(bounds.x, bounds.y, size, bounds.height));
                break;
            case RIGHT:
                tab.setBounds(new Rectangle(bounds.getRight()-size, bounds.y, size, bounds.height));
                break;
            case TOP:
                tab.setBounds(new Rectangle(bounds.x, bounds.y, bounds.width, size));                
                break;
            case BOTTOM:
                tab.setBounds(new Rectangle(bounds.x, bounds.getBottom()-size, bounds.width, size));                
                break;
        }        
    }
}
