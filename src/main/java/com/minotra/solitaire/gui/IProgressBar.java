/*
 * A button that animates while processing: each default-animation tick advances its renderer one
 * step and fires ACTION_PERFORMED. The constructor registers the bar as the superclass animation
 * listener, and the overridden setAnimationListener stores outside listeners separately, so the
 * bar stays registered while every animation event is still relayed on.
 */
package com.minotra.solitaire.gui;

import com.minotra.solitaire.gui.event.ActionEvent;
import com.minotra.solitaire.gui.event.ActionListener;

public class IProgressBar extends IButton implements ActionListener {

    // status
    private boolean processing=false;
    private int status=0;
    private ActionListener populateAnimationListener;
    // renderers
    private IProgressBarRenderer progressBarRenderer;
    // ctor
    public IProgressBar(IProgressBarRenderer renderer) {
        super(renderer);
        // Calls the superclass method directly, because the override below would only store the
        // listener.
        super.setAnimationListener(this);
        progressBarRenderer=renderer;
    }

    public boolean isProcessing() {
        return processing;
    }

    /**
     * A repaint is requested only when the state actually changes; stop mirrors this.
     */
    public void start(){
        if(!processing){
            asapRepaint();
        }        
        processing=true;
    }
    
    public void stop() {
        if(processing){
            asapRepaint();
        }
        processing=false;
    }    
 
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
     
    public void setAnimationListener(ActionListener animationListener) {
        this.populateAnimationListener=animationListener;
    }

    public void actionPerformed(ActionEvent e) {
        switch (e.getEvent()) {
            case ActionEvent.ACTION_ON_DEFAULT_ANIMATION:
                if (isProcessing()) {                    
                    progressBarRenderer.nextStep(this);                    
                    invokeEvent(getActionListener(), ActionEvent.ACTION_PERFORMED);
                }
                break;
            default:
        }
        // Runs for every event, whether or not the bar is processing.
        invokeEvent(populateAnimationListener, e.getEvent());
    }
}
