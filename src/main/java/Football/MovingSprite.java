/*
 * Base for every sprite that moves: it holds a fixed-point position, a per-tick velocity and a
 * height counter (spinCounter) driven by a rise speed (spinVel). moveTo turns a target point into
 * one of eight directions, a velocity and a step count. update then advances one tick, and snaps
 * onto the target when the steps run out unless launch has set the flying flag. While flying, the
 * height counter rises and falls, and velocities decay on each landing and each ground tick until
 * the sprite is slow enough to stop. paint draws the frame for the current direction and frame
 * index, relative to the scroll offsets.
 */
package Football;

import Data.TileMap;
import Menu.ScreenHolder;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Positions, sizes and velocities are fixed-point values with 7 fractional bits.
public class MovingSprite {
   /**
    * Steps left before update snaps to the destination; it goes negative while flying.
    */
   protected int moveSteps;
   /**
    * Set by launch and cleared by stop; it keeps update stepping after moveSteps runs out and lets
    * update stop the sprite once it is slow.
    */
   private boolean flying = false;
   /**
    * Slopes of vertical over horizontal distance in 1/128 units: about 0.58, 1 and 1.73, close to
    * the tangents of 30, 45 and 60 degrees.
    */
   public static final int[] ANGLE_BOUNDS = new int[] {74, 128, 222};
   /**
    * Speed factors out of 128, indexed by angle bucket. moveTo uses the X table when the
    * horizontal distance is larger and the Y table otherwise.
    */
   public static final int[] SPEED_SCALE_Y = new int[] {64, 90, 110, 128};
   public static final int[] SPEED_SCALE_X = new int[] {110, 90, 64, 0};
   public TileMap sheet;
   protected int posX;
   protected int posY;
   /**
    * Height above the ground, where 0 means on the ground; setPosition and stop reset it.
    */
   protected int spinCounter;
   /**
    * 0 is the resting frame; the animation cycles from 1 upward.
    */
   public int frameIndex;
   /**
    * 0 is up (negative y), then clockwise in eighth turns: 2 right, 4 down, 6 left.
    */
   public int direction;
   public int scrollX;
   public int scrollY;
   /**
    * halfHeight is height minus halfWidth, so the centre sits halfWidth above the bottom edge. For
    * a 16 by 24 pixel tile that is 8 pixels above the feet, not 12.
    */
   public int halfWidth;
   public int halfHeight;
   /**
    * frames[direction][frameIndex] supplies the two sheet coordinates passed to drawCentered.
    */
   private Point[][] frames;
   private int speed;
   private int screenX;
   private int screenY;
   protected int width;
   protected int height;
   protected int marginX;
   protected int marginY;
   protected int tileOffX;
   protected int tileOffY;
   public int centerX;
   public int centerY;
   public boolean hasDestination;
   public int destX;
   public int destY;
   protected int velX;
   protected int velY;
   /**
    * spinVel is the height change per tick and drops by spinDecel on each airborne tick. decaySpin
    * scales spin and velocity on each landing, and decayX scales velocity on each ground tick,
    * both out of 128.
    */
   protected int spinVel;
   private int spinDecel;
   private int decayX;
   private int decaySpin;
   public Image image;

   public MovingSprite(TileMap tm) {
      this.posX = 0;
      this.posY = 0;
      this.spinCounter = 0;
      this.frameIndex = 0;
      this.direction = 4;
      this.scrollX = 0;
      this.scrollY = 0;
      this.hasDestination = false;
      this.velX = 0;
      this.velY = 0;
      this.spinVel = 0;
      this.spinDecel = 1;
      this.decayX = 128;
      this.decaySpin = 128;
      this.image = null;
      this.sheet = tm;
      this.initSprite();
   }

   public MovingSprite(String path, int tilew, int tileh) {
      this.posX = 0;
      this.posY = 0;
      this.spinCounter = 0;
      this.frameIndex = 0;
      this.direction = 4;
      this.scrollX = 0;
      this.scrollY = 0;
      this.hasDestination = false;
      this.velX = 0;
      this.velY = 0;
      this.spinVel = 0;
      this.spinDecel = 1;
      this.decayX = 128;
      this.decaySpin = 128;
      this.image = null;
      this.sheet = new TileMap(path, tilew, tileh);
      this.initSprite();
   }

   private void initSprite() {
      this.width = this.sheet.getTileWidth() << 7;
      this.height = this.sheet.getTileHeight() << 7;
      this.halfWidth = this.width / 2;
      this.halfHeight = this.height - this.halfWidth;
      this.setSize(this.width, this.height);
      this.updateCenter();
      // Each direction starts with one null entry. setFrameOffsets or setFrames must supply at
      // least two entries per direction in use before animate runs, since cycleFrame jumps to
      // index 1.
      this.frames = new Point[8][1];
   }

   public final void setFrames(Point[][] frames) {
      this.frames = frames;
   }

   protected final void setSize(int w, int h) {
      // The margins centre a w by h box inside the tile, and tileOffX and tileOffY are those
      // margins in whole pixels, which paint subtracts. A 7-pixel tile with w = 640 gives marginX
      // = (896-640)/2 = 128 and tileOffX = 1.
      this.marginX = ((this.sheet.getTileWidth() << 7) - w) / 2;
      this.marginY = ((this.sheet.getTileHeight() << 7) - h) / 2;
      this.tileOffX = this.marginX >> 7;
      this.tileOffY = this.marginY >> 7;
      this.width = w;
      this.height = h;
      this.halfWidth = this.width / 2;
      this.halfHeight = this.height - this.halfWidth;
   }

   public final void setScroll(int x, int y) {
      this.scrollX = x;
      this.scrollY = y;
   }

   public final void setSpin(int v) {
      this.spinVel = v;
   }

   public final void setDecayX(int d) {
      this.decayX = d;
   }

   public final void setDecaySpin(int d) {
      this.decaySpin = d;
   }

   public void setFrameOffsets(int idx, int[][] offsets) {
      this.frames[idx] = new Point[offsets.length];

      for(int i = 0; i < this.frames[idx].length; ++i) {
         this.frames[idx][i] = new Point(offsets[i][0], offsets[i][1]);
      }

   }

   private void updateCenter() {
      this.centerX = this.posX + this.halfWidth;
      this.centerY = this.posY + this.halfHeight;
   }

   public final void setPosition(int x, int y) {
      this.posX = x;
      this.posY = y;
      // Placing a sprite also puts it back on the ground.
      this.spinCounter = 0;
      this.updateCenter();
   }

   public void paint(Graphics g) {
      if(this.direction >= 0 && this.direction < this.frames.length) {
         // Pixel screen position; drawing is skipped when the tile lies wholly off screen.
         this.screenX = this.getTileX() - this.tileOffX - this.scrollX;
         this.screenY = this.getTileY() - this.tileOffY - this.scrollY;
         if(this.screenX + this.sheet.getTileWidth() > 0 && this.screenY + this.sheet.getTileHeight() > 0 && this.screenX < ScreenHolder.screenWidth && this.screenY < ScreenHolder.screenHeight) {
            this.sheet.drawCentered(this.frames[this.direction][this.frameIndex].posX, this.frames[this.direction][this.frameIndex].posY, this.screenX, this.screenY, g);
         }

      }
   }

   public final void animate() {
      this.cycleFrame(this.direction);
   }

   public final void cycleFrame(int dir) {
      // Indexes loop from 1 to length-1 and never return to 0, which only stop sets.
      if(this.frameIndex < this.frames[dir].length - 1) {
         ++this.frameIndex;
      } else {
         this.frameIndex = 1;
      }

   }

   public void moveTo(int px, int py) {
      // vLen holds the horizontal distance and dx the vertical distance from the sprite's centre
      // to the target.
      int vLen = px - (this.posX + this.halfWidth);
      int dx = py - (this.posY + this.halfHeight);
      // Already within one step on both axes and not flying, so the sprite counts as arrived.
      if((Math.abs(vLen) < this.speed && Math.abs(dx) < this.speed) && !this.flying) {
         this.stop();
      } else {
         this.moveSteps = 0;
         this.destX = px;
         this.destY = py;
         int bucket = 0;
         int slope;
         int dir;
         if(vLen == 0) {
            this.velX = 0;
            if(dx > 0) {
               this.velY = this.speed;
               dir = 4;
            } else {
               this.velY = -this.speed;
               dir = 0;
            }

            // speed must be non-zero here and in the branches below, or these divisions throw
            // ArithmeticException.
            this.moveSteps = Math.abs(dx / this.velY);
         } else if(dx == 0) {
            this.velY = 0;
            if(vLen > 0) {
               this.velX = this.speed;
               dir = 2;
            } else {
               this.velX = -this.speed;
               dir = 6;
            }

            this.moveSteps = Math.abs(vLen / this.velX);
         } else {
            // Buckets 0 and 1 give horizontal and diagonal headings; buckets 2 and 3 give vertical
            // ones. Example: slope 100 exceeds only 74, so it falls in bucket 1.
            slope = Math.abs((dx << 7) / vLen);

            // bucket = number of angle bounds below the slope
            for(bucket = ANGLE_BOUNDS.length - 1; bucket >= 0 && slope <= ANGLE_BOUNDS[bucket]; --bucket) {
               ;
            }

            ++bucket;
            if(bucket == 0) {
               if(vLen > 0) {
                  dir = 2;
               } else {
                  dir = 6;
               }
            } else if(bucket == 1) {
               if(vLen > 0) {
                  if(dx < 0) {
                     dir = 1;
                  } else {
                     dir = 3;
                  }
               } else if(dx < 0) {
                  dir = 7;
               } else {
                  dir = 5;
               }
            } else if(dx > 0) {
               dir = 4;
            } else {
               dir = 0;
            }

            // Only the longer axis is scaled from speed, and the other follows in proportion so
            // the path points at the target. Example: speed 100, horizontal 1000 and vertical 500
            // give slope 64, bucket 0, velX = 100*110>>7 = 85, velY = 500*85/1000 = 42 and
            // moveSteps = 1000/85 = 11.
            if(Math.abs(vLen) > Math.abs(dx)) {
               if(vLen > 0) {
                  this.velX = this.speed * SPEED_SCALE_X[bucket] >> 7;
               } else {
                  // The shift rounds negative values toward minus infinity, so this gives -86
                  // where the rightward case gives 85.
                  this.velX = -(this.speed * SPEED_SCALE_X[bucket]) >> 7;
               }

               this.velY = dx * this.velX / vLen;
            } else {
               if(dx > 0) {
                  this.velY = this.speed * SPEED_SCALE_Y[bucket] >> 7;
               } else {
                  this.velY = -this.speed * SPEED_SCALE_Y[bucket] >> 7;
               }

               this.velX = vLen * this.velY / dx;
            }

            if(Math.abs(this.velX) > Math.abs(this.velY)) {
               // The truncated step count leaves a remainder, which the snap in update covers for
               // grounded sprites.
               this.moveSteps = Math.abs(vLen / this.velX);
            } else {
               this.moveSteps = Math.abs(dx / this.velY);
            }
         }

         this.setDirection(dir);
         this.hasDestination = true;
      }

   }

   public final void turnTo(int dir) {
      this.setDirection(dir);
      this.aimOutward();
   }

   public void aimOutward() {
      switch(this.direction) {
      case 0:
         // Each target lies at least 10000 units (about 78 pixels) out along the facing direction.
         this.moveTo(this.posX + this.halfWidth, this.posY - 10000);
         break;
      case 1:
         this.moveTo(this.posX + this.halfWidth + 10000, this.posY + this.halfHeight - 10000);
         break;
      case 2:
         this.moveTo(this.posX + 10000, this.posY + this.halfHeight);
         break;
      case 3:
         this.moveTo(this.posX + this.halfWidth + 10000, this.posY + this.halfHeight + 10000);
         break;
      case 4:
         this.moveTo(this.posX + this.halfWidth, this.posY + 10000);
         break;
      case 5:
         this.moveTo(this.posX + this.halfWidth - 10000, this.posY + this.halfHeight + 10000);
         break;
      case 6:
         this.moveTo(this.posX - 10000, this.posY + this.halfHeight);
         break;
      case 7:
         this.moveTo(this.posX + this.halfWidth - 10000, this.posY + this.halfHeight - 10000);
      }

   }

   public final void setDirection(int dir) {
      // Wraps by one turn only, so inputs from -8 to 15 map onto 0 to 7.
      if(dir > 7) {
         dir -= 8;
      } else if(dir < 0) {
         dir += 8;
      }

      if(this.direction != dir) {
         // A running animation restarts at frame 1 on a turn, while a resting sprite stays on
         // frame 0.
         if(this.frameIndex > 0) {
            this.frameIndex = 1;
         }

         this.direction = dir;
      }

   }

   public final void setDirectionReset(int dir) {
      // Unlike setDirection, this does no wrapping and sets frame 1 even for a resting sprite.
      if(this.direction != dir) {
         this.frameIndex = 1;
         this.direction = dir;
      }

   }

   /**
    * Clears all motion and height but keeps the position and destination.
    */
   public void stop() {
      this.moveSteps = 0;
      this.frameIndex = 0;
      this.hasDestination = false;
      this.flying = false;
      this.velX = 0;
      this.velY = 0;
      this.spinVel = 0;
      this.spinCounter = 0;
   }

   public final void setSpeed(int v) {
      this.speed = v;
   }

   public final int getSpeed() {
      return this.speed;
   }

   public final boolean isRightOf(int limit) {
      return this.getX() > limit;
   }

   public final boolean isLeftOf(int limit) {
      // Uses the right edge, while isRightOf uses the left edge, so both mean the sprite lies
      // wholly past the limit.
      return this.getX() + this.width < limit;
   }

   public final int getX() {
      return this.posX;
   }

   public final int getY() {
      return this.posY;
   }

   public final int getTileX() {
      return this.posX >> 7;
   }

   public final int getTileY() {
      return this.posY >> 7;
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getHeight() {
      return this.height;
   }

   public final int getDirection() {
      // Normalises the stored direction in place; unlike setDirection, it clamps negative values
      // to 0.
      while(this.direction > 7) {
         this.direction -= 8;
      }

      if(this.direction < 0) {
         this.direction = 0;
      }

      return this.direction;
   }

   public void launch() {
      this.flying = true;
   }

   public final boolean isFlying() {
      return this.flying;
   }

   public void update() {
      // Grounded sprites move while moveSteps lasts, and flying ones keep going regardless.
      if(this.moveSteps > 0 || this.flying) {
         this.animate();
         this.posX += this.velX;
         this.posY += this.velY;
         this.spinCounter += this.spinVel;
         // Height is back at 0. If spin is non-zero this is a landing: spin is mirrored, and spin
         // and velocity are scaled by decaySpin. Otherwise it is a ground tick scaled by decayX.
         // Example with decaySpin 64: spinVel -40 becomes 20 and velX 50 becomes 25.
         if(this.spinCounter == 0) {
            if(this.spinVel != 0) {
               this.spinVel = -(this.spinVel * this.decaySpin) >> 7;
               this.velX = this.velX * this.decaySpin >> 7;
               this.velY = this.velY * this.decaySpin >> 7;
            } else {
               this.velX = this.velX * this.decayX >> 7;
               this.velY = this.velY * this.decayX >> 7;
            }

            // Only a flying sprite stops here, once both velocity components are 15 or less in
            // size.
            if(Math.abs(this.velX) <= 15 && Math.abs(this.velY) <= 15 && this.flying) {
               this.stop();
            }
         } else {
            // spinDecel is 1 from both constructors, so the counter peaks and then falls back to
            // exactly 0.
            this.spinVel -= this.spinDecel;
         }

         --this.moveSteps;
      } else {
         // Steps used up and not flying, so the sprite lands exactly on the target centre and
         // stops.
         this.posX = this.destX - this.halfWidth;
         this.posY = this.destY - this.halfHeight;
         this.stop();
      }

      this.updateCenter();
   }

   public final int directionTo(int tx, int ty) {
      int bits = 0;
      // Uses a 1536-unit (12-pixel) dead zone on each axis. Inside the horizontal zone only up or
      // down is returned, with no vertical dead zone, so a target level with the centre gives 0.
      if(this.posX + this.halfWidth < tx - 1536) {
         if(this.posY + this.halfHeight < ty - 1536) {
            bits = 3;
         } else if(this.posY + this.halfHeight > ty + 1536) {
            bits = 1;
         } else {
            bits = 2;
         }
      } else if(this.posX + this.halfWidth > tx + 1536) {
         if(this.posY + this.halfHeight < ty - 1536) {
            bits = 5;
         } else if(this.posY + this.halfHeight > ty + 1536) {
            bits = 7;
         } else {
            bits = 6;
         }
      } else if(this.posY + this.halfHeight < ty) {
         bits = 4;
      } else {
         bits = 0;
      }

      return bits;
   }

   public final boolean isBelow(int threshold) {
      return this.spinCounter <= threshold;
   }

   public final boolean overlaps(int px, int py, int marginX, int marginY) {
      // True when the centre lies strictly within marginX and marginY of (px, py).
      return Math.abs(this.getX() + this.halfWidth - px) < marginX && Math.abs(this.getY() + this.halfHeight - py) < marginY;
   }
}
