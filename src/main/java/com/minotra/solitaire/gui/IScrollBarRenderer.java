/*
 * Supplies the renderers an IScrollBar uses for its container and its three buttons.
 */
package com.minotra.solitaire.gui;

public interface IScrollBarRenderer {

    public Renderer getButtonUpRenderer();
    public Renderer getButtonDownRenderer();
    public Renderer getScrollRenderer();
    public Renderer getContainerRenderer();

}
