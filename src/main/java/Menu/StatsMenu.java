/*
 * Shows one centred, outlined line per SaveData message label with the matching playerData value,
 * starting at y 72 under the title from string 4. Back returns to MainMenu.
 */
package Menu;

import Data.SaveData;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class StatsMenu extends MenuScreen
{
	//resources
	private String labels[];
	private int rowY;
	private Font font;
	private int color=0xfbfbfb;
	
	//singleton implementation and constructor
	private static StatsMenu instance=null;
	public final static StatsMenu getInstance()
	{
		if(instance==null)
		{
			instance=new StatsMenu();
		}
		return instance;
	}
	private StatsMenu()
	{
		font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		rowY=72;
		// Labels and values are matched by index, so playerData must have at least as many entries
		// as messages.
		labels=SaveData.instance.messages;
	}
	
	//actions
	public final long getTime(){return 0;}
	public final void goBack(){ScreenHolder.getInstance().setNextScreen(MainMenu.getInstance());}
	private void drawStats(Graphics g)
	{
		g.setFont(font);
		for(int i=0;i<labels.length;i++)
		{
			drawOutlinedText(g, labels[i]+": "+SaveData.instance.playerData[i], ScreenHolder.screenWidth/2, rowY+i*(font.getHeight()), Graphics.TOP|Graphics.HCENTER, color, 0x000000, 0xFF);
		}
	}
	
	//drawing
	public final void paint(Graphics g)
	{
		ScrollMenu.drawBackground(g);
		ScrollMenu.drawTitle(g,StringTable.getInstance().get(4));
		drawStats(g);
		// Only the left soft key is drawn: -1 hides the right key and 5 hides the center key.
		drawSoftKeys(g,-1,5,1);
	}
}
