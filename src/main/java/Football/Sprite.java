/*
 * Represents one player on the pitch, built on MovingSprite. All instances share a frame table
 * built on the first construction. Each sprite keeps an ordered list of nearby sprites in
 * children. addTarget keeps that list in ascending distance order. addCandidate does the same when
 * MatchScreen.state is 1, and otherwise sorts by the zone value first. nextTarget and currentIndex
 * cycle through the list. The move helpers steer toward stored home, defence or attack points.
 * moveTo and aimOutward set the done flag while hasDestination holds, and stop clears it. drawInfo
 * draws an edge marker when the player is off screen.
 */
package Football;

import javax.microedition.lcdui.Graphics;
import Data.TileMap;
import Menu.ScreenHolder;

/**
 * Player figure with an animation table and a sorted list of up to 10 nearby children.
 */
public final class Sprite extends MovingSprite
{
   /**
    * Set by markDone and cleared by stop. isMoving returns this flag.
    */
   private boolean done;
   public int role;
   public int lane;
   public Zone area;
   public Zone map;
   /**
    * Has 11 slots, but adding stops at 10 entries. Only the first count entries are meaningful.
    */
   public Sprite[] children;
   public int count;
   public int targetIndex;
   public int index;
   private TileMap normalSprite;
   private TileMap shadowSprite;
   private TileMap ballSprite;
   public int spawnX;
   public int spawnY;
   public int defendX;
   public int defendY;
   public int homeX;
   public int homeY;
   public int state;
   public int attackX;
   public int attackY;
   public int speed;
   public int fastSpeed;
   public int pause;
   public int bookings;
   public int ballDirection;
   /**
    * Shared by every Sprite. It is built once and then handed to setFrames by each new instance.
    */
   private static Point[][] table;
   
   public Sprite(TileMap sheet)
   {
      super(sheet);
      done = false;
      role = 1;
      lane = 1;
      count = 0;
      targetIndex = 0;
      normalSprite = null;
      shadowSprite = null;
      ballSprite = null;
      state = 0;
      // With scale 6 the base speed is 384.
      speed = 64 * PitchView.scale;
      pause = 0;
      bookings = 0;
      initSprite();
   }

   public final void setMarks(TileMap normal, TileMap shadow, TileMap ball)
   {
      normalSprite = normal;
      shadowSprite = shadow;
      ballSprite = ball;
   }

   private void initSprite()
   {
      if(table == null)
      {
         // allocTable(34) sizes the table for indexes 0 to 33, and every index is filled below.
         // Each setFrameOffsets call replaces the 4-slot row with one as long as its list.
         allocTable(34);
         setFrameOffsets(0, new int[][] {
            {0, 0}, {0, 1}, {0, 1}, {0, 2}, {0, 2}, {0, 3}, {0, 3}, {0, 4}, {0, 4}, {0, 5}, {0, 5}, {0, 6}, {0, 6}});
         setFrameOffsets(1, new int[][] {
            {7, 0}, {7, 1}, {7, 1}, {7, 2}, {7, 2}, {7, 3}, {7, 3}, {7, 4}, {7, 4}, {7, 5}, {7, 5}, {7, 6}, {7, 6}});
         setFrameOffsets(2, new int[][] {
            {6, 0}, {6, 1}, {6, 1}, {6, 2}, {6, 2}, {6, 3}, {6, 3}, {6, 4}, {6, 4}, {6, 5}, {6, 5}, {6, 6}, {6, 6}});
         setFrameOffsets(3, new int[][] {
            {5, 0}, {5, 1}, {5, 1}, {5, 2}, {5, 2}, {5, 3}, {5, 3}, {5, 4}, {5, 4}, {5, 5}, {5, 5}, {5, 6}, {5, 6}});
         setFrameOffsets(4, new int[][] {
            {4, 0}, {4, 1}, {4, 1}, {4, 2}, {4, 2}, {4, 3}, {4, 3}, {4, 4}, {4, 4}, {4, 5}, {4, 5}, {4, 6}, {4, 6}});
         setFrameOffsets(5, new int[][] {
            {3, 0}, {3, 1}, {3, 1}, {3, 2}, {3, 2}, {3, 3}, {3, 3}, {3, 4}, {3, 4}, {3, 5}, {3, 5}, {3, 6}, {3, 6}});
         setFrameOffsets(6, new int[][] {
            {2, 0}, {2, 1}, {2, 1}, {2, 2}, {2, 2}, {2, 3}, {2, 3}, {2, 4}, {2, 4}, {2, 5}, {2, 5}, {2, 6}, {2, 6}});
         setFrameOffsets(7, new int[][] {
            {1, 0}, {1, 1}, {1, 1}, {1, 2}, {1, 2}, {1, 3}, {1, 3}, {1, 4}, {1, 4}, {1, 5}, {1, 5}, {1, 6}, {1, 6}});
         setFrameOffsets(8, new int[][] {
            {0, 0}, {8, 0}, {8, 0}, {8, 1}, {8, 1}});
         setFrameOffsets(9, new int[][] {
            {4, 0}, {9, 0}, {9, 0}, {9, 1}, {9, 1}});
         setFrameOffsets(10, new int[][] {
            {8, 5}, {8, 5}});
         setFrameOffsets(11, new int[][] {
            {8, 2}, {8, 2}});
         setFrameOffsets(12, new int[][] {
            {9, 2}, {9, 2}});
         setFrameOffsets(13, new int[][] {
            {9, 5}, {9, 5}});
         setFrameOffsets(16, new int[][] {
            {8, 4}, {8, 4}});
         setFrameOffsets(17, new int[][] {
            {8, 3}, {8, 3}});
         setFrameOffsets(15, new int[][] {
            {9, 3}, {9, 3}});
         setFrameOffsets(14, new int[][] {
            {9, 4}, {9, 4}});
         setFrameOffsets(30, new int[][] {
            {4, 7}, {4, 7}});
         setFrameOffsets(31, new int[][] {
            {3, 7}, {3, 7}});
         setFrameOffsets(32, new int[][] {
            {2, 7}, {2, 7}});
         setFrameOffsets(33, new int[][] {
            {1, 7}, {1, 7}});
         setFrameOffsets(26, new int[][] {
            {0, 7}, {0, 7}});
         setFrameOffsets(27, new int[][] {
            {7, 7}, {7, 7}});
         setFrameOffsets(28, new int[][] {
            {6, 7}, {6, 7}});
         setFrameOffsets(29, new int[][] {
            {5, 7}, {5, 7}});
         setFrameOffsets(22, new int[][] {
            {4, 8}, {4, 8}});
         setFrameOffsets(23, new int[][] {
            {3, 8}, {3, 8}});
         setFrameOffsets(24, new int[][] {
            {2, 8}, {2, 8}});
         setFrameOffsets(25, new int[][] {
            {1, 8}, {1, 8}});
         setFrameOffsets(18, new int[][] {
            {0, 8}, {0, 8}});
         setFrameOffsets(19, new int[][] {
            {7, 8}, {7, 8}});
         setFrameOffsets(20, new int[][] {
            {6, 8}, {6, 8}});
         setFrameOffsets(21, new int[][] {
            {5, 8}, {5, 8}});
      }
      setFrames(table);
      setSpeed(speed);
      // 144/128 makes fastSpeed 1.125 times speed. With scale 6, speed is 384 and
      // fastSpeed is 432.
      fastSpeed = speed * 144 >> 7;
      children = new Sprite[11];
      // Both arguments are 1000 * 640 >> 7 = 5000.
      map = new Zone(1000 * PitchView.screenWidth >> 7, 1000 * PitchView.screenHeight >> 7);
      setSize(2176, 2816);
   }

   public final void reset()
   {
      // Restores the base speed after tackle doubled it. state, pause and bookings are left
      // unchanged.
      setSpeed(speed);
      children = new Sprite[11];
      this.done = false;
      this.count = 0;
      this.targetIndex = 0;
   }

   public final void allocTable(int no)
   {
      table = new Point[no][4];
   }

   public final void setFrameOffsets(int f, int offs[][])
   {
      // allocTable must have run first, or table is null here.
      table[f] = new Point[offs.length];
      for(int i = 0; i < table[f].length; i++)
         table[f][i] = new Point(offs[i][0], offs[i][1]);
   }
   
   public final int currentIndex()
   {
      // Returns -1 for an empty list.
      if(count != 0)
         return targetIndex;
      else
         return -1;
   }
   
   public final boolean hasNoTarget()
   {
      if(count == 0)
         return true;
      return false;
   }

   public final void drawInfo(Graphics g, int t)
   {
      int icon = 4;
      // shadowSprite is read here whatever t is, so setMarks must have been called first. width >>
      // 8 equals (width >> 7) / 2.
      int x = getTileX() + (width >> 8) - (shadowSprite.getTileWidth() >> 1) - scrollX;
      int y = getTileY() - marginY - scrollY - shadowSprite.getTileHeight();
      boolean onTouch = false;
      // Off the left edge the marker is pinned at x 0 with icon 6; off the right edge it is pinned
      // there with icon 2.
      if(getTileX() - scrollX < 0)
      {
         x = 0;
         onTouch = true;
         icon = 6;
      }
      if(getTileX() - scrollX > ScreenHolder.screenWidth)
      {
         x = ScreenHolder.screenWidth - shadowSprite.getTileWidth();
         onTouch = true;
         icon = 2;
      }
      if(getTileY() - scrollY < 0)
      {
         y = 0;
         // At a corner, the side icon is kept when the horizontal distance is at least the
         // vertical one. For example, 30 px left and 10 px above keeps icon 6, while 10 px left
         // and 30 px above switches to icon 0.
         if(onTouch)
         {
            if(icon == 2)
            {
               icon = scrollY - getTileY() <= getTileX() - scrollX - ScreenHolder.screenWidth ? icon : 0;
            } else  icon = scrollY - getTileY() <= scrollX - getTileX() ? icon : 0;
         } else  icon = 0;
         onTouch = true;
      }
      if(getTileY() - scrollY > ScreenHolder.screenHeight)
      {
         y = ScreenHolder.screenHeight - shadowSprite.getTileHeight();
         if(onTouch)
         {
            if(icon == 2)
            {
               icon = getTileY() - scrollY - ScreenHolder.screenHeight <= getTileX() - scrollX - ScreenHolder.screenWidth ? icon : 4;
            } else icon = getTileY() - scrollY - ScreenHolder.screenHeight <= scrollX - getTileX() ? icon : 4;
         } else  icon = 4;
         onTouch = true;
      }
      if(!onTouch)
         icon = 4;
      // The icon halved selects row 0 to 3. Any t other than 0, 1 or 2 draws nothing.
      switch(t)
      {
         default:
            break;
         case 0:
            shadowSprite.drawCentered(0, icon >> 1, x, y, g);
            break;
         case 1:
            normalSprite.drawCentered(0, icon >> 1, x, y, g);
            break;
         case 2:
            ballSprite.drawCentered(0, icon >> 1, x, y, g);
            break;
      }
   }

   public final void addTarget(Sprite sp)
   {
      // Sprites with role 3 are skipped, and duplicates are not checked. The new sprite goes into
      // slot count, and insertByKey moves it into place.
      if(count < children.length - 1)
      {
         if(sp.role == 3)
            return;
         children[count] = sp;
         insertByKey();
         count++;
      }
   }
   
   public final void addCandidate(Sprite sp)
   {
      if(count < children.length - 1)
      {
         if(sp.role == 3)
            return;
         children[count] = sp;
         // In state 1 the list is ordered by distance alone. In any other state it is ordered by
         // zone value and then by distance.
         switch(MatchScreen.state)
         {
            case 1:
               insertByKey();
               break;
            default:
               updateCenter();
            break;
         }
         count++;
      }
   }

   private void updateCenter()
   {
      Sprite sp;
      int t = Team.distance(sp = children[count], this);
      int i;
      // Larger getValue(0) results come first, and among equal values the nearer sprite comes
      // first. New entries go after existing ones they tie with.
      for(i = count - 1; i >= 0 && (children[i].map.getValue(0) < sp.map.getValue(0) || children[i].map.getValue(0) == sp.map.getValue(0) && Team.distance(children[i], this) > t); i--)
         children[i + 1] = children[i];
      children[i + 1] = sp;
   }

   private void insertByKey()
   {
      Sprite sp;
      int t = Team.distance(sp = children[count], this);
      int i;
      // An insertion sort step. With distances [5, 9] and a new sprite at 7, the 9 shifts up and
      // the list becomes [5, 7, 9]. Equal distances keep the earlier entry first.
      for(i = count - 1; i >= 0 && Team.distance(children[i], this) > t; i--)
         children[i + 1] = children[i];
      children[i + 1] = sp;
   }
   
   public final void setArea(Zone m)
   {
      area = m;
      // The area is moved by minus half the sprite size.
      area.offset(-halfWidth, -halfHeight);
   }
   
   public final void moveToTarget()
   {
      moveTo(destX, destY);
   }
   
   public final void holdPosition(int n)
   {
      moveTo(homeX, homeY + n);
   }
   
   public final void holdLine()
   {
      moveTo(defendX, defendY);
   }

   public final void moveToCenter()
   {
      moveTo(attackX, attackY);
   }

   public final void resetPosition()
   {
      setPosition(homeX, homeY);
   }

   public final void markDone()
   {
      done = true;
   }

   public final boolean isMoving()
   {
      return done;
   }

   public final void clearTargets()
   {
      count = 0;
   }
   
   public final void nextTarget()
   {
      // Wraps to 0 after the last entry. With count 3, index 2 becomes 0.
      if(targetIndex < count - 1)
         targetIndex++;
      else
         targetIndex = 0;
   }
   
   public final void moveTo(Ball b)
   {
      moveTo(b.spotX, b.spotY);
   }
   
   /**
    * Reaching a target while hasDestination sets done. stop clears it again.
    */
   public final void moveTo(int x, int y)
   {
      super.moveTo(x, y);
      if(hasDestination)
         markDone();
   }

   public final void moveTo(int x, int y, int d)
   {
      // Unlike the two-argument moveTo, this one never marks done.
      super.moveTo(x, y);
      setDirectionReset(d);
   }
   
   public final void tackle()
   {
      // The doubled speed lasts until reset or another setSpeed call.
      setSpeed(speed * 2);
      aimOutward();
      setDirectionReset(getDirection() + 26);
      state = 10;
   }

   public final void dive(int d)
   {
      // Directions 13 and 11 turn to 6, and every other direction turns to 2.
      if(d == 13 || d == 11)
         turnTo(6);
      else  turnTo(2);
      setDirectionReset(d);
      state = 7;
   }
   
   public final boolean canSee(int x, int y)
   {
      // A homeId of -1 means the zone rectangle is used alone.
      if(map.homeId == -1)
         return map.contains(x, y);
      else  
         return overlaps(x, y, map.homeId, map.awayId);
   }
   
   public final int pickFrame(int d, int r)
   {
      return searchDirection(d, r);
   }
   
   public final int searchDirection(int d, int r)
   {
      // Checks d + i before d - i at each distance, and strict comparison keeps the first minimum
      // found. Only one wrap into 0 to 7 is applied, so d = 7 with r = 1 and the lowest count at 8
      // returns 0.
      int s = d;
      for(int i = 1; i <= r; i++)
      {
         if(map.getCount(s) > map.getCount(d + i))
            s = d + i;
         if(map.getCount(s) > map.getCount(d - i))
            s = d - i;
      }
      if(s > 7)
         s -= 8;
      else if(s < 0)
         s += 8;
      return s;
   }
   
   public final boolean reachedY(int next)
   {
      // True when the sprite's centre row lies strictly within twice the speed of next. At speed
      // 384 that is 768 units on either side.
      if((getY() + halfHeight > next - (getSpeed() << 1)) && (getY() + halfHeight < next + (getSpeed() << 1)))
         return true;
      return false;
   }
   
   public final boolean animationDone()
   {
      // Counts pause down. With pause 2, calls return false, false, then true, and pause is left
      // at 0.
      pause--;
      if(pause < 0)
      {
         pause = 0;
         return true;
      }
      return false;
   }
   
   public final void drawMarker(Graphics g)
   {
      if(image != null && frameIndex < 14)
      {
         int x = getTileX() - scrollX;
         // Drawn only for frames below 14, two image heights below the tile position.
         int y = getTileY() + image.getHeight() + image.getHeight() - scrollY;
         g.drawImage(image, x, y, 20);
      }
   }
   
   public final void paint(Graphics g)
   {
      // The marker is drawn first so the sprite covers it.
      drawMarker(g);
      super.paint(g);
   }

   public final void stop()
   {
      super.stop();
      done = false;
   }
   
   public final void aimOutward()
   {
      super.aimOutward();
      if(hasDestination)
         markDone();
   }
}
