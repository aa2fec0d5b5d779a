/*
 * Models the match ball on top of MovingSprite, whose update performs the flight, bounce and
 * rolling steps. passTo, shootAt and kickToward first stop any motion, then aim with moveTo or
 * turnTo; kick sets the velocity directly. All four set an initial spin (the rise speed of the
 * height counter), mark the ball as flying, install the ball's bounce and rolling decay factors
 * and take one update step at once. Ball also tracks the holder, dropping it once the ball leaves
 * that holder's box, and the static inFlight flag, which kicks set and each paint clears.
 */
package Football;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Ball extends MovingSprite {
   /**
    * Sprite that last had the ball; cleared by update once the ball has left it while state is 2,
    * and by clearState.
    */
   private Sprite holder;
   /**
    * 2 while kicked (set by all four kick methods), 3 initially and after stop or clearState.
    */
   private int state;
   public int owner;
   public int spotX;
   public int spotY;
   /**
    * Cap on the spin that passTo derives from the pass length.
    */
   public int maxLift;
   public int maxPower;
   /**
    * Rolling factor given to setDecayX on every kick: on each ground tick velocity is multiplied
    * by 120/128.
    */
   public int slots;
   /**
    * Bounce factor given to setDecaySpin on every kick: each landing scales spin and velocity by
    * 64/128, halving them.
    */
   public int kickHeight;
   public int lastCenterY;
   private Random random;
   /**
    * Shared by all instances; true only between a kick and the next paint of a ball.
    */
   public static boolean inFlight = false;

   public final void paint(Graphics g) {
      super.paint(g);
      inFlight = false;
   }

   public Ball() {
      super("/ball.png", 7, 7);
      this.state = 3;
      this.owner = -1;
      this.maxLift = 40;
      // Upper bound for the randomised velX in passTo, scaled by PitchView.scale.
      this.maxPower = 120 * PitchView.scale;
      this.slots = 120;
      this.kickHeight = 64;
      this.lastCenterY = 0;
      this.random = new Random();
      // Entry 0 of each of the eight directions is the resting frame; cycleFrame then loops over
      // entries 1 to 3.
      this.setFrameOffsets(0, new int[][]{{0, 0}, {0, 2}, {0, 1}, {0, 0}});
      this.setFrameOffsets(1, new int[][]{{0, 0}, {3, 2}, {3, 1}, {3, 0}});
      this.setFrameOffsets(2, new int[][]{{0, 0}, {2, 2}, {2, 1}, {2, 0}});
      this.setFrameOffsets(3, new int[][]{{0, 0}, {1, 2}, {1, 1}, {1, 0}});
      this.setFrameOffsets(4, new int[][]{{0, 0}, {0, 0}, {0, 1}, {0, 2}});
      this.setFrameOffsets(5, new int[][]{{0, 0}, {3, 0}, {3, 1}, {3, 2}});
      this.setFrameOffsets(6, new int[][]{{0, 0}, {2, 0}, {2, 1}, {2, 2}});
      this.setFrameOffsets(7, new int[][]{{0, 0}, {1, 0}, {1, 1}, {1, 2}});
      this.setSpeed(100);
      Image img = null;

      try {
         // If loading fails, the stack trace is printed and image stays null, so drawBall draws
         // nothing.
         img = Image.createImage("/sball.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.image = img;
      // Shrinks the collision box to 5 by 5 pixels (640 in fixed point) inside the 7-pixel tile;
      // setSize derives a one-pixel margin that paint subtracts.
      this.setSize(640, 640);
   }

   public final void clearState() {
      inFlight = false;
      this.holder = null;
      this.state = 3;
      this.owner = -1;
   }

   public final void drawBall(Graphics g) {
      if(this.image != null) {
         // The offset grows with height, so the image drifts down-right as the ball rises. The sum
         // is shifted as a whole, because + binds tighter than >>. Example: spinCounter 32 with
         // scale 1 gives s = 128, one pixel.
         int s = this.spinCounter * (PitchView.scale << 2);
         int drawX = (this.getX() + s >> 7) - this.scrollX + 1;
         int drawY = (this.getY() + s >> 7) - this.scrollY + 1;
         // Anchor 20 is Graphics.TOP | Graphics.LEFT.
         g.drawImage(this.image, drawX, drawY, 20);
      }

   }

   public final void setHolder(Sprite p) {
      this.holder = p;
   }

   public final Sprite getHolder() {
      return this.holder;
   }

   public final void stop() {
      super.stop();
      this.setState(3);
   }

   public final void update() {
      super.update();
      // The holder is kept while the ball's centre is still within the two sprites' combined half
      // sizes around the holder's centre.
      if(this.state == 2 && this.holder != null && !this.holder.overlaps(this.getX() + this.halfWidth, this.getY() + this.halfHeight, this.halfWidth + this.holder.halfWidth, this.halfHeight + this.holder.halfHeight)) {
         this.holder = null;
      }

   }

   public final void passTo(int x, int y, int velX) {
      this.stop();
      this.setSpeed(velX);
      this.moveTo(x, y);
      int v;
      // Spin is half of the step count moveTo computed, capped at maxLift. A 30-step pass gets 15;
      // a 100-step pass gets 40.
      if((v = this.moveSteps / 2) > this.maxLift) {
         v = this.maxLift;
      }

      this.setSpin(v);
      this.launch();
      this.setDecayX(this.slots);
      this.setDecaySpin(this.kickHeight);
      // This must run after setSpin, because the predicted landing point depends on spinVel.
      this.updateTarget();
      // random horizontal deviation of up to a quarter of the speed
      if(MatchScreen.state == 0 && (v = this.velX * 32 >> 7) != 0) {
         this.velX += this.random.nextInt() % v;
         if(this.velX > this.maxPower) {
            this.velX = this.maxPower;
         }
      }

      // This first step runs while state is still 3 from stop, so it cannot release the holder.
      this.update();
      inFlight = true;
      this.state = 2;
   }

   public final void shootAt(int x, int y, int velX, int velY) {
      this.stop();
      this.setSpeed(velX);
      this.moveTo(x, y);
      // Unlike passTo, the spin is taken from velY as given, and no random deviation is added.
      this.setSpin(velY);
      this.launch();
      this.setDecayX(this.slots);
      this.setDecaySpin(this.kickHeight);
      this.updateTarget();
      this.update();
      inFlight = true;
      this.state = 2;
   }

   public final void launch() {
      super.launch();
      // MatchScreen states 0, 4 and 12 kick silently.
      if(MatchScreen.state != 0 && MatchScreen.state != 4 && MatchScreen.state != 12) {
         MatchScreen.sound.playKick();
      }

      this.lastCenterY = this.centerY;
   }

   /**
    * Sets the velocity without stop or moveTo, so position, destination and moveSteps are kept and
    * no landing point is predicted. Starting on the ground, spin 1 lands after three steps and
    * then rolls.
    */
   public final void kick(int vx, int vy) {
      this.velX = vx;
      this.velY = vy;
      this.setSpin(1);
      this.hasDestination = true;
      this.launch();
      this.setDecayX(this.slots);
      this.setDecaySpin(this.kickHeight);
      this.update();
      inFlight = true;
      this.state = 2;
   }

   public final void kickToward(int dir, int velX, int velY) {
      this.stop();
      this.setSpeed(velX);
      // turnTo aims moveTo at a distant point along dir, which sets velX and velY for that heading
      // at the given speed.
      this.turnTo(dir);
      this.setSpin(velY);
      this.launch();
      this.setDecayX(this.slots);
      this.setDecaySpin(this.kickHeight);
      this.updateTarget();
      this.update();
      inFlight = true;
      this.state = 2;
   }

   public final void updateTarget() {
      // The height counter returns to zero after 2*spinVel+1 steps, and velocity does not change
      // before then, so this is the first landing point less one step. Example: velX 50 with
      // spinVel 40 puts destX 4000 ahead, while the ball lands 4050 ahead.
      this.destX = this.getX() + this.velX * this.spinVel * 2;
      this.destY = this.getY() + this.velY * this.spinVel * 2;
   }

   public final void setState(int s) {
      this.state = s;
   }
}
