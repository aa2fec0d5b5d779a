/*
 * Drives and draws an oscillating meter. tick moves value back and forth between 0 and max by
 * step, and updateFill turns value into a fixed-point fill length. paint uses that length to place
 * a red marker or red fill over a white bar with a black border. Reversed mode mirrors the value
 * getValue reports and the fill drawn in split mode. With horizontal false the same bar is drawn
 * upright.
 */
package Football;

import javax.microedition.lcdui.Graphics;

public final class PowerBar {
   public int width;
   public int height;
   private int drawX = 0;
   private int drawY = 0;
   private int offsetX = 0;
   private int offsetY = 0;
   /**
    * Value's share of width, with 7 fractional bits.
    */
   private int fillLength;
   /**
    * Pixel length of the marker in non-split mode; it is also added to the split fill.
    */
   private int fullLength;
   private boolean horizontal;
   private int value;
   public int step;
   private boolean increasing;
   /**
    * Must be non-zero, because updateFill divides by it.
    */
   public int max;
   /**
    * start and stop set active and running together.
    */
   private boolean active;
   public boolean running;
   public boolean reversed;
   private boolean split;

   public PowerBar(int w, int h, int maxFill) {
      this.horizontal = true;
      this.step = 1;
      this.increasing = true;
      this.max = 99;
      this.active = false;
      this.running = false;
      this.reversed = false;
      this.split = false;
      this.width = w;
      this.height = h;
      this.fullLength = maxFill;
      this.fillLength = 0;
      this.value = 0;
   }

   public final void setPosition(int x, int y) {
      this.drawX = x;
      this.drawY = y;
   }

   public final void setReversed(boolean r) {
      this.reversed = r;
      if(r) {
         // A reversed bar starts with value at max, so getValue reports 0.
         this.value = this.max;
      }

   }

   public final void setSplit(boolean s) {
      this.split = s;
   }

   public final void setHorizontal(boolean v) {
      this.horizontal = v;
   }

   public final void start() {
      this.active = true;
      this.running = true;
   }

   public final void stop() {
      this.active = false;
      this.running = false;
   }

   public final boolean isActive() {
      return this.active;
   }

   public final void setOffset(int ox, int oy) {
      this.offsetX = ox;
      this.offsetY = oy;
   }

   public final void tick() {
      // The bar turns at max as soon as max is reached, but on the way down it turns only after
      // value drops below 0. With step 1, value therefore sits at 0 for two ticks: 1, 0, then -1
      // clamped to 0.
      if(this.increasing) {
         this.value += this.step;
         if(this.value >= this.max) {
            this.increasing = false;
            this.value = this.max;
         }
      } else {
         this.value -= this.step;
         if(this.value < 0) {
            this.increasing = true;
            this.value = 0;
         }
      }

      this.updateFill();
   }

   private void updateFill() {
      // Example: width 50, value 33 and max 99 give 6400*33/99 = 2133, which is 16 pixels after
      // the shift in paint.
      this.fillLength = (this.width << 7) * this.value / this.max;
   }

   public final void paint(Graphics g) {
      if(this.horizontal) {
         // Colours are 0xFFFFFF white, 0x000000 black and 0xFF0000 red.
         g.setColor(16777215);
         g.fillRect(this.drawX - this.offsetX, this.drawY - this.offsetY, this.width, this.height);
         g.setColor(0);
         g.drawRect(this.drawX - this.offsetX, this.drawY - this.offsetY, this.width, this.height);
         g.setColor(16711680);
         if(!this.split) {
            // Non-split mode draws a red marker fullLength wide at the fill position.
            g.fillRect(this.drawX - this.offsetX + (this.fillLength >> 7), this.drawY - this.offsetY, this.fullLength, this.height);
         } else if(!this.reversed) {
            // Split mode paints red from the start to fullLength past the fill; a reversed split
            // bar paints from the fill to the end.
            g.fillRect(this.drawX - this.offsetX, this.drawY - this.offsetY, this.fullLength + (this.fillLength >> 7), this.height);
         } else {
            g.fillRect(this.drawX - this.offsetX + (this.fillLength >> 7), this.drawY - this.offsetY, this.width - (this.fillLength >> 7), this.height);
         }
      } else {
         g.setColor(16777215);
         // An upright bar uses height as its thickness and width as its length along y.
         g.fillRect(this.drawX - this.offsetX, this.drawY - this.offsetY, this.height, this.width);
         g.setColor(0);
         g.drawRect(this.drawX - this.offsetX, this.drawY - this.offsetY, this.height, this.width);
         g.setColor(16711680);
         if(!this.split) {
            g.fillRect(this.drawX - this.offsetX, this.drawY - this.offsetY + (this.fillLength >> 7), this.height, this.fullLength);
         } else if(!this.reversed) {
            g.fillRect(this.drawX - this.offsetX, this.drawY - this.offsetY, this.height, this.fullLength + (this.fillLength >> 7));
         } else {
            g.fillRect(this.drawX - this.offsetX, this.drawY - this.offsetY + (this.fillLength >> 7), this.height, this.width - (this.fillLength >> 7));
         }
      }

   }

   public final int getValue() {
      // Reversed bars count down from max.
      return this.reversed?this.max - this.value:this.value;
   }

   public final int getRemaining() {
      return this.max - this.getValue();
   }

   public final void setValue(int pct) {
      // pct is a percentage of max, stored mirrored when reversed so that getValue reads it back.
      // With max 99 and pct 50, getValue returns 49 either way. Clearing increasing makes the next
      // tick lower the stored value.
      this.value = this.max * pct / 100;
      if(this.reversed) {
         this.value = this.max - this.value;
      }

      this.increasing = false;
      this.updateFill();
   }
}
