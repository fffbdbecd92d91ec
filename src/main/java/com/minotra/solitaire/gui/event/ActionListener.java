/*
 * Callback that receives each ActionEvent a component dispatches to it.
 */
package com.minotra.solitaire.gui.event;

public interface ActionListener {	
	public void actionPerformed(ActionEvent e);
}
