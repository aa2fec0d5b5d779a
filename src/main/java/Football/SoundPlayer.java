/*
 * Plays five short AMR sound effects, with at most one running at a time. Each player is created
 * and realized once up front. Playing stops and deallocates the previous player, then prefetches
 * and starts the new one and records it as current. Sound is skipped while the first option equals
 * 1, and a player left null by failed creation is ignored.
 */
package Football;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer {
	private Player kickPlayer, cheerPlayer, whistlePlayer1, whistlePlayer2, whistlePlayer3;
	private Player current;
	
	public SoundPlayer(){
		try{
			kickPlayer = Manager.createPlayer(getClass().getResourceAsStream("/kick.amr"),
			  "audio/amr");
			if (kickPlayer != null) kickPlayer.realize();
			cheerPlayer = Manager.createPlayer(getClass().getResourceAsStream("/cheer.amr"),
			  "audio/amr");
			if (cheerPlayer != null) cheerPlayer.realize();
			whistlePlayer1 = Manager.createPlayer(getClass().getResourceAsStream("/whistle1.amr"),
			  "audio/amr");
			if (whistlePlayer1 != null) whistlePlayer1.realize();
			whistlePlayer2 = Manager.createPlayer(getClass().getResourceAsStream("/whistle2.amr"),
			  "audio/amr");
			if (whistlePlayer2 != null) whistlePlayer2.realize();
			whistlePlayer3 = Manager.createPlayer(getClass().getResourceAsStream("/whistle3.amr"),
			  "audio/amr");
			if (whistlePlayer3 != null) whistlePlayer3.realize();
		}catch (MediaException e){e.printStackTrace();
		}catch (IOException e) {e.printStackTrace();}
		}
	
	  private synchronized void play(Player p) {
		  // Options start at 1, so sound stays off until options[0] holds another value.
		  if (Data.SaveData.instance.options[0]==1 || p == null)
			  return;
		  try{
		    if (current != null){
		    current.stop();
		    current.deallocate();
		    }
		    // deallocate returns a player to the realized state, so prefetch is needed before each
		    // start.
		    p.prefetch();
		    p.start();
		    current = p;
		}
		catch(MediaException e){ e.printStackTrace(); }
	  }
	  
	  public synchronized final void stop(){
		  if (current == null)
			  return;
		  // Only stops; the next play call still deallocates this player.
		  try{ current.stop(); }
		  catch(MediaException e){ e.printStackTrace(); }
	  }
	  
	  public final void playKick(){
	    play(kickPlayer);
		}
	  
	  public final void playCheer(){
	    play(cheerPlayer);
		}
	  
	  public final void playWhistle1(){
	    play(whistlePlayer1);
		}
	  
	  public final void playWhistle2(){
	    play(whistlePlayer2);
		}
	  
	  public final void playWhistle3(){
	    play(whistlePlayer3);
		}
	
}
