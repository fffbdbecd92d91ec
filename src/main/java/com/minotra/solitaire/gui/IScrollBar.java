/*
 * A scroll bar built as a container of two arrow buttons and a slider button, mapping an integer
 * pos in the range min to max onto a pixel offset along the track between the arrows, and back.
 * setBounds runs calculateBounds, which lays out the arrows, derives the track length and slider
 * size, and then calls calculateScroller to place the slider. Arrow clicks step pos by scrollStep,
 * while slider drags set the offset and derive pos from it. Both paths fire
 * ACTION_ON_VALUE_CHANGED to the bar's own listener. Changing min, max or pos moves the slider but
 * does not resize it; slider size changes only in calculateBounds.
 */
package com.minotra.solitaire.gui;

import com.minotra.solitaire.gui.event.ActionEvent;
import com.minotra.solitaire.gui.event.ActionListener;

import javax.microedition.lcdui.Graphics;

public class IScrollBar extends Container implements ActionListener {

    /**
     * vertical orientation
     */
    public static final short SCROLLBAR_VERTICAL = 0;
    /**
     * horizontal orientation
     */
    public static final short SCROLLBAR_HORIZONTAL = 1;
    public static final int DEFAULT_SCROLL_STEP = 30;
    /**
     * Track length between the two arrow buttons along the bar's axis, set in calculateBounds.
     */
    private int scrollbarSize;
    private int sliderSize;
    /**
     * Slider start measured from the end of the up/left button, from 0 to scrollbarSize minus
     * sliderSize.
     */
    private int currentOffset;
    /**
     * Distance from the slider corner to the pointer at press time, so a drag moves the slider
     * without it jumping under the pointer.
     */
    private int pointerPressedOffsetX;
    private int pointerPressedOffsetY;
    private int scrollStep = DEFAULT_SCROLL_STEP;
    private int min = 0;
    private int max = 100;
    private int pos = 0;
    /**
     * Read only in calculateBounds; when false the arrows get zero length and the track spans the
     * whole bar, and a change takes effect on the next layout.
     */
    boolean arrowButtons = true;
    private short orientation;
    private IButton buttonLeftUp;
    private IButton buttonRightDown;
    private IButton buttonScroll;
    /**
     * When true the slider keeps its renderer minimum size regardless of the range.
     */
    private boolean constantSliderSize;

    public IScrollBar(IScrollBarRenderer renderer, Graphics g, short orientation) {
        super(renderer.getContainerRenderer(), g, false);

        this.orientation = orientation;
        // left or up button
        buttonLeftUp = new IButton(renderer.getButtonUpRenderer());
        buttonLeftUp.setActionListener(this);
        add(buttonLeftUp);
        // right or down button
        buttonRightDown = new IButton(renderer.getButtonDownRenderer());
        buttonRightDown.setActionListener(this);
        add(buttonRightDown);
        // slider
        buttonScroll = new IButton(renderer.getScrollRenderer());
        buttonScroll.setActionListener(this);
        add(buttonScroll);
        constantSliderSize = false;

    }

    public boolean isArrowButtons() {
        return arrowButtons;
    }

    public void setArrowButtons(boolean arrowButtons) {
        this.arrowButtons = arrowButtons;
    }

    public int getScrollStep() {
        return scrollStep;
    }

    public void setScrollStep(int scrollStep) {
        this.scrollStep = scrollStep;
    }

    public void setBounds(Rectangle bounds) {
        super.setBounds(bounds);
        calculateBounds();
    }

    public void calculateBounds() {
        Rectangle bounds = getBounds();
        if (bounds != null) {
            Rectangle minBounds = getRenderer().getMinBounds(this);
            if (orientation == SCROLLBAR_VERTICAL) {
                minBounds = buttonLeftUp.getRenderer().getMinBounds(buttonLeftUp);
                if (!arrowButtons) {
                    // A zero arrow length leaves the up button with no height, so the track starts
                    // at the bar's top.
                    minBounds.height = 0;
                }
                buttonLeftUp.setBounds(new Rectangle(getBounds().x, getBounds().y, getBounds().width, minBounds.height));
                minBounds = buttonRightDown.getRenderer().getMinBounds(buttonRightDown);
                if (!arrowButtons) {
                    minBounds.height = 0;
                }
                buttonRightDown.setBounds(new Rectangle(getBounds().x, getBounds().getBottom() - minBounds.height, getBounds().width, minBounds.height));
                minBounds = buttonScroll.getRenderer().getMinBounds(buttonScroll);
                // The track is what remains between the arrows, e.g. bar height 200 with 20-pixel
                // arrows gives 180.
                scrollbarSize = getBounds().height - buttonLeftUp.getBounds().height - buttonRightDown.getBounds().height;
                setSliderSize(minBounds.height);
            } else {
                minBounds = buttonLeftUp.getRenderer().getMinBounds(buttonLeftUp);
                if (!arrowButtons) {
                    minBounds.width = 0;
                }
                buttonLeftUp.setBounds(new Rectangle(getBounds().x, getBounds().y, minBounds.width, getBounds().height));
                minBounds = buttonRightDown.getRenderer().getMinBounds(buttonRightDown);
                if (!arrowButtons) {
                    minBounds.width = 0;
                }
                buttonRightDown.setBounds(new Rectangle(getBounds().getRight() - minBounds.width, getBounds().y, minBounds.width, getBounds().height));
                minBounds = buttonScroll.getRenderer().getMinBounds(buttonScroll);
                scrollbarSize = getBounds().width - buttonLeftUp.getBounds().width - buttonRightDown.getBounds().width;
                setSliderSize(minBounds.width);
            }
            // The slider can be placed only after the track and slider sizes are known.
            calculateScroller();
        }
    }

    /**
     * recaltulates the slider/scroll by using the scroll position
     */
    private void calculateScroller() {
        if (getBounds() != null) {
            currentOffset = getCurrentOffset();
            if (orientation == SCROLLBAR_VERTICAL) {
                buttonScroll.setBounds(new Rectangle(getBounds().x, buttonLeftUp.getBounds().getBottom() + currentOffset, getBounds().width, sliderSize));
            } else {
                buttonScroll.setBounds(new Rectangle(buttonLeftUp.getBounds().getRight() + currentOffset, getBounds().y, sliderSize, getBounds().height));
            }
        }
    }

    /**
     * Grows the slider by the track pixels left over once every range value has one pixel, capped
     * at half the track. Example: track 180, minimum 20, range 100 gives 160 > 100, so the slider
     * is 80. With range 20 the slider would be 160, so the cap makes it 90.
     */
    private void setSliderSize(int minSize) {
        sliderSize = minSize;
        if (!constantSliderSize && scrollbarSize - minSize > max - min) {
            sliderSize = scrollbarSize - (max - min);
            // limit to the half of scroll size
            if (sliderSize > scrollbarSize / 2) {
                sliderSize = scrollbarSize / 2;
            }
        }
    }

    public void setConstantSliderSize(boolean constantSize) {
        this.constantSliderSize = constantSize;
    }

    /**
     * calculates the current offset of the slider
     * by using the scroll position
     * @return the current offset
     */
    private int getCurrentOffset() {
        // Fixed point ×1000 keeps the fraction of the step. Example: free track 90, range 100,
        // step 900, pos 50 gives 45. pos == max is pinned to the end so rounding cannot leave a
        // gap. pos is counted from min, so pos == min is the track start.
        int currentOffset;
        // An empty range keeps the slider at the track start.
        if (max - min == 0) {
            currentOffset = 0;
        } else {
            int step = ((scrollbarSize - sliderSize) * 1000) / (max - min);
            if (pos == max) {
                currentOffset = scrollbarSize - sliderSize;
            } else {
                currentOffset = ((pos - min) * step) / 1000;
            }
        }
        return currentOffset;
    }

    /**
     * vice verse to the getCurrentOffset
     * @return the current scroll position
     */
    private int getPosFromCurrentOffset() {
        int pos;
        if (max - min == 0 || scrollbarSize <= sliderSize) {
            pos = min;
        } else {
            // Inverse of getCurrentOffset: the offset's share of the free track, counted from min.
            // With no free track the slider cannot move, so pos stays at min.
            pos = min + (currentOffset * (max - min)) / (scrollbarSize - sliderSize);
        }
        return pos;
    }

    /**
     * Arrow buttons react only to ACTION_PERFORMED; the slider reacts only to pointer press and
     * drag.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getComponent() == buttonLeftUp) {
            switch (e.getEvent()) {
                case ActionEvent.ACTION_PERFORMED:
                    scrollLeftUp(scrollStep);
                    break;
            }
        } else if (e.getComponent() == buttonRightDown) {
            switch (e.getEvent()) {
                case ActionEvent.ACTION_PERFORMED:
                    scrollRightDown(scrollStep);
                    break;
            }
        } else if (e.getComponent() == buttonScroll) {
            switch (e.getEvent()) {
                case ActionEvent.ACTION_ON_POINTER_PRESSED:
                    pointerPressedOffsetX = e.getPointerX() - buttonScroll.getBounds().x;
                    pointerPressedOffsetY = e.getPointerY() - buttonScroll.getBounds().y;
                    break;
                case ActionEvent.ACTION_ON_POINTER_DRAGGED:
                    if (orientation == SCROLLBAR_HORIZONTAL) {
                        // A target start before the current slider start is clamped at the track
                        // start; otherwise it is clamped so the slider end stays within the track.
                        // Example: arrow edge 20, grab offset 5, pointer 60 gives start 55 and
                        // offset 35.
                        if (e.getPointerX() - pointerPressedOffsetX < buttonLeftUp.getBounds().getRight() + currentOffset) {
                            if (e.getPointerX() - pointerPressedOffsetX > buttonLeftUp.getBounds().getRight()) {
                                currentOffset = e.getPointerX() - pointerPressedOffsetX - buttonLeftUp.getBounds().getRight();
                            } else {
                                currentOffset = 0;
                            }
                            buttonScroll.setBounds(new Rectangle(buttonLeftUp.getBounds().getRight() + currentOffset, getBounds().y, sliderSize, getBounds().height));
                        } else {
                            if (e.getPointerX() - pointerPressedOffsetX < buttonLeftUp.getBounds().getRight() + scrollbarSize - buttonScroll.getBounds().width) {
                                currentOffset = e.getPointerX() - pointerPressedOffsetX - buttonLeftUp.getBounds().getRight();
                            } else {
                                currentOffset = scrollbarSize - buttonScroll.getBounds().width;
                            }
                            buttonScroll.setBounds(new Rectangle(buttonLeftUp.getBounds().getRight() + currentOffset, getBounds().y, sliderSize, getBounds().height));
                        }
                    } else {
                        if (e.getPointerY() - pointerPressedOffsetY < buttonLeftUp.getBounds().getBottom() + currentOffset) {
                            if (e.getPointerY() - pointerPressedOffsetY > buttonLeftUp.getBounds().getBottom()) {
                                currentOffset = e.getPointerY() - pointerPressedOffsetY - buttonLeftUp.getBounds().getBottom();
                            } else {
                                currentOffset = 0;
                            }
                            buttonScroll.setBounds(new Rectangle(getBounds().x, buttonLeftUp.getBounds().getBottom() + currentOffset, getBounds().width, sliderSize));
                        } else {
                            if (e.getPointerY() - pointerPressedOffsetY < buttonLeftUp.getBounds().getBottom() + scrollbarSize - buttonScroll.getBounds().height) {
                                currentOffset = e.getPointerY() - pointerPressedOffsetY - buttonLeftUp.getBounds().getBottom();
                            } else {
                                currentOffset = scrollbarSize - buttonScroll.getBounds().height;
                            }
                            buttonScroll.setBounds(new Rectangle(getBounds().x, buttonLeftUp.getBounds().getBottom() + currentOffset, getBounds().width, sliderSize));
                        }
                    }
                    // pos is rebuilt from the dragged offset, and setPos then re-places the slider
                    // from pos, which can snap it. With a free track of 90, range 100 and offset
                    // 35, pos becomes 38 and the slider returns to offset 34.
                    asapRepaint();
                    setPos(getPosFromCurrentOffset());
                    invokeEvent(getActionListener(), ActionEvent.ACTION_ON_VALUE_CHANGED);
                    break;
            }
        }
    }

    /**
     * At max this does nothing and fires no event; otherwise pos is clamped to max, e.g. pos 90
     * with step 30 and max 100 gives 100. scrollLeftUp mirrors this at min.
     */
    private void scrollRightDown(int scrollStep) {
        if (pos < max) {
            if (pos + scrollStep < max) {
                pos = pos + scrollStep;
            } else {
                pos = max;
            }
            calculateScroller();
            asapRepaint();
            invokeEvent(getActionListener(), ActionEvent.ACTION_ON_VALUE_CHANGED);
        }
    }

    private void scrollLeftUp(int scrollStep) {
        if (pos > min) {
            if (pos - scrollStep > min) {
                pos = pos - scrollStep;
            } else {
                pos = min;
            }
            calculateScroller();
            asapRepaint();
            invokeEvent(getActionListener(), ActionEvent.ACTION_ON_VALUE_CHANGED);
        }
    }

    public int getMin() {
        return min;
    }

    /**
     * pos is not clamped and the slider is not resized here; only its position is recomputed, and
     * setMax behaves the same.
     */
    public void setMin(int min) {
        this.min = min;
        calculateScroller();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        calculateScroller();
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
        calculateScroller();
    }
}
