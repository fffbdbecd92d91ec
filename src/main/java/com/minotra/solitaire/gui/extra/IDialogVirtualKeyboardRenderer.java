/*
 * Supplies the renderers and width that IDialogVirtualKeyboard uses to build and lay out its keys.
 */
package com.minotra.solitaire.gui.extra;

import com.minotra.solitaire.gui.ITextEditRenderer;
import com.minotra.solitaire.gui.Renderer;

public interface IDialogVirtualKeyboardRenderer extends Renderer {
	public ITextEditRenderer getTextEditRenderer();
	public Renderer getButtonRenderer();
	public Renderer getDialogRenderer();
	public int getDialogWidth();
}
