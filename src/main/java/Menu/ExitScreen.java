/*
 * Singleton quit screen whose text comes from /texts/exit.txt through TextScreen. paint stacks the
 * shared menu background, string 70 as title, the text page and the soft keys, whose arrow state
 * follows the text's scroll position.
 */
package Menu;

import Football.football;

import javax.microedition.lcdui.Graphics;

/**
 * Text screen shown before quitting. activate quits; goBack returns to the main menu.
 */
public final class ExitScreen extends TextScreen {
   private static ExitScreen instance = null;

   public static final ExitScreen getInstance() {
      if(instance == null) {
         instance = new ExitScreen();
      }

      return instance;
   }

   private ExitScreen() {
      super("/texts/exit.txt");
   }

   public final void paint(Graphics graphics) {
      ScrollMenu.drawBackground(graphics);
      ScrollMenu.drawTitle(graphics, StringTable.getInstance().get(70));
      super.paint(graphics);
      drawSoftKeys(graphics, 0, this.getArrowState(), 1);
   }

   public final void activate() {
      this.exitGame();
   }

   public final void exitGame() {
      // The stop flag is raised before notifyDestroyed so the ScreenHolder loop ends after its
      // current pass.
      ScreenHolder.requestStop();
      football.midlet.notifyDestroyed();
   }

   public final void goBack() {
      ScreenHolder.getInstance().setNextScreen(MainMenu.getInstance());
   }
}
