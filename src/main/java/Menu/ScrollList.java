/*
 * Horizontal carousel of flags and names from SaveData, with arrows at each end and the selected
 * entry's name shown beside the title. layout fits an odd number of item slots between the arrows
 * and spreads the spare width into the gaps; setSelected keeps the selected item in the middle
 * slot. A left or right press starts a scroll that onFrame animates by shifting offset each frame
 * until one slot is passed, then commits the new selection, continuing past focusIndex so it does
 * not stop there.
 */
package Menu;

import Data.SaveData;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollList extends MenuScreen {
   private int top;
   private int left;
   private int right;
   private int width;
   private int blockHeight;
   private int visibleCount = 5;
   private int spacing = 2;
   private int padding = 2;
   private int arrowSpace;
   private int textY;
   private int itemStartX;
   private int itemWidth;
   private int itemHeight;
   private int arrowY;
   private int itemStep;
   private int selected = 2;
   private int firstVisible = 0;
   private int halfVisible;
   private int focusColor = 8837631;
   private int titleColor = 16777215;
   private int textColor = 16513792;
   private int count;
   private String[] names;
   /**
    * scrollState is 1 while animating and 0 at rest; direction 0 is left, 1 is right.
    */
   private int scrollState = 0;
   private int direction = 0;
   private int scrollSpeed = 6;
   private int offset = 0;
   private boolean leftPressed = false;
   private boolean rightPressed = false;
   private Font font;
   private String title = "";
   private int valueX;
   private int titleX;
   private boolean focused = true;
   /**
    * Entry drawn small and skipped while scrolling; -1 marks none.
    */
   private int focusIndex = -1;

   public ScrollList(int x, int y, int right, String title) {
      this.setTitle(title);
      // font and item size must be set before layout, which uses both; flagSheet and arrowSheet
      // must already be loaded.
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
      this.itemWidth = GameState.getInstance().flagSheet.getTileWidth();
      this.itemHeight = GameState.getInstance().flagSheet.getTileHeight();
      this.layout(y, x, right);
      this.names = SaveData.instance.names;
      this.count = this.names.length;
      // halfVisible as the selection makes firstVisible 0, so the list opens on its first entries.
      this.setSelected(this.halfVisible);
   }

   public final int getCount() {
      return this.count;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final void layout(int y, int x, int right) {
      this.left = x;
      this.top = y;
      this.right = right;
      this.width = right - x;
      this.spacing = 2;
      // This first itemStep with minimal spacing only decides how many slots fit.
      this.itemStep = this.itemWidth + this.padding + this.spacing;
      this.textY = y + this.font.getHeight() * 120 / 100 + this.padding;
      this.arrowSpace = GameState.getInstance().arrowSheet.getTileWidth() + this.padding;
      // Example: 24-pixel items, an 11-pixel arrowSpace and width 166 give (166 - 22 - 2) / 28 = 5
      // slots.
      this.visibleCount = (this.width - this.arrowSpace * 2 - this.spacing) / this.itemStep;
      // keep an odd count so the selected item sits in the middle
      if(this.visibleCount % 2 == 0) {
         --this.visibleCount;
      }

      // Spare width is shared among the visibleCount + 1 gaps: (166 - 22 - 5 * 26) / 6 = 2, so
      // itemStep stays 28 and items start at x + 13.
      this.spacing = (this.width - this.arrowSpace * 2 - this.visibleCount * (this.itemWidth + this.padding)) / (this.visibleCount + 1);
      this.itemStep = this.itemWidth + this.padding + this.spacing;
      this.itemStartX = x + this.arrowSpace + this.spacing;
      this.halfVisible = this.visibleCount / 2;
      this.arrowY = this.textY + (this.itemHeight - GameState.getInstance().arrowSheet.getTileHeight()) / 2;
      // blockHeight runs from the title row to below the items. getBottom returns
      // it so a second list can be stacked underneath.
      this.blockHeight = this.textY + this.itemHeight + this.padding * 2 - y;
      this.titleX = this.itemStartX;
      // On screens narrower than 132 pixels the title moves to the left edge to leave room for the
      // name.
      if(ScreenHolder.screenWidth < 132) {
         this.titleX = 2;
      }

      // The name is centred halfway between the end of the title and the right edge.
      this.valueX = (this.right + (this.titleX + this.font.stringWidth(this.title))) / 2;
   }

   private void drawItem(int x, int y, int index, Graphics graphics) {
      int flag;
      // The selected item gets a focus-coloured frame, padding wider on each side, only at rest
      // and while focused; the others get a black box shifted by padding.
      if((flag = this.wrapIndex(index)) == this.selected && this.scrollState == 0 && this.focused) {
         graphics.setColor(this.focusColor);
         graphics.fillRect(x - this.padding, y - this.padding, this.itemWidth + 2 * this.padding, this.itemHeight + 2 * this.padding);
      } else {
         graphics.setColor(0);
         graphics.fillRect(x + this.padding, y + this.padding, this.itemWidth, this.itemHeight);
      }

      // && binds first: the small flag is used for unselected items of an unfocused list and for
      // focusIndex.
      if(!this.focused && flag != this.selected || flag == this.focusIndex) {
         GameState.getInstance().smallFlagSheet.drawTile(flag, x, y, graphics);
      } else {
         GameState.getInstance().flagSheet.drawTile(flag, x, y, graphics);
      }
   }

   private int wrapIndex(int index) {
      // Folds by one count only, so index must lie in [-count, 2 * count).
      if(index < 0) {
         index += this.count;
      } else if(index >= this.count) {
         index -= this.count;
      }

      return index;
   }

   public final void setSelected(int index) {
      this.selected = this.wrapIndex(index);
      // Example with halfVisible 2: setSelected(0) puts firstVisible at count - 2.
      this.firstVisible = this.wrapIndex(index - this.halfVisible);
   }

   public final long getTime() {
      return 31L;
   }

   private void drawLeftArrow(Graphics graphics) {
      // While not pressed a second arrow tile is drawn one padding right and down; when pressed,
      // the arrow itself moves there, so it looks pushed in.
      if(!this.leftPressed) {
         GameState.getInstance().arrowSheet.drawCentered(0, 2, this.left + this.padding, this.arrowY + this.padding, graphics);
      }

      GameState.getInstance().arrowSheet.drawCentered(0, 0, this.left + (this.leftPressed?1:0) * this.padding, this.arrowY + (this.leftPressed?1:0) * this.padding, graphics);
   }

   private void drawRightArrow(Graphics graphics) {
      if(!this.rightPressed) {
         GameState.getInstance().arrowSheet.drawCentered(0, 3, this.right - this.arrowSpace + this.padding, this.arrowY + this.padding, graphics);
      }

      GameState.getInstance().arrowSheet.drawCentered(0, 1, this.right - this.arrowSpace + (this.rightPressed?1:0) * this.padding, this.arrowY + (this.rightPressed?1:0) * this.padding, graphics);
   }

   public final void paint(Graphics graphics) {
      ScreenHolder.getInstance().clipScreen(graphics);
      graphics.setFont(this.font);
      drawOutlinedText(graphics, this.title, this.titleX, this.top, Graphics.TOP | Graphics.LEFT, this.titleColor, 0, 255);
      // The name is clipped to the space right of the title so a long name cannot draw over it.
      graphics.setClip(this.titleX + this.font.stringWidth(this.title) + 2, this.top - 5, this.width, this.blockHeight);
      drawOutlinedText(graphics, this.names[this.selected], this.valueX, this.top, Graphics.TOP | Graphics.HCENTER, this.textColor, 0, 255);
      ScreenHolder.getInstance().clipScreen(graphics);
      if(this.focused) {
         this.drawLeftArrow(graphics);
         this.drawRightArrow(graphics);
      }

      graphics.setClip(this.itemStartX, this.textY - this.padding, this.itemStep * this.visibleCount, this.itemHeight + 2 * this.padding);
      int index = this.firstVisible - 1;

      // one extra item on each side so partly scrolled items are drawn
      for(int end = this.firstVisible + this.visibleCount + 1; index < end; ++index) {
         // offset shifts every item, so during a scroll the row slides by up to one itemStep.
         this.drawItem(this.itemStartX + (index - this.firstVisible) * this.itemStep + this.offset, this.textY, index, graphics);
      }

   }

   public final void setLeftPressed(boolean pressed) {
      // Left scrolls towards lower indices and right towards higher ones. A press during a scroll is
      // ignored.
      if(this.scrollState == 0) {
         this.direction = 0;
         this.scrollState = 1;
         this.leftPressed = true;
      }

   }

   public final void setRightPressed(boolean pressed) {
      if(this.scrollState == 0) {
         this.direction = 1;
         this.scrollState = 1;
         this.rightPressed = true;
      }

   }

   public final void onKeyReleased(int key) {
      this.leftPressed = false;
      this.rightPressed = false;
   }

   public final boolean repeatsKeys() {
      // Repeats keep scrolling while a key is held, since each completed step clears the pressed
      // flags.
      return true;
   }

   public final void onFrame() {
      if(this.scrollState == 1) {
         if(this.direction == 0) {
            // Left moves the items right: offset grows by 6 per frame, so with itemStep 28 a step
            // commits at offset 30.
            this.offset += this.scrollSpeed;
         } else if(this.direction == 1) {
            this.offset -= this.scrollSpeed;
         }

         if(Math.abs(this.offset) >= this.itemStep) {
            if(this.direction == 0) {
               this.setSelected(this.selected - 1);
            } else {
               this.setSelected(this.selected + 1);
            }

            // After this both flags are false, so the tests below stop the scroll unless the new
            // selection is focusIndex.
            this.onKeyReleased(0);
            if(!this.leftPressed && (this.selected != this.focusIndex || this.direction != 0)) {
               if(!this.rightPressed && (this.selected != this.focusIndex || this.direction != 1)) {
                  this.scrollState = 0;
                  this.offset = 0;
               } else if(this.offset >= this.itemStep) {
                  // Landing on focusIndex keeps scrolling: offset loses one itemStep (30 becomes
                  // 2), so the row stays in place and another step follows.
                  while(this.offset >= this.itemStep) {
                     this.offset -= this.itemStep;
                  }
               } else if(this.offset <= -this.itemStep) {
                  while(this.offset <= -this.itemStep) {
                     this.offset += this.itemStep;
                  }
               }
            } else if(this.offset >= this.itemStep) {
               while(this.offset >= this.itemStep) {
                  this.offset -= this.itemStep;
               }
            } else if(this.offset <= -this.itemStep) {
               while(this.offset <= -this.itemStep) {
                  this.offset += this.itemStep;
               }
            }
         }

         this.repaintNow();
      }

   }

   public final void setFocus(int index) {
      this.focusIndex = index;
      this.focused = true;
   }

   public final void hideFocus() {
      this.focused = false;
   }

   public final int getSelected() {
      return this.selected;
   }

   public final int getBottom() {
      return this.blockHeight;
   }
}
