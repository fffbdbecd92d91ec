/*
 * A renderer that can also advance a progress bar's animation by one step per call.
 */
package com.minotra.solitaire.gui;

public interface IProgressBarRenderer extends Renderer {

    public void nextStep(IProgressBar progressBar);
}
