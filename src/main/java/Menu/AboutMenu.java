/*
 * Shows the about text that TextScreen loads from /texts/about.txt, under the title from string 7.
 * On back it goes to SettingsMenu while SaveData is dirty and to MainMenu otherwise.
 */
package Menu;

import Data.SaveData;

import javax.microedition.lcdui.Graphics;

public final class AboutMenu extends TextScreen
{
	//singleton implementation and constructor
	private static AboutMenu instance=null;
	public final static AboutMenu getInstance()
	{
		if(instance==null)
		{
			instance=new AboutMenu();
		}
		return instance;
	}
	private AboutMenu()
	{
		super("/texts/about.txt");
	}
	
	//drawing
	public final void paint(Graphics g)
	{
		ScrollMenu.drawBackground(g);
		ScrollMenu.drawTitle(g,StringTable.getInstance().get(7));
		super.paint(g);
		// -1 hides the right soft key, and the center key shows TextScreen's arrow state.
		drawSoftKeys(g,-1,getArrowState(),1);
	}
	
	public final void goBack(){
		if(SaveData.instance.dirty){
			ScreenHolder.getInstance().setNextScreen(SettingsMenu.getInstance());
		}else{
			ScreenHolder.getInstance().setNextScreen(MainMenu.getInstance());
		}
	}
}
