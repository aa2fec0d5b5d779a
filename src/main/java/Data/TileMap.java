/*
 * Draws tiles either cut from a sprite sheet image or decoded from a raw resource into per-tile
 * pixel arrays. The sheet constructor derives the grid from the image size. The raw constructor
 * fixes a 9 by 10 grid and reads a 34-entry colour table with loadCodes, then decodeTiles maps
 * each tile's palette bytes through that table. unload frees tiles and bytes, and reload rebuilds
 * them from the same resource using the colour table kept from the first load. useSheet picks the
 * drawing path.
 */
package Data;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
	public Tile tiles[][];
	private Image sheet;
	private int tileWidth = 12;
	private int tileHeight = 15;
	private int columns;
	private int rows;
	private boolean useSheet = true;
	private int[] codes;
	public byte[] raw;
	
	public TileMap (String imageFile, int tileWidth, int tileHeight) {
		useSheet=true;
		try {
			sheet = Image.createImage(imageFile);
			
		}catch (IOException e) {
			e.printStackTrace();
			sheet=null;
		}
		// Counts whole tiles only: a 100-pixel-wide sheet with 12-pixel tiles gives 8 columns.
		columns = sheet.getWidth() / tileWidth;
		rows = sheet.getHeight() / tileHeight;
		setTileSize(tileWidth, tileHeight);
	}
	/**
	 * 
	 * Special Version for Raw TileBitmaps without a SpriteSheet
	 * 
	 * @param filename - the complete Color Decode Tile Lookup Table 
	 */
	public TileMap(String filename) {
		columns = 9;
		rows = 10; 
		useSheet = false;
		codes=new int[34];
		System.gc();
		tiles=new Tile[rows][columns];
		if (filename==null)
			return;
		loadCodes(filename);

		}
	
	public final void loadRaw(String filename, int length)
	{
		int i;
		// Reads exactly length bytes; if the stream fails early, the remaining bytes stay zero.
		raw=new byte[length];
		InputStream is = getClass().getResourceAsStream(filename);
		DataInputStream input= new  DataInputStream(is);
		try
	    {
	      for (i=0;i<length;i++)
	      {
	        raw[i]=input.readByte();
	      }
	      input.close();
	    }
	    catch (IOException e) { }
	}
	
	public final synchronized void loadCodes(String filename)
	{
		InputStream is = getClass().getResourceAsStream(filename);
		DataInputStream input= new  DataInputStream(is);
	    try
	    {
	      // Each colour is one 4-byte int, later drawn by drawRGB with alpha processing on.
	      for (int i=0;i<codes.length;i++)
	      {
	        codes[i]=input.readInt();
	      }
	      input.close();
	    }
	    catch (IOException e) { e.printStackTrace();}
	    	decodeTiles();
	    }
	    

	/**
	 * Each tile record is a width byte, a height byte, then width times height palette indices,
	 * read row by row over the grid. tileWidth and tileHeight grow to the largest tile seen, so
	 * drawCentered can centre smaller tiles in that cell. raw is dropped at the end, so every call
	 * reads the resource again.
	 */
	private void decodeTiles()
	{
		int i,j;
	    loadRaw("/units.raw", 30910);
		ByteArrayInputStream is=new ByteArrayInputStream(raw);
		DataInputStream input= new  DataInputStream(is);
		if (tiles==null)
			tiles=new Tile[rows][columns];
	      for (i = 0; i < tiles.length; i++)
	        for (j = 0; j < tiles[i].length; j++)
	        {
	          byte pixel;
	          int p;
	          try
	          {
	            if (tiles[i][j] == null)
	            {
	              tiles[i][j] = new Tile(this, input.readByte(), input.readByte());
	              if (tileWidth<tiles[i][j].width)
					tileWidth=tiles[i][j].width;
	              if (tileHeight<tiles[i][j].height)
					tileHeight=tiles[i][j].height;
	              tiles[i][j].pixels = new int[tiles[i][j].size];
	            }
	            else
	            {
	              if (tiles[i][j].pixels == null)
	                tiles[i][j].pixels = new int[tiles[i][j].size];
	              else
	                input.skip(2);
	            }
	            for (p = 0; p < tiles[i][j].size; p++)
	            {
	              pixel = input.readByte();
	              tiles[i][j].pixels[p] = codes[pixel];
	            }
	          }
	          catch (IOException e) {  }
	        }

	        raw = null;
	        System.gc();
	    }

	
	private void setTileSize(int tileWidth, int tileHeight) {
		this.tileWidth=tileWidth;
		this.tileHeight=tileHeight;
	}
	
	public final void drawTile (int tileNumber, int x, int y, Graphics g){
		// Numbers tiles row by row: with 9 columns, tile 11 is row 1, column 2.
		drawTileAt(tileNumber/columns, tileNumber%columns, x, y, g);
	}
	
	public final void drawTileAt(int row , int col, int x, int y, Graphics g){
		if (useSheet) {
			int clipX=g.getClipX(), clipY=g.getClipY(), clipWidth=g.getClipWidth(), clipHeight=g.getClipHeight();
			// Skips tiles lying wholly outside the current clip.
			if (x>clipX+clipWidth || y>clipY+clipHeight || x+tileWidth<clipX || y+tileHeight<clipY)
				return;
		g.clipRect(x, y, tileWidth, tileHeight);
		// Shifts the whole sheet so the chosen tile falls at x,y; the clip set just before hides
		// the rest, and the caller's clip is restored after.
		g.drawImage(sheet, x-col*tileWidth, y-row*tileHeight, Graphics.TOP|Graphics.LEFT);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		return;
		}
			
	}
	
	public final void drawCentered (int row, int col, int x, int y, Graphics g){
		if (useSheet) {
			int clipX=g.getClipX(), clipY=g.getClipY(), clipWidth=g.getClipWidth(), clipHeight=g.getClipHeight();
			// setClip here replaces, rather than intersects, the caller's clip.
			g.setClip(x, y, tileWidth, tileHeight);
			g.drawImage (sheet , x-col*tileWidth, y-row*tileHeight, Graphics.TOP|Graphics.LEFT);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			return;
			}
	Tile tile=tiles[row][col];
	// Centres the tile in the largest-tile cell: cell width 20 and tile width 14 give xdraw = x +
	// 3.
	int xdraw=x+((tileWidth-tile.width)>>1);
	int ydraw=y+((tileHeight-tile.height)>>1);


	  if (xdraw>=0 && ydraw>=0)
	  {
		  // Width and height are cut at the right and bottom screen edges.
		  g.drawRGB(tile.pixels, 0, tile.width, xdraw, ydraw,
		            Math.min(tile.width, Menu.ScreenHolder.screenWidth-xdraw), Math.min(tile.height, Menu.ScreenHolder.screenHeight-ydraw), true);
		return;
	  }
	  else
	  {
	    if ((xdraw+tile.width)<=0 || (ydraw+tile.height)<=0)
	      return;
	    // Clip the part of the tile lying left of or above the screen edge.
	    int offset=0, w=tile.width, h=tile.height;
	    if (ydraw<0)
	    {
	      // Starts reading after the hidden rows: ydraw -3 with tile width 14 skips 42 pixels and
	      // draws 3 fewer rows, while scanlength stays tile.width.
	      offset=-ydraw*tile.width;
	      h=h+ydraw;
	      ydraw=0;
	    }
	    if (xdraw<0)
	    {
	      offset=offset-xdraw;
	      w=w+xdraw;
	      h--;
	      xdraw=0;
	    }
	    g.drawRGB(tile.pixels, offset, tile.width, xdraw, ydraw,
	              Math.min(w, Menu.ScreenHolder.screenWidth-xdraw), Math.min(h, Menu.ScreenHolder.screenHeight-ydraw), true);
	    return;
	  }
	}
	
	public final int getTileWidth() {
		return tileWidth;
	}
	
	public final int getTileHeight() {
		return tileHeight;
	}
	
	public final void unload()
	{
		this.tiles=null;
		this.raw=null;
		System.gc();
	}
	
	public final void reload()
	{
	    // A fresh empty grid makes decodeTiles allocate and fill every tile again.
	    this.tiles=new Tile[rows][columns];
		decodeTiles();
		System.gc();
	}
}
