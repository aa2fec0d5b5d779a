/*
 * Holds the pitch geometry in world units and draws the scrolling pitch behind the play. The
 * constructor derives every line position from a 385x600 pixel field, loads the gate and spot
 * images, builds a grass tile, and fills an off-screen buffer with it. The tile is released once
 * the buffer is filled. Each frame, centerOn or smoothScroll moves a pixel scroll offset with a
 * capped speed, and paint draws the buffer shifted by that offset modulo the tile size, then the
 * lines, circle, arcs and spots. drawGate is called separately. The size fields are static, so
 * every construction overwrites them for all readers.
 */
package Football;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import Menu.ScreenHolder;

public final class PitchView
{
   // world coordinates are fixed point: 128 units per pixel
   public static int worldWidth;
   public static int worldHeight;
   public static int fieldWidth;
   public static int fieldHeight;
   /**
    * Scroll position of the view's top-left corner in pixels, kept by setOffset within 0 and the
    * field size minus the view size.
    */
   private int offsetX;
   private int offsetY;
   private int viewWidth;
   private int viewHeight;
   public static int scale;
   public static int screenWidth;
   public static int screenHeight;
   public final int left;
   public final int top;
   public final int right; 
   public final int bottom;
   public final int postLeft;
   public final int postRight;
   public int goalDepth;
   public final int leftChannel;
   public final int rightChannel;
   public final int centerY;
   public final int centerX;
   public final int boxLeft;
   public final int midZoneTop;
   public final int boxWidth;
   public final int boxHeight;
   public final int goalAreaWidth;
   public final int goalAreaDepth;
   public final int sideLeft;
   public final int sideWidth;
   public final int boxDepth;
   public final int penaltySpot;
   public final int boxTopY;
   public final int boxBottomY;
   public Image buffer;
   public int[] columnX;
   private final int halfViewWidth;
   private final int halfViewHeight;
   public int nearZone;
   public int farZone;
   public int shootZone;
   /**
    * Per-call scroll step in pixels, changed by at most 1 in each smoothScroll call and held
    * between -6 and 6.
    */
   private int velocityX;
   private int velocityY;
   public Image[] gateImages;
   private Image pointImage;
   private Image tileImage;
   private int tileSize;
   
   public PitchView(int width, int height)
   {
      velocityX = 0;
      velocityY = 0;
      tileImage = null;
      buffer = null;
      gateImages = new Image[2];
      fieldWidth = 385;
      fieldHeight = 600;
      // Field 385x600 px becomes a 49280x76800 world. The other derived sizes below scale from
      // screenWidth 640, so scale is 6.
      worldWidth = fieldWidth << 7;
      worldHeight = fieldHeight << 7;
      screenWidth = 640;
      screenHeight= 640;
      scale = screenWidth / 100;
      offsetX = 0;
      offsetY = 0;
      // 2*640 = 1280 units, a 10 px side margin. top is 3200 units, a 25 px margin, and
      // bottom mirrors it at 73600.
      left = 2 * screenWidth;
      top = 5 * screenHeight;
      right = worldWidth - left;
      bottom = worldHeight - 5 * screenHeight;
      centerY = worldHeight >> 1;
      centerX = worldWidth >> 1;
      viewWidth = width;
      viewHeight = height;
      // 915 * 640 / 100 = 5856 units, so boxLeft is 24640 - 5856 = 18784 and midZoneTop is 38400 -
      // 5856 = 32544, the top-left of the 11712-unit (91 px) square that drawTopBox and drawBoxes
      // inscribe their ellipses in.
      boxLeft = centerX - 915 * screenWidth / 100;
      midZoneTop = centerY - 915 * screenHeight / 100;
      boxWidth = 1830 * screenWidth / 100;
      boxHeight = 1830 * screenHeight / 100;
      goalAreaWidth = 1832 * screenWidth / 100;
      goalAreaDepth = 550 * screenHeight / 100;
      // 549 * 640 / 100 truncates 3513.6 to 3513, which puts the posts at 21127 and 28153.
      postLeft = centerX - 549 * screenWidth / 100;
      postRight = centerX + 549 * screenWidth / 100;
      goalDepth = screenWidth * 4;
      sideLeft = centerX - 2016 * screenWidth / 100;
      sideWidth = 4032 * screenWidth / 100;
      boxDepth = 1650 * screenHeight / 100;
      leftChannel = postLeft - boxDepth;
      rightChannel = postRight + boxDepth;
      // penaltySpot is 7040 units (55 px). Subtracting the 5856 radius puts boxTopY at 3200 + 7040
      // - 5856 = 4384 and boxBottomY at 73600 - 7040 - 5856 = 60704, so each arc's square is
      // centred on its spot.
      penaltySpot = 11 * screenHeight;
      boxTopY = top + penaltySpot - 915 * screenHeight / 100;
      boxBottomY = bottom - penaltySpot - 915 * screenHeight / 100;
      // With 70400 units between top and bottom, nearZone is 23466 and shootZone is 11733. farZone
      // ends as the 46720 units between left and right divided by 4, which is 11680.
      nearZone = (bottom - top) / 3;
      int depth = 4;
      farZone = (bottom - top) / depth;
      farZone = (right - left) / depth;
      shootZone = (bottom - top) / 6;
      // Half the view in pixels, which centerOn subtracts from a target point.
      halfViewWidth = viewWidth / 2;
      halfViewHeight = viewHeight / 2;
      columnX = new int[3];
      // 49280/3 = 16426 per column. Entries 0 and 1 become left plus 16426 and left plus
      // 32852, and the last entry repeats the one before it.
      int cells = worldWidth / columnX.length;
      for(int i = 0; i < columnX.length - 1; i++)
         columnX[i] = left + cells * (i + 1);
      columnX[columnX.length - 1] = columnX[columnX.length - 2];
      ScreenHolder.addProgress(10, 30);
      // This call sets tileSize to 64, which createBuffer reads before its own loadImages call, so
      // it must come first.
      loadImages();
      System.gc();
      createBuffer();
   }
   
   public final void createBuffer() 
   {
      // The buffer is at least one tile wider and taller than the screen, so paint can shift it up
      // to tileSize - 1 pixels left or up and still cover the screen.
      int w = ScreenHolder.screenWidth + tileSize;
      int h = ScreenHolder.screenHeight + tileSize + tileSize / 2;
      // The old buffer reference is cleared and a collection requested before the new image is
      // allocated, so the old buffer's memory can be reclaimed first.
      buffer = null;
      System.gc();
      // Rebuilds the tile if releaseTile cleared it, because fillTiles draws from tileImage.
      loadImages();
      buffer = Image.createImage(w, h);
      fillTiles(buffer.getGraphics());
      // Any later createBuffer call grows a new tile with fresh random grass.
      releaseTile();
      System.gc();
   }
   
   public final void releaseTile()
   {
      tileImage = null;
      System.gc();
   }
   
   public final void loadImages()
   {
      try 
      {
         // Each image is loaded only while its slot is null, so repeat calls reload nothing
         // already held. An IOException skips the remaining loads and leaves those slots null.
         if(gateImages[0] == null)
            gateImages[0] = Image.createImage("/gate1.png");
         ScreenHolder.addProgress(5, 30);
         if(gateImages[1] == null)
            gateImages[1] = Image.createImage("/gate2.png");   
         ScreenHolder.addProgress(5, 30);
         if(pointImage == null)
            pointImage = Image.createImage("/point.png");
         ScreenHolder.addProgress(5, 30);
      } catch (IOException e) 
      {
          e.printStackTrace();
      }
      // The 64 px tile holds four 32 px grass patches with base greens 128, 137, 133 and 144, one
      // per quadrant. Anchor 20 is Graphics.TOP | LEFT.
      if(tileImage == null)
      {
         tileSize = 64;
         tileImage = Image.createImage(tileSize, tileSize);
         Graphics  g = tileImage.getGraphics();
         g.drawImage(makeGrass(32, 32, 128, 24), 0, 0, 20);
         ScreenHolder.addProgress(10, 30);
         g.drawImage(makeGrass(32, 32, 137, 24), 0, 32, 20);
         ScreenHolder.addProgress(10, 30);
         g.drawImage(makeGrass(32, 32, 133, 24), 32, 0, 20);
         ScreenHolder.addProgress(10, 30);
         g.drawImage(makeGrass(32, 32, 144, 24), 32, 32, 20);
         ScreenHolder.addProgress(10, 30);
      }
   }
   
   public final void fillTiles(Graphics g)
   {
      int i = 0, j = 0;
      int w = buffer.getWidth();
      int h = buffer.getHeight();
      j = 0;
      // Rows and columns step by the tile size from 0 while below the buffer size, so the last row
      // or column is cut off at the buffer edge.
      while(j < h)
      {
         for(i = 0; i < w; i += tileImage.getWidth())
            g.drawImage(tileImage, i, j, 20);
         j += tileImage.getHeight();
      }
   }
   
   public final void drawGate(int index, Graphics g)
   {
      // Gate 1 sits 11 px above the bottom line. Gate 0 sits with its bottom edge on the top line,
      // and both are centred on centerX.
      g.drawImage(gateImages[index], (centerX >> 7) - (gateImages[index].getWidth() >> 1) - offsetX, (index == 1 ? (bottom >> 7) - 11 : (top >> 7) - gateImages[index].getHeight()) - offsetY, 20);
   }
   
   public final void paint(Graphics g)
   {
      ScreenHolder.getInstance().clipScreen(g);
      // Java's % keeps the dividend's sign, so with offsetX 70 and tileSize 64 the buffer is drawn
      // at x -6. Because the grass repeats every tile, this shift alone makes the background
      // follow the scroll.
      g.drawImage(buffer, (0 - offsetX) % tileSize, (0 - offsetY) % tileSize, 20);
      drawField(g);
   }
   
   public final void centerOn(int x, int y)
   {
      // x and y are pixel coordinates. Subtracting half the view size turns them into the top-left
      // target that puts that point at the view's centre.
      smoothScroll(x - halfViewWidth, y - halfViewHeight);
   }
   
   public final void smoothScroll(int x, int y)
   {
      // The target is clamped to the range setOffset allows, so the speed is computed toward a
      // reachable position.
      if(x + viewWidth > fieldWidth)
         x = fieldWidth - viewWidth;
      else if(x < 0)
         x = 0;
      if(y + viewHeight > fieldHeight)
         y = fieldHeight - viewHeight;
      else if(y < 0)
         y = 0;
      // When the next step would reach or pass the target, the speed drops by one; otherwise it
      // rises by one, up to 6. From rest toward a target 100 px right, offsetX goes 1, 3, 6, 10,
      // 15, 21, then moves 6 px per call until it brakes.
      if(x > offsetX)
      {
         if(offsetX >= x - velocityX)
         {
            if(velocityX > 0)
               velocityX--;
         } else if(velocityX < 6)
            velocityX++;
      } else if(x < offsetX)
      {
         if(offsetX <= x - velocityX)
         {
            if(velocityX < 0)
               velocityX++;
         } else if(velocityX > -6)
            velocityX--;
      } else if(velocityX > 0)
         velocityX--;
      else if(velocityX < 0)
         velocityX++;
      if(y > offsetY)
      {
         if(offsetY >= y - velocityY)
         {
            if(velocityY > 0)
               velocityY--;
         } else if(velocityY < 6)
            velocityY++;
      } else if(y < offsetY)
      {
         if(offsetY <= y - velocityY)
         {
            if(velocityY < 0)
               velocityY++;
         } else if(velocityY > -6)
            velocityY--;
      } else if(velocityY > 0)
         velocityY--;
      else if(velocityY < 0)
         velocityY++;
      setOffset(offsetX + velocityX, offsetY + velocityY);
   }
   
   public final void setOffset(int x, int y)
   {
      // Offsets are clamped in pixels to 0 to fieldWidth - viewWidth and 0 to fieldHeight -
      // viewHeight.
      if(x + viewWidth > fieldWidth)
         offsetX = fieldWidth - viewWidth;
      else if(x < 0)
         offsetX = 0;
      else
         offsetX = x;
      if(y + viewHeight > fieldHeight)
         offsetY = fieldHeight - viewHeight;
      else if(y < 0)
         offsetY = 0;
      else
         offsetY = y;
   }
   
   public final int getOffsetX()
   {
      return offsetX;
   }
   
   public final int getOffsetY()
   {
      return offsetY;
   }
   
   public final int getWorldWidth()
   {
      return worldWidth;
   }
   
   public final int getWorldHeight()
   {
      return worldHeight;
   }
   
   private void drawFrame(int x, int y, int w, int h, Graphics g)
   {
      g.drawRect(x, y, w, h);
   }
   
   private void drawHLine(int x1, int x2, int y, Graphics g)
   {
      g.drawLine(x1, y, x2, y);
   }
   
   private void drawField(Graphics g)
   {
      int x = 0, y = 0;
      // Every world value is shifted right by 7 into pixels before the scroll offset is
      // subtracted.
      g.setColor(220, 255, 220);
      //FIELD BORDER
      drawFrame((left >> 7) - offsetX, (top >> 7) - offsetY, (right >> 7) - (left >> 7), (bottom >> 7) - (top >> 7), g);
      //HALFLINE
      drawHLine((left >> 7) - offsetX, (right >> 7) - offsetX, (centerY >> 7) - offsetY, g);
      //CentreSpot
      drawCenterSpot(g, 1);
      //Centre circle
      drawTopBox(g, 7);
      //Top goal area
      drawFrame((boxLeft >> 7) - offsetX, (top >> 7) - offsetY, goalAreaWidth >> 7, goalAreaDepth >> 7, g);
      //Bottom goal area
      drawFrame((boxLeft >> 7) - offsetX, (bottom >> 7) - (goalAreaDepth >> 7) - offsetY, goalAreaWidth >> 7, goalAreaDepth >> 7, g);
      //Top penalty area
      drawFrame((sideLeft >> 7) - offsetX, (top >> 7) - offsetY, sideWidth >> 7, boxDepth >> 7, g);
      //Bottom penalty area
      drawFrame((sideLeft >> 7) - offsetX, (bottom >> 7) - (boxDepth >> 7) - offsetY, sideWidth >> 7, boxDepth >> 7, g);
      //Penalty spots
      drawSpots(g, 1);
      //Penalty arcs
      drawBoxes(g, 7);
   }

   private void drawBoxes(Graphics g, int n)
   {
      // The clip runs from the top penalty area's edge at pixel row 107 for (11712 >> 8) - 3 = 42
      // rows. The ellipse spans rows 34 to 125, so only its part from 107 to 125, outside the
      // area, is drawn.
      g.setClip((boxLeft >> 7) - offsetX, (top + boxDepth >> 7) - offsetY, boxWidth >> 7, (boxHeight >> 8) - 3);
      g.drawRoundRect((boxLeft >> 7) - offsetX, (boxTopY >> 7) - offsetY, boxWidth >> 7, boxHeight >> 7, boxWidth >> 7, boxHeight >> 7);
      // This clip covers rows 446 to 494, and the ellipse starts at row 474. That leaves only rows
      // 474 to 494 of the arc, just above the bottom penalty area's edge at row 493. The clip is
      // still in force when this method returns.
      g.setClip((boxLeft >> 7) - offsetX, (bottom - boxDepth - boxHeight / 2 >> 7) - offsetY, boxWidth >> 7, (boxHeight / 2 >> 7) + 3);
      g.drawRoundRect((boxLeft >> 7) - offsetX, (boxBottomY >> 7) - offsetY, boxWidth >> 7, boxHeight >> 7, boxWidth >> 7, boxHeight >> 7);
     
   }

   private void drawSpots(Graphics g, int n)
   {
      // The point image is drawn 2 px left of and above the spot, then n px lower. With n = 1 the
      // top spot lands on pixel row 25 + 55 - 2 + 1 = 79 before scrolling.
      g.drawImage(pointImage, (centerX >> 7) - 2 - offsetX, (top >> 7) + (penaltySpot >> 7) - 2 - offsetY + n, 20);
      g.drawImage(pointImage, (centerX >> 7) - 2 - offsetX, (bottom >> 7) - (penaltySpot >> 7) - 2 - offsetY + n, 20);
   }
   
   private void drawTopBox(Graphics g, int n)
   {
      // A round rectangle whose arc sizes equal its width and height is drawn as an ellipse, here
      // a 91 px circle around the centre spot.
      g.drawRoundRect((boxLeft >> 7) - offsetX, (midZoneTop >> 7) - offsetY, boxWidth >> 7, boxHeight >> 7, boxWidth >> 7, boxHeight >> 7);
   }

   private void drawCenterSpot(Graphics g, int n)
   {
      g.drawImage(pointImage, (centerX >> 7) - 2 - offsetX, (centerY >> 7) - 2 - offsetY + n, 20);
   }

   private Image makeGrass(int width, int height, int base, int range)
   {
      Image bg = Image.createImage(width, height);
      Graphics g = bg.getGraphics();
      // A new Random for each patch gives the four tile quadrants different noise.
      Random r = new Random();
      int shade = 0;
      for(int x = 0; x < width; x++)
         for(int y = 0; y < height; y++)
            if(Math.abs(r.nextInt()) % 100 >= 100)
            {
               shade = base + 32 + r.nextInt() % range;
               if(shade < 0)
                  shade = 0;
               else if(shade > 255)
                  shade = 255;
               g.setColor(5 * shade / 8, shade, 5 * shade / 8);
               g.drawLine(x, y, x, y);
            } else
            {
               // r.nextInt() % range lies between -(range - 1) and range - 1, so base 128 with
               // range 24 gives greens from 105 to 151 before the 0 to 255 clamp.
               shade = base + r.nextInt() % range;
               if(shade < 0)
                  shade = 0;
               else if(shade > 255)
                  shade = 255;
               g.setColor(0, shade, 0);
               g.drawLine(x, y, x, y);
            }
      return bg;
   }
}
