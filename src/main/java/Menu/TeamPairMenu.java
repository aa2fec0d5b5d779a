/*
 * Shows the current tournament round as match-ups: SaveData.pool holds team indexes, with entries
 * 2k and 2k+1 forming pair k. Each pair is drawn as flag, three-letter name, dash, name, flag.
 * getInstance calls shuffleOrder on every call. At round 0 that builds a new random pool; in every
 * round it finds the user's team 0, makes its partner team 1 and sets tournament mode. Up and down
 * scroll when there are more pairs than visible rows; select opens FormationMenu and back returns
 * to MainMenu.
 */
package Menu;

import java.util.Random;
import java.util.Vector;

import Data.SaveData;
import Data.TileMap;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TeamPairMenu extends MenuScreen
{
	//resources
	public static final String labels[]={StringTable.getInstance().get(14),StringTable.getInstance().get(15),StringTable.getInstance().get(16),StringTable.getInstance().get(17)};
	private String shortNames[];
	private Font font;
	private int normalColor=0xfbfbfb;
	private int highlightColor=0xfbfb00;
	private TileMap layout;
	private int pairCount;
	private int gap=2;
	private int margin=2;
	private int rightX;
	private int visibleRows,rowHeight;
	private int scrollOffset=0;
	
	//singleton implementation and constructor
	private static TeamPairMenu instance=null;
	public final static TeamPairMenu getInstance()
	{
		if(instance==null)
		{
			instance=new TeamPairMenu();
		}
		instance.shuffleOrder();
		return instance;
	}
	private TeamPairMenu()
	{
		layout=GameState.getInstance().flagSheet;
		font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		rightX=ScreenHolder.getInstance().getWidth()-margin-layout.getTileWidth();
		shortNames=new String[SaveData.instance.names.length];
		for(int i=0;i<shortNames.length;i++)
		{
			// Assumes every team name has at least three characters.
			shortNames[i]=SaveData.instance.names[i].substring(0,3);
		}
		rowHeight=layout.getTileHeight()+gap;
		// The rows that fit between y 72 and the soft-key tile. With a 208 px screen, a 16 px tile
		// and a 20 px flag plus the 2 px gap, that is (208-16-72)/22 = 5.
		visibleRows=(ScreenHolder.screenHeight-GameState.getInstance().commandsImage.getTileHeight()-72)/rowHeight;
	}
	public final void shuffleOrder()
	{
		// The pool is shuffled only at round 0; later rounds keep the saved pool.
		if(SaveData.instance.tournamentRound==0)
		{
			//create vector
			SaveData.instance.pool=new Vector();
			Vector vector=new Vector();
			for(int i=0;i<SaveData.instance.names.length;i++)
			{
				vector.addElement(new Integer(i));
			}
			//shuffle
			Random r=new Random();
			while(vector.size()>0)
			{
				// The absolute remainder lies in 0..size-1. Taking and removing that element each
				// time makes the pool a random permutation of all team indexes.
				int ri=Math.abs(r.nextInt()%vector.size());
				SaveData.instance.pool.addElement(vector.elementAt(ri));
				vector.removeElementAt(ri);
			}
		}
		//refresh combatants
		pairCount=SaveData.instance.pool.size()/2;
		//set user's opponent
		for(int i=0;i<SaveData.instance.pool.size();i++)
		{
			if(((Integer)SaveData.instance.pool.elementAt(i)).intValue()==SaveData.instance.teams[0].group)
			{
				// An even position pairs with the next entry and an odd one with the previous
				// entry.
				if(i%2==0)
				{
					SaveData.instance.setTeam(1, ((Integer)SaveData.instance.pool.elementAt(i+1)).intValue());
				}
				else
				{
					SaveData.instance.setTeam(1, ((Integer)SaveData.instance.pool.elementAt(i-1)).intValue());
				}
			}
		}
		// With tournamentMode 1, FormationMenu's back goes to ListMenu instead of FriendlyMenu.
		SaveData.instance.tournamentMode=1;
	}
	
	//actions
	public final void activate(){ScreenHolder.getInstance().setNextScreen(FormationMenu.getInstance());}
	public final void onSelect(boolean screenFlash){activate();}
	public final long getTime(){return 0;}
	public final void drawPair(int a,int b,int y,Graphics g)
	{
		ScreenHolder.getInstance().clipScreen(g);
		g.setFont(font);
		//left
		g.setColor(normalColor);
		layout.drawTile(a, margin, y, g);
		// The user's team is drawn in yellow. The text top (2y+flagHeight-fontHeight)/2 centres
		// the font on the flag.
		drawOutlinedText(g, shortNames[a],  margin+gap+layout.getTileWidth(), (2*y+layout.getTileHeight()-font.getHeight())/2, Graphics.TOP|Graphics.LEFT, SaveData.instance.teams[0].group!=a?normalColor:highlightColor, 0x000000, 0xFF);
		//center
		drawOutlinedText(g, "-", ScreenHolder.getInstance().getWidth()/2, (2*y+layout.getTileHeight()-font.getHeight())/2, Graphics.TOP|Graphics.HCENTER, normalColor, 0x000000, 0xFF);
		//right
		drawOutlinedText(g, shortNames[b], rightX-gap, (2*y+layout.getTileHeight()-font.getHeight())/2, Graphics.TOP|Graphics.RIGHT, SaveData.instance.teams[0].group!=b?normalColor:highlightColor, 0x000000, 0xFF);
		g.drawString(shortNames[b], rightX-gap, (2*y+layout.getTileHeight()-font.getHeight())/2, Graphics.TOP|Graphics.RIGHT);
		layout.drawTile(b, rightX, y, g);
	}
	public final void drawPairs(Graphics g)
	{
		//main panel
		int maxRow=pairCount>visibleRows?scrollOffset+visibleRows:pairCount;
		for(int i=scrollOffset;i<maxRow;i++)
		{
			//coordinates
			int row=i-scrollOffset;
			int dY=72+row*rowHeight;
			//draw
			drawPair(((Integer)SaveData.instance.pool.elementAt(i*2)).intValue(), ((Integer)SaveData.instance.pool.elementAt(i*2+1)).intValue(), dY, g);
		}
	}
	public final void goBack(){ScreenHolder.getInstance().setNextScreen(MainMenu.getInstance());}
	/**
	 * scrollOffset stays within 0..pairCount-visibleRows.
	 */
	public final void setDownPressed(boolean b){if (scrollOffset+visibleRows<pairCount)scrollOffset++;repaintNow();}
	public final void setUpPressed(boolean b){if(scrollOffset>0)scrollOffset--;repaintNow();}
	
	//drawing
	public final void paint(Graphics g)
	{
		g.setFont(font);
		ScrollMenu.drawBackground(g);
		// labels has four entries, so tournamentRound must stay in 0..3.
		ScrollMenu.drawTitle(g,labels[SaveData.instance.tournamentRound]);
		drawPairs(g);
		int keys=5;
		if (visibleRows<pairCount)
		{
			// The center key is hidden (5) when all pairs fit. Otherwise it is 2 at the top, 4 at
			// the bottom and 3 in between.
			keys=scrollOffset==0?2:(scrollOffset+visibleRows>=pairCount?4:3);
		}
		drawSoftKeys(g,0,keys,1);
	}
	
	public final void onHide()
	{
		// The next getInstance builds a new instance and starts at scroll offset 0.
		instance=null;
	}
}
