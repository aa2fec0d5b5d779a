/*
 * Base class for vertical menus of MenuItem rows placed below the title area. Up and down change
 * selectedIndex and start a scroll of 2 px per frame that onFrame runs until the selected row is
 * centred or the list end is reached. Left and right go to the selected item. layoutItems must run
 * after items is set; slideIn and slideOut then move the rows in and out from the right in a
 * staggered cascade. The static background and title helpers here are also used by the other
 * menus.
 */
package Menu;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScrollMenu extends MenuScreen
{
	//control states
	private int state=0;
	
	//display variables
	public int x=0;
	public int y=0;
	public int width=ScreenHolder.screenWidth;
	public int height=ScreenHolder.screenHeight;
	static{Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);}
	public static final Font titleFont=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static final Font textFont=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	//information
	public String title=null;
	public MenuItem[] items=null;
	public int selectedIndex=0;
	
	//soft keys drawn on the right and left
	protected int rightKey=0;
	protected int leftKey=1;
	
	//constructor; place items lower than the title
	public ScrollMenu()
	{
		//screen area
		x=0;
		y=72;
		width=ScreenHolder.screenWidth;
		// The item area starts at y 72 and leaves 16 px at the bottom, so a 208 px screen gets a
		// 120 px area.
		height=ScreenHolder.screenHeight-y-16;
	}
	
	//input
	public final void setUpPressed(boolean b){
		switch(state){
		case 0:
			// At the first item the index is clamped and no scroll starts. Otherwise state 2 moves
			// the rows down.
			selectedIndex--;
			if (selectedIndex<0){
				selectedIndex=0;
			}else{
				state=2;
			}
			break;
		}
	}
	public final void setDownPressed(boolean b){
		switch(state){
		case 0:
			selectedIndex++;
			if (selectedIndex>=items.length){
				selectedIndex=items.length-1;
			}else{
				state=1;
			}
			break;
		}
	}
	public void setLeftPressed(boolean b){
		switch(state){
		case 0:
			// Only forwarded while idle. This assumes items is non-empty.
			items[selectedIndex].previous(b);
			break;
		}
	}
	public void setRightPressed(boolean b){
		switch(state){
		case 0:
			items[selectedIndex].next(b);
			break;
		}
	}
	public void onSelect(boolean screenFlash){}
	
	//initialize item positions
	public final void layoutItems()
	{
		int dY=y;
		for(int i=0;i<items.length;i++)
		{
			// Items start off-screen to the right; slideIn slides them in.
			items[i].x=x+width;
			items[i].y=dY;
			// Rows are stacked with 2 px between them.
			dY+=items[i].height+2;
		}
	}
	//fit items within the given area
	public final boolean fitItems()
	{
		// If the last row ends above the area's bottom, all rows move down. If the first row
		// starts below the area's top, all rows move up. It returns false after either correction,
		// and onFrame uses that to stop scrolling.
		MenuItem left=items[0];
		MenuItem right=items[items.length-1];
		
		boolean fit=true;
		int d;
		//last item first
		if((d=(y+height)-(right.y+right.height))>0)
		{
			for(int i=0;i<items.length;i++) items[i].y+=d;
			fit=false;
		}
		//first item
		if((d=left.y-(y))>0)
		{
			for(int i=0;i<items.length;i++) items[i].y-=d;
			fit=false;
		}
		
		return fit;
	}
	
	//scrolling
	public final long getTime(){return 16;}
	public final boolean canScrollUp(){return false;}
	public final boolean slideIn()
	{
		boolean scrolling=false;
		int stride=15;
		for(int i=0;i<items.length;i++)
		{
			// A row moves 15 px left if it is the first row, if the row above has reached its
			// resting x, or if it trails the row above by more than 15 px. This keeps the rows
			// following each other in a cascade.
			if (i==0||!(items[i-1].x>x+width-items[i-1].width)||items[i].x>items[i-1].x+stride)
			{
				items[i].x-=stride;
			}
			// Rows rest right-aligned at x+width-item.width. For a 176 px area and a 100 px item
			// that is x 76. The method returns true while any row is still short of its rest.
			if (items[i].x<=x+width-items[i].width)
			{
				items[i].x=x+width-items[i].width;
			}
			else
			{
				scrolling=true;
			}
		}
		repaintNow();
		return scrolling;
	}
	public boolean slideOut()
	{
		boolean scrolling=false;
		int stride=15;
		for(int i=0;i<items.length;i++)
		{
			// Mirrors slideIn, moving rows right until they reach x+width. A row waits for the row
			// above to leave or to get more than 15 px ahead.
			if (i==0||!(items[i-1].x<x+width)||items[i-1].x>items[i].x+stride)
			{
				items[i].x+=stride;
			}
			if (items[i].x>x+width)
			{
				items[i].x=x+width;
			}
			else
			{
				scrolling=true;
			}
		}
		repaintNow();
		return scrolling;
	}
	public final void onFrame()
	{
		MenuItem item=items[selectedIndex];
		// Down scrolling stops once the selected row's centre has risen above the middle of the
		// area, or when fitItems had to pull the list back. Up scrolling is the reverse.
		int centerY=(height>>1)+y;
		switch(state)
		{
		case 1://down
			for(int i=0;i<items.length;i++) items[i].y-=2;
			if (!fitItems()||(centerY>item.y+(item.height>>1))){
				state=0;
			}
			break;
		case 2://up
			for(int i=0;i<items.length;i++) items[i].y+=2;
			if (!fitItems()||(centerY<item.y+(item.height>>1))){
				state=0;
			}
			break;
		}
		
		repaintNow();
	}
	
	//draw services
	public static final void drawBackground(Graphics g)
	{
		drawBackground(g,0);
	}
	public static final void drawBackground(Graphics g,int y)
	{
		GameState gs=GameState.getInstance();
		g.setColor(0);
		g.fillRect(0, 0, ScreenHolder.screenWidth, ScreenHolder.screenHeight);
		if(gs.introImage!=null)
		{
			g.drawImage(gs.introImage, 0, 0, Graphics.TOP|Graphics.LEFT);
		}
		if(gs.titleImage!=null)
		{
			// The title image is centred horizontally with its top at y, which is 0 in the
			// one-argument form.
			g.drawImage(gs.titleImage, ScreenHolder.screenWidth>>1, y, Graphics.TOP|Graphics.HCENTER);
		}
	}
	public static final void drawTitle(Graphics g,String title)
	{
		//draw asset
		GameState gs;
		if((gs=GameState.getInstance()).titleImage!=null)
		{
			// Drawn a second time here with its bottom edge at y 70, so screens that use drawTitle
			// get the image just above the item area.
			g.drawImage(gs.titleImage, ScreenHolder.screenWidth>>1, 70, Graphics.HCENTER|Graphics.BOTTOM);
		}
		//draw text
		if(title==null) return;
		// The text top is 70 minus half of the image height plus the font height. For a 40 px
		// image and a 16 px font the top is 42, which centres the text at 50, the middle of the
		// image. Outline mask 0x00 draws no outline.
		g.setFont(titleFont);
		// With no title image the text is centred on y 70.
		drawOutlinedText(g, title, ScreenHolder.screenWidth>>1, 70-(((gs.titleImage==null?0:gs.titleImage.getHeight())+titleFont.getHeight())>>1),
				Graphics.TOP|Graphics.HCENTER,
				0xffff00, 0x444444, 0x00);
	}
	public final void drawItems(Graphics g)
	{
		//set menu area
		g.setClip(x, y, width, height);
		//draw items
		for(int i=0;i<items.length;i++)
		{
			items[i].paint(g, i==selectedIndex);
		}
	}
	public void paint(Graphics g)
	{
		drawBackground(g);
		drawTitle(g,title);
		drawItems(g);
		// The center key tile is 2 on the first item, 4 on the last and 3 in between. With a
		// single item it is 2.
		int centerKey=3;
		if(selectedIndex==0)
		{
			centerKey=2;
		}
		else if(selectedIndex==items.length-1)
		{
			centerKey=4;
		}
		drawSoftKeys(g,rightKey,centerKey,leftKey);
	}
}
