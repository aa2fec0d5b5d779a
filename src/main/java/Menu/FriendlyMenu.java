/*
 * Match setup screen with two stacked ScrollLists of team names, one per side; only the list at
 * selected has focus and gets arrows, frames and key input. Each list's focusIndex is the other
 * list's pick, which ScrollList draws from the small flag sheet and scrolls past, so the two sides
 * end on different entries. Moving focus with up or down refreshes that focusIndex; select on the
 * second list stores both picks and opens the formation screen.
 */
package Menu;

import java.util.Random;

import Data.SaveData;

import javax.microedition.lcdui.Graphics;

public final class FriendlyMenu extends MenuScreen {
   /**
    * Index 0 is the upper list, 1 the lower; selected holds which of them takes input.
    */
   private ScrollList[] items = new ScrollList[2];
   private int selected = 0;
   private static FriendlyMenu instance = null;

   public static final FriendlyMenu getInstance() {
      if(instance == null) {
         instance = new FriendlyMenu();
      }

      return instance;
   }

   private FriendlyMenu() {
      Random random = new Random();
      this.items[0] = new ScrollList(5, 72, ScreenHolder.screenWidth - 5, StringTable.getInstance().get(9));
      // nextInt() % count lies between -(count-1) and count-1; setSelected wraps a negative value
      // once by adding count, e.g. -5 with 16 names becomes 11.
      this.items[0].setSelected(random.nextInt() % this.items[0].getCount());
      // getBottom is the first list's height, so the second list starts 5 pixels below it.
      this.items[1] = new ScrollList(5, 72 + this.items[0].getBottom() + 5, ScreenHolder.screenWidth - 5, StringTable.getInstance().get(10));
      this.items[1].setSelected(random.nextInt() % this.items[0].getCount());
      // both lists must not start on the same entry
      if(this.items[1].getSelected() == this.items[0].getSelected()) {
         ScrollList second = this.items[1];
         // Stepping back from 0 gives -1, which setSelected wraps to the last entry.
         second.setSelected(second.getSelected() - 1);
      }

      this.items[0].setFocus(this.items[1].getSelected());
      this.items[1].hideFocus();
      // The small flag sheet is reloaded here because onHide drops it.
      GameState.getInstance().loadSmallFlags();
   }

   public final long getTime() {
      return this.items[this.selected].getTime();
   }

   public final void paint(Graphics graphics) {
      ScrollMenu.drawBackground(graphics);
      ScrollMenu.drawTitle(graphics, StringTable.getInstance().get(8));
      drawSoftKeys(graphics, 0, this.selected == 0?2:4, 1);
      this.items[0].paint(graphics);
      this.items[1].paint(graphics);
   }

   /**
    * On the upper list select moves focus down; on the lower list it starts the match.
    */
   public final void onSelect(boolean pressed) {
      if(this.selected == 0) {
         this.setDownPressed(true);
      } else {
         this.activate();
      }
   }

   public final void onKeyReleased(int key) {
      this.items[this.selected].onKeyReleased(key);
   }

   public final void setUpPressed(boolean pressed) {
      if(this.selected == 1) {
         this.items[this.selected].hideFocus();
         this.selected = 0;
         // 1 - selected is the other list, so the newly focused list skips the entry already taken
         // there.
         this.items[this.selected].setFocus(this.items[1 - this.selected].getSelected());
         this.repaintNow();
      }
   }

   public final void setDownPressed(boolean pressed) {
      if(this.selected == 0) {
         this.items[this.selected].hideFocus();
         this.selected = 1;
         this.items[this.selected].setFocus(this.items[1 - this.selected].getSelected());
         this.repaintNow();
      }
   }

   public final boolean repeatsKeys() {
      return this.items[this.selected].repeatsKeys();
   }

   /**
    * Starts a fresh match: the tournament round and mode reset, then the two picks are stored as
    * teams 0 and 1.
    */
   public final void activate() {
      SaveData.instance.tournamentRound = 0;
      SaveData.instance.tournamentMode = 0;
      SaveData.instance.setTeam(0, this.items[0].getSelected());
      SaveData.instance.setTeam(1, this.items[1].getSelected());
      FormationMenu.getInstance().loadSelected();
      ScreenHolder.getInstance().setNextScreen(FormationMenu.getInstance());
   }

   public final void goBack() {
      ScreenHolder.getInstance().setNextScreen(MainMenu.getInstance());
   }

   public final void setLeftPressed(boolean pressed) {
      this.items[this.selected].setLeftPressed(pressed);
   }

   public final void setRightPressed(boolean pressed) {
      this.items[this.selected].setRightPressed(pressed);
   }

   public final void onHide() {
      // Dropping the instance makes the next getInstance build new lists with fresh random picks.
      instance = null;
      GameState.getInstance().smallFlagSheet = null;
   }

   public final void onFrame() {
      this.items[this.selected].onFrame();
   }
}
