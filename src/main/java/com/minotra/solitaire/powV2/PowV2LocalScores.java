/*
 * Keeps the player's own scores in memory and persists them through the RMSHandler callbacks that
 * RMSConnect calls. All games share one Vector, in which each game's items are kept in rank order
 * with scorePos numbered from 1. insertScoreItem maintains that order and getScoresForGame filters
 * it. load reads fields in the order save and setDefault write them: device id, name, facebook id,
 * google id, score count, then gameId, userName and scoreValue per score.
 */
package com.minotra.solitaire.powV2;

import com.minotra.solitaire.rms.RMSHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class PowV2LocalScores implements RMSHandler
{
	/**
	 * Items of different games may interleave; only the relative order within one game matters.
	 */
	private Vector scores = null;
	
	public int userDeviceId = 0;
	public String userName = "me";
	public int facebookId = 0;
	public int googleId = 0;
	
	public PowV2LocalScores()
	{
		scores = new Vector();
	}
	
	/**
	 * Returns null rather than an empty Vector when the game has no scores, and keeps the stored
	 * order.
	 */
	public Vector getScoresForGame(final int gameId)
	{
		Vector scoresForGame = null;
		
		final int scoresCount = scores.size();
		
		for(int i=0; i<scoresCount; i++)
		{
			if(((PowV2ScoreItem)scores.elementAt(i)).gameId == gameId)
			{
				if(scoresForGame == null)
					scoresForGame = new Vector();
				
				scoresForGame.addElement(scores.elementAt(i));
			}
		}
		
		return scoresForGame;
	}
	
	/**
	 * With desc true, higher values rank first; with false, lower values do. The new item goes
	 * before the first same-game item it strictly beats, so ties rank after existing equal scores.
	 * For example, with desc and stored 500 and 300, inserting 400 gives positions 500=1, 400=2,
	 * 300=3.
	 */
	public void insertScoreItem(PowV2ScoreItem scoreItem, boolean desc)
	{
		final int count = scores.size();
		PowV2ScoreItem siTmp;
		
		boolean noScoreForGame = true;
		
		for(int i=0; i<count; i++)
		{
			siTmp = (PowV2ScoreItem)scores.elementAt(i);
			
			if(scoreItem.gameId == siTmp.gameId){
				noScoreForGame = false;
				break;
			}
		}
		
		if(noScoreForGame == false)
		{
			for(int i=0; i<count; i++)
			{
				siTmp = (PowV2ScoreItem)scores.elementAt(i);
				
				if(siTmp.gameId == scoreItem.gameId)
				{					
					if(desc == true && siTmp.scoreValue < scoreItem.scoreValue){
						scores.insertElementAt(scoreItem, i);
						break;
					}else if(desc == false && siTmp.scoreValue > scoreItem.scoreValue){
						scores.insertElementAt(scoreItem, i);
						break;
					}
				}
			}
			// a score that no stored one is beaten by comes last
			if(!scores.contains(scoreItem))
				scores.addElement(scoreItem);
			
			// Renumbers every item of this game after the insert.
			int pos = 1;
			
			for(int i=0; i<scores.size(); i++)
			{
				siTmp = (PowV2ScoreItem)scores.elementAt(i);
				
				if(siTmp.gameId == scoreItem.gameId)
				{					
					siTmp.scorePos = pos;
					pos++;
				}
			}
		}
		else
		{			
			scoreItem.scorePos = 1;			
			scores.addElement(scoreItem);
		}
	}

	@Override
	public void load(DataInputStream dis, String rmsName) throws IOException 
	{
		userDeviceId = dis.readInt();
		userName = dis.readUTF();
		facebookId = dis.readInt();
		googleId = dis.readInt();
		
		// Clearing first makes load replace the list rather than append to it.
		scores.removeAllElements();
		
		final int localScoresCount = dis.readInt();
		PowV2ScoreItem score;
		
		for(int i=0; i<localScoresCount; i++)
		{
			score = new PowV2ScoreItem();
			score.gameId = dis.readInt();
			score.userName = dis.readUTF();
			score.scoreValue = dis.readInt();
			// the scores of a game are stored in their order
			Vector scoresForGame = getScoresForGame(score.gameId);
			// Position is one more than the number of same-game items already read, so the third
			// stored item of a game gets 3.
			score.scorePos = scoresForGame == null ? 1 : scoresForGame.size() + 1;
			
			scores.addElement(score);
		}
	}

	@Override
	public void save(DataOutputStream dos, String rmsName) throws IOException 
	{
		// Write order must match what load reads back.
		dos.writeInt(userDeviceId);
		dos.writeUTF(userName);
		dos.writeInt(facebookId);
		dos.writeInt(googleId);
		
		final int localScoresCount = scores.size();
		dos.writeInt(localScoresCount);
		PowV2ScoreItem score;
		
		for(int i=0; i<localScoresCount; i++)
		{
			score = (PowV2ScoreItem)scores.elementAt(i);
			dos.writeInt(score.gameId);
			dos.writeUTF(score.userName);
			dos.writeInt(score.scoreValue);
		}
	}

	@Override
	public void setDefault(DataOutputStream dos, String rmsName) throws IOException 
	{
		// The default record holds an empty name, so loading it replaces the constructor's "me".
		dos.writeInt(0);	// userDeviceId
		dos.writeUTF("");	// userName
		dos.writeInt(0);	// facebookId
		dos.writeInt(0);	// googleId
		dos.writeInt(0);	// localScoresCount
	}
}
