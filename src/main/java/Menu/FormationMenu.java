/*
 * Lets the player cycle through the formations in SaveData with left and right. Each formation is
 * shown as a label such as 4-4-2 between two arrows, above a dot preview drawn row by row over the
 * pitch image. All layout positions are computed once in the constructor, from the first label's
 * width and the arrow tile size. Select starts the match unless SaveData is dirty. Back either
 * applies the choice to the running match and returns to settings, or returns to the friendly or
 * tournament menu. onHide drops both the singleton and the image, so the next getInstance reloads
 * them.
 */
package Menu;

import Data.SaveData;
import Data.Team;
import Football.football;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class FormationMenu extends MenuScreen
{
	//GRAPHICS
	//fields
	private int imageX,rowY,imageWidth,imageHeight;
	private int boxX,valueX,buttonY,labelX,labelY;
	private String options[];
	private int selected;
	/**
	 * Fill colour of the formation label; it is outlined in black.
	 */
	private int color=0xfbfb00;
	//button properties
	private int pad=2;
	private int gap=2;
	/**
	 * Set by the left/right handlers and cleared in onKeyReleased, so an arrow looks pushed in
	 * while its key is held.
	 */
	private boolean leftPressed=false;
	private boolean rightPressed=false;
	//window fields
	private boolean visible=true;
	
	//singleton implementation and constructor
	private static FormationMenu instance=null;
	private Font font;
	public final static FormationMenu getInstance()
	{
		if(instance==null)
		{
			instance=new FormationMenu();
		}
		return instance;
	}
	private FormationMenu()
	{
		font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		options=new String[SaveData.instance.formations.length];
		for(int i=0;i<SaveData.instance.formations.length;i++)
		{
			// Only the first three counts of a formation go into its label, so {4,4,2} becomes
			// 4-4-2.
			options[i]=SaveData.instance.formations[i][0]+"-"+SaveData.instance.formations[i][1]+"-"+SaveData.instance.formations[i][2];
		}
		// Box and arrow positions all use this width of the first label, so every label is laid
		// out as if it were that wide.
		int width=font.stringWidth(options[0]);
		//images
		GameState.getInstance().loadMfImage();
		imageWidth=GameState.getInstance().mfImage.getWidth();
		imageHeight=GameState.getInstance().mfImage.getHeight();
		// The box holds the label plus, on each side, one arrow tile, pad and gap. It is centred
		// on the screen.
		int boxWidth=width+2*(GameState.getInstance().arrowSheet.getTileWidth()+pad+gap);
		imageX=(ScreenHolder.screenWidth-imageWidth)/2;
		rowY=72;
		//x,y coordinates
		boxX=(ScreenHolder.screenWidth-boxWidth)/2;
		labelX=boxX+GameState.getInstance().arrowSheet.getTileWidth()+pad+gap;
		valueX=width+labelX+gap;
		// Half the difference between the font height and the arrow tile height plus pad. Raising
		// labelY by it centres the text on the arrows.
		int labelPad=(font.getHeight()-(GameState.getInstance().arrowSheet.getTileHeight()+pad))/2;
		buttonY=rowY+imageHeight+5*gap;
		labelY=buttonY-labelPad;
		//initialize difficulty
		selected=3;
		loadSelected();
	}
	
	public final void loadSelected()
	{
		// The default formation for the user's team group, taken from Team.defaultFormation.
		selected=Team.defaultFormation[SaveData.instance.teams[0].group];
	}
	//actions
	public final long getTime(){return 512;}
	
	public final void onShow()
	{
		visible=true;
	}
	public final void drawPreview(Graphics g)
	{
		// The formation rows start a quarter of the image height below its top.
		int imagePadding=imageHeight/4;
		ScreenHolder.getInstance().clipScreen(g);
		if(GameState.getInstance().mfImage!=null)g.drawImage(GameState.getInstance().mfImage, imageX, rowY, Graphics.LEFT|Graphics.TOP);
		int[] formation=SaveData.instance.formations[selected];
		// This local shadows the gap field. The row spacing is half the image height divided by
		// the row count, so for an 80 px image and 3 rows it is 80/3/2 = 13, and the rows fill
		// about the middle half of the image.
		int gap=imageHeight/formation.length/2;
		//player location
		g.setColor(0xed,0xa7,0x00);
		// A fixed 3x3 dot at the horizontal centre of the image, 6 px below its top, drawn before
		// the formation rows.
		int playerX=(2*imageX+imageWidth-2)/2;
		g.fillRect(playerX, rowY+6, 3, 3);
		//draw matrix
		for(int i=0;i<formation.length;i++)
		{
			//between-space
			int space=imageWidth/formation[i];
			// This local shadows the rowY field. Each row is offset by half a spacing so that the
			// dots sit in the middle of their band.
			int rowY=this.rowY+imagePadding+i*gap+gap/2;
			
			// Each dot sits in the middle of an equal-width column. For a 60 px image and 4
			// players the spacing is 15, so the dots are at 7, 22, 37 and 52.
			for(int j=0;j<formation[i];j++)
			{
				//draw dot
				g.fillRect(imageX+j*space+space/2, rowY, 3, 3);
			}
		}
	}

	public final boolean repeatsKeys(){return true;}
	
	public final void activate()
	{
		//ignore while the dirty flag is set
		if(SaveData.instance.dirty)
		{
			// While dirty, only goBack acts; it applies the choice to the match that is already
			// running.
			return;
		}
		//make this invisible
		visible=false;
		//set game parameters
		SaveData.instance.playerFormation=selected;
		//clear the game's started flag
		football.matchScreen.started=false;
		//show the game screen
		ScreenHolder.getInstance().setNextScreen(football.matchScreen);
		//prolong this screen
		try{Thread.sleep(256);}catch(InterruptedException e){e.printStackTrace();}
		//start the game
		GameState.getInstance().release();
		// The selection is stored in SaveData before the match loads, so load reads the new
		// formation.
		football.matchScreen.load();
	}
	public final void goBack()
	{
		if(SaveData.instance.dirty)
		{
			//apply the selection
			SaveData.instance.playerFormation=selected;
			// Pushes the new formation into players[0] of the existing match screen instead of
			// reloading the match.
			football.matchScreen.players[0].setFormation(SaveData.instance.playerFormation);
			ScreenHolder.getInstance().setNextScreen(SettingsMenu.getInstance());
			return;
		}
		// TeamPairMenu sets tournamentMode to 1, so 0 means the menu was reached from the friendly
		// flow.
		if(SaveData.instance.tournamentMode==0)
		{
			ScreenHolder.getInstance().setNextScreen(FriendlyMenu.getInstance());
			return;
		}
		ScreenHolder.getInstance().setNextScreen(ListMenu.getInstance());
	}
	public final void onSelect(boolean screenFlash){activate();}
	/**
	 * Releasing any key clears both pressed states, which redraws both arrows raised.
	 */
	public final void onKeyReleased(int key){leftPressed=false;rightPressed=false;repaintNow();}
	
	//move left
	public final void setLeftPressed(boolean b)
	{
		// Selection wraps around both ways; leftPressed and rightPressed are cleared when the key
		// is released.
		if (selected>0)
		{
			selected--;
		}
		else
		{
			selected=options.length-1;
		}
		leftPressed=true;
		repaintNow();
	}
	//move right
	public final void setRightPressed(boolean b)
	{
		// Moving right past the last option wraps to the first.
		if (selected<options.length-1)
		{
			selected++;
		}
		else
		{
			selected=0;
		}
		rightPressed=true;
		repaintNow();
	}
	
	//drawing
	private void drawLeftArrow(Graphics g)
	{
		//draw arrow
		if(!leftPressed)GameState.getInstance().arrowSheet.drawCentered(0, 2, boxX+pad, buttonY+pad, g);
		// When not pressed, a shadow tile is drawn pad pixels down-right under the arrow. When
		// pressed, the shadow is skipped and the arrow itself moves by pad, so it looks pushed in.
		GameState.getInstance().arrowSheet.drawCentered(0, 0, boxX+(leftPressed?1:0)*pad, buttonY+(leftPressed?1:0)*pad, g);
	}
	private void drawRightArrow(Graphics g)
	{
		//draw arrow
		if(!rightPressed)GameState.getInstance().arrowSheet.drawCentered(0, 3, valueX+pad, buttonY+pad, g);
		GameState.getInstance().arrowSheet.drawCentered(0, 1, valueX+(rightPressed?1:0)*pad, buttonY+(rightPressed?1:0)*pad, g);
	}
	
	public final void paint(Graphics g)
	{
		//stop drawing if this is to be inactive
		if(!visible) return;
		//normal drawing
		ScrollMenu.drawBackground(g);
		ScrollMenu.drawTitle(g,StringTable.getInstance().get(11));
		//labels
		g.setFont(font);
		drawPreview(g);
		//buttons
		drawLeftArrow(g);
		// Outline mask 0xFF draws the black copy in all eight neighbouring positions.
		drawOutlinedText(g, options[selected], labelX, labelY,Graphics.TOP|Graphics.LEFT, color, 0x000000, 0xFF);
		drawRightArrow(g);
		// The right key is hidden while dirty because activate does nothing then.
		drawSoftKeys(g,SaveData.instance.dirty?-1:0, 5, 1);
	}
	
	public final void onHide()
	{
		// The next getInstance builds a new instance, which loads the image again and rereads the
		// default formation.
		instance=null;
		GameState.getInstance().mfImage=null;
	}
}
