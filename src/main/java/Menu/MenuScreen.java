package Menu;

import javax.microedition.lcdui.Graphics;

public abstract class MenuScreen
{
	//availability
	public boolean enabled = true;
	
	//screen change
	public void onShow(){}
	public void onHide(){}
	
	//navigation
	public void onKey(int keyCode){}
	public void setUpPressed(boolean b){}
	public void setDownPressed(boolean b){}
	public void setLeftPressed(boolean b){}
	public void setRightPressed(boolean b){}
	public void onSelect(boolean s){}
	public void activate(){}
	public void goBack(){}
	
	//screen scrolling
	public boolean repeatsKeys(){return false;}
	public void onKeyReleased(int keyCode){}
	public abstract long getTime();
	public boolean canScrollUp(){return false;}
	public boolean slideIn(){return false;}
	public void onFrame(){}
	public boolean slideOut(){return false;}
	
	//drawing
	public abstract void paint(Graphics g);
	/**
	 * Draws the outline in color_ first, then the text in color on top; each set bit of dir adds a
	 * one-pixel offset copy, clockwise from bit 0x01 (up) to 0x80 (up-left), so 0xFF gives a full
	 * outline and 0x00 only the plain text.
	 */
	public static final void drawOutlinedText(Graphics g,String text,int x, int y,int anchor,int color, int color_,int dir)
	{
		// Null or empty text draws nothing, and the graphics color is left unchanged.
		if(text!=null&&text.length()>0)
		{
			g.setColor(color_);
			if((dir&0x01)!=0) g.drawString(text, x, y-1, anchor);
			if((dir&0x02)!=0) g.drawString(text, x+1, y-1, anchor);
			if((dir&0x04)!=0) g.drawString(text, x+1, y, anchor);
			if((dir&0x08)!=0) g.drawString(text, x+1, y+1, anchor);
			if((dir&0x10)!=0) g.drawString(text, x, y+1, anchor);
			if((dir&0x20)!=0) g.drawString(text, x-1, y+1, anchor);
			if((dir&0x40)!=0) g.drawString(text, x-1, y, anchor);
			if((dir&0x80)!=0) g.drawString(text, x-1, y-1, anchor);
			g.setColor(color);
			g.drawString(text, x, y, anchor);
		}
	}
	/**
	 * Codes -1 and 5 hide the left and right keys; the center key is hidden only by 5. The clip is
	 * reset to the whole screen first, so the keys are drawn even after a caller narrowed it to its
	 * own area.
	 */
	public static final void drawSoftKeys(Graphics g,int r,int m,int l)
	{
		//whole screen clip
		ScreenHolder.getInstance().clipScreen(g);
		
		//check for availability
		GameState gs;
		if((gs=GameState.getInstance()).commandsImage==null) return;
		
		//draw left
		switch(l)
		{
		case -1:case 5:
			break;
		default:
			int dX=0;
			int dY=ScreenHolder.screenHeight-gs.commandsImage.getTileHeight()-1;
			gs.commandsImage.drawTile(l, 1, dY, g);
			break;
		}
		
		//draw center
		if(m!=5)
		{
			// The center key is centered horizontally, e.g. width 240 and key width 40 give x=100.
			int dX=(ScreenHolder.screenWidth-gs.commandsImage.getTileWidth())>>1;
			int dY=ScreenHolder.screenHeight-gs.commandsImage.getTileHeight()-1;
			gs.commandsImage.drawTile(m, dX, dY, g);
		}
		
		//draw right
		switch(r)
		{
		case -1:case 5:
			break;
		default:
			int dX=ScreenHolder.screenWidth-gs.commandsImage.getTileWidth()-1;
			int dY=ScreenHolder.screenHeight-gs.commandsImage.getTileHeight()-1;
			gs.commandsImage.drawTile(r, dX, dY, g);
			break;
		}		
	}
	
	//helper methods
	public final void repaintNow()
	{
		ScreenHolder.getInstance().repaint();
		ScreenHolder.getInstance().serviceRepaints();
	}
}
