/*
 * Supplies the four renderers the enable-music dialog uses for its frame, its yes and no soft keys
 * and its question label.
 */
package com.minotra.solitaire.gui.extra;

import com.minotra.solitaire.gui.Renderer;

public interface IDialogEnableMusicRenderer extends Renderer {

	public Renderer getDialogRenderer();
	public Renderer getLeftButtonRenderer();
	public Renderer getRightButtonRenderer();
	public Renderer getQuestionLabelRenderer();
	
}
