/*
 * Singleton help page read from /texts/help.txt, drawn like the other text screens with string 6
 * as title. Back leads to SettingsMenu while SaveData is dirty and to MainMenu otherwise.
 */
package Menu;

import Data.SaveData;

import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends TextScreen {
   private static HelpScreen instance = null;

   public static final HelpScreen getInstance() {
      if(instance == null) {
         instance = new HelpScreen();
      }

      return instance;
   }

   private HelpScreen() {
      super("/texts/help.txt");
   }

   public final void paint(Graphics graphics) {
      ScrollMenu.drawBackground(graphics);
      ScrollMenu.drawTitle(graphics, StringTable.getInstance().get(6));
      super.paint(graphics);
      drawSoftKeys(graphics, -1, this.getArrowState(), 1);
   }

   public final void goBack() {
      // The same dirty flag also keeps ScreenHolder.paint from drawing the loading bar in state 0.
      if(SaveData.instance.dirty) {
         ScreenHolder.getInstance().setNextScreen(SettingsMenu.getInstance());
      } else {
         ScreenHolder.getInstance().setNextScreen(MainMenu.getInstance());
      }

   }
}
