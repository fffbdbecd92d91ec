package com.minotra.solitaire.fx;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Manager handling playing of sound effects.
 */
public class SoundManager
{
  // Constants

  /** Default volume */
  public static final int KDefVolume = 100; 

  // Following values are media types
  public static final byte KSTMIDI = 0;   //!< MIDI media type
  public static final byte KSTWAV  = 1;   //!< WAVE media type

  // Following flags are sound effect playing flags
  public static final byte KSfxFlgPlayIn2ndChannel = 0x01; //!< Use 2nd channel
  public static final byte KSfxFlgPlayIn3rdChannel = 0x02; //!< Use 3rd channel
  public static final byte KSfxFlgResumeAfterInterrupt  = 0x04; //!< Resume after interruption


  // Static constants

  /**
   * Channel number
   */
  private final static int iChannelCnt = 3;

  /**
   * Player list for all sound effects w/ ID.
   */
  private Player[] iPlayerList;

  /**
   * Flag list, which is used for some choices.
   */
  private byte[] iSfxFlagList;

  /**
   * If initialize is done.
   */
  private boolean iIsInitialized;

  /**
   * Is sound turned on?
   */
  private boolean iIsSoundOn = true;

  /**
   * Volume
   */
  private int[] iVolume = new int[iChannelCnt];

  /**
   * Player list in current channels.
   */
  private Player[] iPlayer = new Player[iChannelCnt];

  /**
   * Last played number in current channels.
   * Assumed, that each effect is played once in a given channel.
   */
  private int[] iLastPlayed = new int[iChannelCnt];

  
  // Public methods
  
  /**
   * Construct sound manager.
   */
  public SoundManager(int iInstance){
	  // Counts down from iChannelCnt - 1 to 0, setting full volume and "nothing played" (-1) on
	  // every channel.
	  for(int i=iChannelCnt; i-- != 0; ) {
	      iVolume[i] = KDefVolume;
		  iLastPlayed[i] = -1;
		}    
  }

  // Private methods
  
  /*
   * Initialize a given Player for given player file.
   */
  private Player InitializePlayer(Player aPlayer,
                                  String aFileName){
    // A failed create or realize yields null; that effect then stays silent and Play returns false
    // for it.
    try{
      // create player
      aPlayer = Manager.createPlayer(aFileName);

      // realize the player
      aPlayer.realize();
    } catch(Throwable e){
      // close player in case it was opened
      if (aPlayer != null)
        aPlayer.close();
      aPlayer = null;
    }
    return aPlayer;
  }

  /*
   * Initialize a sound effect.
   */
  private boolean InitializeSfx(int aSfxId, String aFileName){
    // Holds one player per effect id; a null entry means loading failed or the effect was
    // released.
    Player pl = iPlayerList[aSfxId];
    iPlayerList[aSfxId] = InitializePlayer(pl, aFileName);
    // check results
    pl = iPlayerList[aSfxId];
    if (pl == null){ // initialization failed
      return false;
    }
    return true;
  }

  /*
   * Release a sound effect.
   */
  private void ReleaseSfx(int aSfxId){
    // The channel is chosen as Play chooses it; the 3rd-channel flag wins.
    byte flags = iSfxFlagList[aSfxId];
    int channelId = 0;
    if ((flags & KSfxFlgPlayIn2ndChannel) != 0)
      channelId = 1;
    if ((flags & KSfxFlgPlayIn3rdChannel) != 0)
      channelId = 2;

    // When the effect is the one last played in its channel, the channel player is stopped and
    // dropped first; the effect's own player is closed in either case.
    if (iLastPlayed[channelId] == aSfxId){
      iLastPlayed[channelId] = -1;
      Stop(channelId);
    }
    if (iPlayerList[aSfxId] != null) {
      iPlayerList[aSfxId].close();
    }
    iPlayerList[aSfxId] = null;
  }

    /**
    * Release everything
    */
  public void Release(){
    if (iIsInitialized){
      // release every player from PlayerList
      for (int i=0; i<iSfxFlagList.length; i++){
        ReleaseSfx(i);
      }
      // release flag list
      iSfxFlagList = null;
      iIsInitialized = false;
    }
  }

  /**
   * Initializes PlayList.
   * @param aFileNames  array of file names to sound effect files w/ ID.
   *                    ID is an order in the array.
   * @param aFlags      array of flags for sound effects w/ ID.
   * @return true if there was no error.
   */
  public boolean LoadPlayList(String[] aFileNames, byte[] aFlags){
    // Releases the previous list first, so players from it are not left open.
    Release();
    iSfxFlagList = aFlags;
    // aFlags must be at least as long as aFileNames, since Play and ReleaseSfx index the flags by
    // effect id.
    iPlayerList  = new Player[aFileNames.length];

    // Initialize all files from list.
    for (int i=0; i<aFileNames.length; i++){
      // A file that fails to load leaves a null slot; the method still returns true.
      InitializeSfx(i, aFileNames[i]);
    }
    
    iIsInitialized = true;
    return true;
  }

	/**
	 * Replaces a sound effect in the PlayList for given SfxID. Use
	 * LoadPlayList() whenever possible.
	 * @param aSfxId
	 *            sound effect ID.
	 * @param aFileName
	 *            file name of new sound effect.
	 * @param aFlags
	 *            flags for new sound effect.
	 * @return true if there was no error.
	 */
  public boolean ChangeSfxInPlayList(int aSfxId, String aFileName, byte aFlags){
    // PlayList has to be initialized
    if (!iIsInitialized)
      return false;

    // aSfxId must already be inside the loaded list; the ids are not bounds-checked.
    ReleaseSfx(aSfxId);
    iSfxFlagList[aSfxId] = aFlags;
    return InitializeSfx(aSfxId, aFileName);
  }

  /**
   * Plays sound effect with given ID looped N times. It is assumed, that each
   * instance of sfx ID is played once.
   * @param aSfxId
   *            ID of sound effect to be played.
   * @param aRepeat
   *            loop count passed to the player.
   * @return false if the player could not be started.
   */
  public boolean Play(int aSfxId, int aRepeat){
    boolean res = true;

    // Returns true while sound is off or nothing is loaded, so callers see no failure.
    if (!iIsSoundOn)
      return res;

    // nothing to play before the PlayList is initialized
    if (!iIsInitialized)
      return res;

    // get the channel id
    int channelId = 0;
    if ((iSfxFlagList[aSfxId] & KSfxFlgPlayIn2ndChannel) != 0)
      channelId = 1;
    // The 3rd-channel flag wins when both channel flags are set.
    if ((iSfxFlagList[aSfxId] & KSfxFlgPlayIn3rdChannel) != 0)
      channelId = 2;
    
    // if this channel is shut off, don't start playing
    if(iVolume[channelId] == 0){
    	// A muted channel reports success without starting anything.
    	return true;
    }
    
    // Switching effect stops the old player; replaying the same effect rewinds the current player
    // instead.
    if (iLastPlayed[channelId] != aSfxId){
      // stop current effect playing in the channel
      Stop(channelId);
      // get new player
      iPlayer[channelId] = iPlayerList[aSfxId];

    } else {
      //Reset the track 
      try{
        iPlayer[channelId].stop();
        // Rewinds to the start so a repeated effect restarts from the beginning; errors are
        // ignored.
        iPlayer[channelId].setMediaTime(-1);
      } catch(Throwable e){
      }
    }

    if (iPlayer[channelId] == null){
      return false;
    }

    // set loop count
    iPlayer[channelId].setLoopCount(aRepeat);

    try
    {
      // prefetch
      iPlayer[channelId].prefetch();

      // set channel volume
      VolumeControl volCtrl = (VolumeControl) iPlayer[channelId].getControl("VolumeControl");
      // Volume is applied only where the player exposes a VolumeControl.
      if (volCtrl != null)
        volCtrl.setLevel(iVolume[channelId]);

      // start effect
      iPlayer[channelId].start();
    } catch(Throwable e){
      // A start failure clears the channel's last-played id so the next call sets up the player
      // again.
      iLastPlayed[channelId] = -1;
      return false;
    }

    // set new state and effect id
    iLastPlayed[channelId] = aSfxId;
    return res;
  }

  /**
   * Stops all sound effects that are playing in all channels.
   */
  public void Stop(){
    for (int i = 0; i < iChannelCnt; i++)
      Stop(i);
  }

  /**
   * Stops a sound effects for given channel ID.
   * @param aChannelId
   *            ID of channel where sound effect should be stopped.
   */
  public void Stop(int aChannelId){
    if (iPlayer[aChannelId] != null){
      // stop effect playing in the channel
      try
      {
        int state = iPlayer[aChannelId].getState();
        // Only realized or started players are stopped; every other player is left as it was.
        if (state == Player.REALIZED || state == Player.STARTED)
          iPlayer[aChannelId].stop();
      } catch(Throwable e){
      }

      // The channel forgets both its player and its last-played id, so the next Play picks the
      // player up again.
      iPlayer[aChannelId] = null;
      iLastPlayed[aChannelId] = -1;
    }
  }

  /**
   * Switches sound ON or OFF.
   * @param aOn
   *            boolean
   *            turns sound on or off
   *            <ul>
   *            <li>true - turns on sound if this has been turned off
   *            <li>false - turns off sound if this is now on
   *        </ul>
   */
  public void SetSoundOn(boolean aOn){
    iIsSoundOn = aOn;
    if (!iIsSoundOn)
      Stop();
  }

  /**
   * Returns if sound is turned on or off in this media.
   * @return true if sound is currently turned on.
   */
  public boolean IsSoundOn(){
    return iIsSoundOn;
  }


  /**
   * Sets volume for given channel. Volume is set in range from 0 - off,
   * 100 - full volume
   */
  public void SetVolume(int aChannelId, int aLevel){
    // Levels are clamped to 0..100, e.g. 150 becomes 100 and -5 becomes 0.
    if (aLevel < 0)
      aLevel = 0;
    else if (aLevel > 100)
      aLevel = 100;

    iVolume[aChannelId] = aLevel;

    Player player = iPlayer[aChannelId];
    // A new level reaches the player right away only while it is started; otherwise it is stored
    // and applied on the next Play.
    if (player == null || player.getState() != Player.STARTED)
      return;

    // A level of 0 stops the channel rather than setting the control to zero.
    if (aLevel != 0){
      VolumeControl volCtrl = (VolumeControl) player.getControl("VolumeControl");
      if (volCtrl != null)
        volCtrl.setLevel(iVolume[aChannelId]);
    } else {
      // stop channel if level is 0
      Stop(aChannelId);
    }
  }

  /**
   * Gets actual volume for given channel. Volume is set in range from 0 - off,
   * 100 - full volume.
   */
  public int GetVolume(int aChannelId){
    return iVolume[aChannelId];
  }

}
