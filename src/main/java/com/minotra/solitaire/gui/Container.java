/*
 * Keeps an ordered list of child components and routes focus, keys, pointer input, painting and
 * animation through them. A child added without an id gets one from a counter kept by this
 * container, and the first and last child are cached again after each change to the list. Focus
 * steps forward or backward over focusable children, either wrapping inside this container or
 * handing the move to the parent; in most paths a changed focus fires a focus-change action event
 * and a repaint. Painting clips children to the inner view and merges what they repainted. A
 * pointer press picks the topmost child that is hit, and that child then gets the drags and the
 * release.
 */
package com.minotra.solitaire.gui;

import com.minotra.solitaire.gui.event.ActionEvent;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Container extends Component {
    /**
     * Index order is focus order and painting order, while pointer hits are tested from the last
     * child back to the first; getComponents hands out this same Vector, so edits made through it
     * skip setFirstLast.
     */
    protected Vector childs = new Vector();

    private BoundsManager boundsManager = null;

    private boolean isFocusable = true;

    private Component focus;

    private Component first = null;

    private Component last = null;

    private short helpId = -1;

    /**
     * Pre-incremented before use, so the first generated id is 2, then 3, and so on.
     */
    private int firstFreeComponentId = 1;

    private Graphics graphics;

    private Rectangle innerView;

    /**
     * Set by asapRepaint and cleared when paint starts, so it is true at the end of paint only if
     * a repaint was asked for while children were painting.
     */
    private boolean requestRepaintDuringRepaint;

    public Container(Renderer renderer, Graphics g) {
        super(renderer);
        this.graphics = g;
    }

    public Container(Renderer renderer, Graphics g, boolean isFocusable) {
        this(renderer, g);
        this.isFocusable = isFocusable;
    }

    private int getFirstFreeChildId() {
        return ++firstFreeComponentId;
    }

    /**
     * Appends the child, links its parent, gives it a generated id only if its id is -1, and
     * returns the id it ends up with.
     */
    public int add(Component component) {
        childs.addElement(component);
        component.setParent(this);

        int childId = component.getComponentId();
        if (childId == -1) {
            childId = getFirstFreeChildId();
            component.setComponentId(childId);
        }

        // With no focus yet, this picks the first focusable child from index 0; if there is none,
        // the request goes up to a parent Container.
        if (focus == null) transferFocus();

        if (component.isVisible()) asapRepaint();

        setFirstLast();

        return childId;
    }

    /**
     * Same steps as add, but at index pos; Vector.insertElementAt throws if pos is negative or
     * greater than the size.
     */
    public int insert(int pos, Component component) {
        childs.insertElementAt(component, pos);
        component.setParent(this);

        int childId = component.getComponentId();
        if (childId == -1) {
            childId = getFirstFreeChildId();
            component.setComponentId(childId);
        }

        if (focus == null) transferFocus();

        if (component.isVisible()) asapRepaint();
        
        setFirstLast();

        return childId;
    }

    public Vector getComponents() {
        return childs;
    }
    
    /**
     * Must run after every change to childs, because getFirstChild and getLastChild return these
     * cached fields, not the list.
     */
    private void setFirstLast() {
        if (childs.isEmpty()) {
            first = null;
            last = null;
        } else {
            first = (Component) childs.elementAt(0);
            last = (Component) childs.elementAt(childs.size() - 1);
        }
        
    }
    
    public Component getFirstChild() {
        return first;
    }
    
    public Component getLastChild() {
        return last;
    }

    public void remove(Component component) {
        if (component != null) {
            // Focus moves off the component before it leaves the list; if it is the only focusable
            // child, the wrap lands on it again, which is why focus is cleared below.
            if (focus == component) transferFocus();

            if (childs.removeElement(component)) {
                component.setParent(null);
                asapRepaint();
            }

            if (focus == component) focus = null;

            setFirstLast();
        }
    }

    /**
     * Swaps the Vector and clears focus, first and last; old children keep their parent link.
     */
    public void removeAll() {
        // Requests no repaint.
        childs = new Vector();
        focus = null;
        setFirstLast();
    }

    /**
     * Depth-first search that tests each child before descending into it; ids come from each
     * container's own counter, so nested containers can repeat an id and the first match in child
     * order wins; returns null if nothing matches.
     */
    public Component getComponentById(int id) {
        Enumeration e = childs.elements();
        Component c;

        while (e.hasMoreElements()) {
            c = (Component) e.nextElement();
            if (c.getComponentId() == id) return c;

            if (c instanceof Container) {
                c = ((Container) c).getComponentById(id);
                if (c != null) return c;
            }
        }

        return null;
    }

    public void transferFocus() {
        transferFocus(true);
    }

    /**
     * Example: children A (focusable), B (not), C (focusable) with focus on A; the search starts
     * at index 1, skips B and focuses C. From C the search starts at 3 and finds nothing, so with
     * onlyInContainer true focus wraps to A, and with false the parent's transferFocus runs while
     * focus stays on C.
     */
    public void transferFocus(boolean onlyInContainer) {
        Component c;
        Component currentFocus = focus;

        if (childs.size() == 0) {
            focus = null;

            // An empty container cannot hold focus, so the move is passed to the parent Container.
            if (getParent() instanceof Container) getParent().transferFocus();

        } else {
            if (focus != null) {
                int index = childs.indexOf(focus);

                if (index != -1) {
                    c = getFirstFocusableComponent(index + 1, 1);

                    if (c == null) {
                        if (getParent() != null && onlyInContainer == false) {
                            getParent().transferFocus();
                        } else {
                            focus = null;
                            focus = getFirstFocusableComponent(0, 1);

                            if (focus != currentFocus) {
                                invokeEvent(getActionListener(), ActionEvent.ACTION_ON_CHANGE_FOCUS);
                                asapRepaint();
                            }
                        }
                    } else {
                        focus = c;

                        if (focus != currentFocus) {
                            invokeEvent(getActionListener(), ActionEvent.ACTION_ON_CHANGE_FOCUS);
                            asapRepaint();
                        }
                    }
                } else {
                    // Focus points to a component no longer in the list, so the search restarts at
                    // index 0.
                    focus = getFirstFocusableComponent(0, 1);

                    if (focus != currentFocus) {
                        invokeEvent(getActionListener(), ActionEvent.ACTION_ON_CHANGE_FOCUS);
                        asapRepaint();
                    } else if (focus == null) {
                        if (getParent() instanceof Container) getParent().transferFocus();
                    }
                }
            } else {
                focus = getFirstFocusableComponent(0, 1);

                if (focus != currentFocus) {
                    invokeEvent(getActionListener(), ActionEvent.ACTION_ON_CHANGE_FOCUS);
                    asapRepaint();
                } else if (focus == null) {
                    if (getParent() instanceof Container) getParent().transferFocus();
                }
            }
        }
    }

    /**
     * Unlike transferFocus, this never asks the parent when no child is focusable; focus just ends
     * up null.
     */
    public void transferFocusToFirst() {
        Component currentFocus = focus;

        if (childs.size() == 0) {
            focus = null;

        } else {
            focus = getFirstFocusableComponent(0, 1);

            if (focus != currentFocus) {
                invokeEvent(getActionListener(), ActionEvent.ACTION_ON_CHANGE_FOCUS);
                asapRepaint();
            }
        }
    }

    /**
     * Does nothing for a component that is not a child; a non-focusable target passes focus to the
     * next focusable child after it, or to null if none follows.
     */
    public void transferFocusTo(Component component) {
        Component currentFocus = focus;

        if (childs.contains(component)) {
            focus = getFirstFocusableComponent(childs.indexOf(component), 1);

            if (focus != currentFocus) {
                invokeEvent(getActionListener(), ActionEvent.ACTION_ON_CHANGE_FOCUS);
                asapRepaint();
            }
        }
    }

    public void transferFocusBackward() {
        transferFocusBackward(true);
    }

    /**
     * Mirror of transferFocus: it searches toward index 0, and a wrap lands on the last focusable
     * child.
     */
    public void transferFocusBackward(boolean onlyInContainer) {
        Component c;
        Component currentFocus = focus;

        if (childs.size() == 0) {
            focus = null;

            if (getParent() instanceof Container) getParent().transferFocusBackward();
        } else {
            if (focus != null) {
                int index = childs.indexOf(focus);

                if (index != -1) {
                    c = getFirstFocusableComponent(index - 1, -1);

                    if (c == null) {
                        if (getParent() != null && onlyInContainer == false) {
                            getParent().transferFocusBackward();
                        } else {
                            focus = null;

                            focus = getFirstFocusableComponent(getComponents().size() - 1, -1);

                            if (focus != currentFocus) {
                                invokeEvent(getActionListener(), ActionEvent.ACTION_ON_CHANGE_FOCUS);
                                asapRepaint();
                            }
                        }
                    } else {
                        focus = c;

                        if (focus != currentFocus) {
                            invokeEvent(getActionListener(), ActionEvent.ACTION_ON_CHANGE_FOCUS);
                            asapRepaint();
                        }
                    }
                } else {
                    focus = getFirstFocusableComponent(childs.size() - 1, -1);

                    if (focus != currentFocus) {
                        invokeEvent(getActionListener(), ActionEvent.ACTION_ON_CHANGE_FOCUS);
                        asapRepaint();
                    } else if (focus == null) {
                        if (getParent() instanceof Container) getParent().transferFocusBackward();
                    }
                }
            } else {
                focus = getFirstFocusableComponent(childs.size() - 1, -1);

                if (focus != currentFocus) {
                    invokeEvent(getActionListener(), ActionEvent.ACTION_ON_CHANGE_FOCUS);
                    asapRepaint();
                } else if (focus == null) {
                    if (getParent() instanceof Container) getParent().transferFocusBackward();
                }
            }
        }
    }

    /**
     * Walks from index from by step until it leaves 0..size-1; from = -1 or from = size returns
     * null at once, e.g. index - 1 when focus is on the first child.
     */
    private Component getFirstFocusableComponent(int from, int step) {
        for (int i = from; i >= 0 && i < childs.size(); i += step) {
            if (((Component) childs.elementAt(i)).isFocusable()) return ((Component) childs.elementAt(i));
        }

        return null;
    }

    public Component getFocus() {
        return focus;
    }

    /**
     * -1 when there is no focus or the focused component is no longer in the list.
     */
    public int getFocusIndex() {
        return childs.indexOf(focus);
    }

    /**
     * Shifts this container's bounds by the offset and recurses into child containers, which shift
     * themselves; leaf children with null bounds are skipped, but this container's own bounds are
     * not checked for null.
     */
    public void move(int x, int y) {
        Component c;

        this.getBounds().x += x;
        this.getBounds().y += y;

        Enumeration e = childs.elements();
        while (e.hasMoreElements()) {
            c = (Component) e.nextElement();
            if (c instanceof Container) {
                ((Container) c).move(x, y);
            } else {
                if (c.getBounds() != null) {
                    c.getBounds().x += x;
                    c.getBounds().y += y;
                }
            }
        }
    }

    public Graphics getGraphics() {
        return graphics;
    }

    /**
     * Marks this container and each direct child; child containers pass the request on through
     * this same override, so the whole subtree is marked.
     */
    public void asapRepaint() {
        requestRepaintDuringRepaint = true;
        
        super.asapRepaint();

        if (childs != null) {
            Enumeration e = childs.elements();
            while (e.hasMoreElements())
                ((Component) e.nextElement()).asapRepaint();
        }
    }

    protected Rectangle paint(Graphics g, Rectangle v) {
        // Cleared first so that only requests made during this pass trigger the repaint at the
        // end.
        requestRepaintDuringRepaint = false;
        
        Component c;

        super.paint(g, v);


        // Children are clipped to the part of v that overlaps the renderer's inner bounds, or the
        // full bounds when there is no renderer; no overlap leaves innerView null.
        if (getRenderer() == null) {
            innerView = v.getIntersectsRectangle(getBounds());
        } else {
            innerView = v.getIntersectsRectangle(getRenderer().getInnerBounds(this));
        }

        Enumeration e = childs.elements();
        while (e.hasMoreElements()) {
            c = (Component) e.nextElement();
            if (c.needRepaint() && c.isVisible()) {
                // Children flagged this way paint against their own bounds and ignore the
                // container's clip, so they can draw outside it.
                if (c.isSuppresContainerView()) {
                    if (c.paint(g, c.getBounds()) != null) {
                        // The bounds each child repainted are merged into repaintedBounds, which
                        // starts as a copy of the first one when it is still null.
                        if (repaintedBounds == null) {
                            repaintedBounds = new Rectangle(c.getRepaintedBounds());
                        } else {
                            repaintedBounds.merge(c.getRepaintedBounds());
                        }
                    }
                } else {
                    if (innerView != null && c.paint(g, innerView) != null) {
                        if (repaintedBounds == null) {
                            repaintedBounds = new Rectangle(c.getRepaintedBounds());
                        } else {
                            repaintedBounds.merge(c.getRepaintedBounds());
                        }
                    }
                }
            }

            // Runs for every child, painted or not.
            c.repaintDone();
        }

        
        
        
        // A repaint asked for while children painted is scheduled again so the next pass draws it.
        if (requestRepaintDuringRepaint) asapRepaint();
        
        return repaintedBounds;
    }

    /**
     * True if this component or any direct child needs a repaint; child containers answer for
     * their own subtrees through this override.
     */
    public boolean needRepaint() {
        if (!super.needRepaint()) {
            Enumeration e = childs.elements();
            Component c;
            while (e.hasMoreElements()) {
                c = (Component) e.nextElement();
                if (c.needRepaint()) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    protected void updateAnimationSuppresContainerView(){
        updateAnimation(true);
    }

    protected void updateAnimation(){
        updateAnimation(false);
    }
    
    /**
     * With suppresContainerView true, only components flagged isSuppresContainerView animate, but
     * child containers are always entered, with the same filter, so flagged descendants are reached.
     */
    protected void updateAnimation(boolean suppresContainerView) {
        // Equivalent to !suppresContainerView || isSuppresContainerView().
        if (!suppresContainerView || (suppresContainerView && this.isSuppresContainerView())){
            super.updateAnimation();
        }

        Component c;
        Enumeration e = childs.elements();

        while (e.hasMoreElements()) {
            c = (Component) e.nextElement();

            // Child containers are always entered, even invisible ones, while leaf children are
            // skipped when invisible or, under the filter, when not flagged.
            if (c instanceof Container) ((Container) c).updateAnimation(suppresContainerView);
            else if (c.isVisible() && ( !suppresContainerView || (suppresContainerView && c.isSuppresContainerView())) ) c.updateAnimation();
        }
    }

    /**
     * Keys go only to the focused child; returns false when nothing has focus.
     */
    public boolean handleKey(short keyEvent, int keyCode, int gameAction) {
        if (focus != null) {
            return focus.handleKey(keyEvent, keyCode, gameAction);
        } else {
            return false;
        }
    }

    public boolean isFocusable() {
        return isFocusable;
    }

    public short getHelpId() {
        return helpId;
    }

    public void setHelpId(short helpId) {
        this.helpId = helpId;
    }
    
    /**
     * Set by pointerPressed to the child that took the press, or to this container, so drags and
     * the release go to the same target; cleared on release.
     */
    private Component selectedComponent;
    /**
     * Always returns true, so a parent's loop stops at this container whenever the point lies in
     * its bounds, even if no child or listener handled the release.
     */
    public boolean pointerReleased(int x, int y){
        Component comp;
        boolean process = false;
        
        for(int i=childs.size()-1; i >=0; i--){
            comp = (Component)childs.elementAt(i);
            
            // Only the component that took the press sees its pressed flag set, so a release over
            // another child tells that child the press started elsewhere.
            if (comp == selectedComponent) comp.setPointerPressedFlag(true);
            else comp.setPointerPressedFlag(false);
                    
            if (comp.getBounds() != null && comp.getBounds().contains(x, y) && comp.pointerReleased(x,y)){
                process = true;
                break;
            }
        }
        
        if (!process && getActionListener() != null && getBounds() != null && getBounds().contains(x,y) ) {
            if (this == selectedComponent) super.setPointerPressedFlag(true);
            else super.setPointerPressedFlag(false);
            
            super.pointerReleased(x,y);
        }

        selectedComponent = null;
        
        return true;
    }

    /**
     * Children are tested from last to first, so a later child that was painted on top gets the
     * press before an earlier child under it.
     */
    public boolean pointerPressed(int x, int y){
        Component comp;
        boolean process = false;
        
        for(int i=childs.size()-1; i >=0; i--){
            comp = (Component)childs.elementAt(i);
            if (comp.getBounds() != null && comp.getBounds().contains(x, y)){
                if (comp.pointerPressed(x,y)){
                    selectedComponent = comp;
                    process = true;
                    break;
                }
            }
        }
        
        if (!process && getActionListener() != null && getBounds() != null && getBounds().contains(x,y) ) {
            super.pointerPressed(x,y);
            selectedComponent = this;
        }
        
        return true;
    }

    /**
     * Drags follow the pressed component whatever the coordinates; with no press taken they are
     * ignored.
     */
    public boolean pointerDragged(int x, int y){
        if (selectedComponent == this) {
            super.pointerDragged(x, y);
        } else if (selectedComponent != null){
            selectedComponent.pointerDragged(x,y);
        }
        
        return true;
    }

    public BoundsManager getBoundsManager() {
        return boundsManager;
    }

    public void setBoundsManager(BoundsManager boundsManager) {
        this.boundsManager = boundsManager;
    }
}
