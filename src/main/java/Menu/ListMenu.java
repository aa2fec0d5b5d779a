/*
 * Team picker that wraps a ScrollList under the title from string 8, passing keys, key repeat,
 * timing and frames through to the list. Choosing a team stores it as team 0, resets the
 * tournament round and opens TeamPairMenu; back returns to MainMenu.
 */
package Menu;

import Data.SaveData;

import javax.microedition.lcdui.Graphics;

public final class ListMenu extends MenuScreen
{
	//resources
	private ScrollList list;
	
	//singleton implementation and constructor
	private static ListMenu instance=null;
	public final static ListMenu getInstance()
	{
		if(instance==null)
		{
			instance=new ListMenu();
		}
		return instance;
	}
	private ListMenu()
	{
		// The list is placed below the title area, at x 5 and y 82, and is screenWidth-5 wide.
		// String 9 is passed to it.
		list=new ScrollList(5, 82, ScreenHolder.screenWidth-5, StringTable.getInstance().get(9));
	}
	
	//actions
	public final void activate(){
		// Choosing a team restarts from round 0, so TeamPairMenu.getInstance builds a fresh
		// shuffle.
		SaveData.instance.setTeam(0, list.getSelected());
		SaveData.instance.tournamentRound=0;
		ScreenHolder.getInstance().setNextScreen(TeamPairMenu.getInstance());
	}
	public final void onSelect(boolean screenFlash){activate();}
	public final boolean repeatsKeys(){return list.repeatsKeys();}
	public final long getTime(){return list.getTime();}
	public final void goBack(){ScreenHolder.getInstance().setNextScreen(MainMenu.getInstance());}
	public final void onKeyReleased(int keyCode){list.onKeyReleased(keyCode);}
	public final void setRightPressed(boolean b){list.setRightPressed(b);}
	public final void setLeftPressed(boolean b){list.setLeftPressed(b);}
	public final void onFrame(){list.onFrame();}
	
	//drawing
	public final void paint(Graphics g)
	{
		ScrollMenu.drawBackground(g);
		ScrollMenu.drawTitle(g,StringTable.getInstance().get(8));
		drawSoftKeys(g,0,5,1);
		
		//list field/highlight
		list.paint(g);
	}
	
	public final void onHide()
	{
		// Clearing the singleton makes the next visit build a new list.
		instance=null;
		// Also drops the small flag sheet, which FriendlyMenu reloads.
		GameState.getInstance().smallFlagSheet=null;
	}
}
