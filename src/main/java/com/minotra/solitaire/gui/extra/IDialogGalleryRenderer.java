/*
 * Supplies the renderers for the gallery dialog's frame, picture-number text, locked notice, back
 * key and two paging arrows; the picture itself is drawn by this renderer directly.
 */
package com.minotra.solitaire.gui.extra;

import com.minotra.solitaire.gui.Renderer;

public interface IDialogGalleryRenderer extends Renderer {

	public Renderer getDialogRenderer();
	public Renderer getInfoPicNumRenderer();
	public Renderer getInfoLockedRenderer();
	public Renderer getButtonBackRenderer();
	public Renderer getButtonMoveLeftRenderer();
	public Renderer getButtonMoveRightRenderer();
	
}
