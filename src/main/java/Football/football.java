/*
 * The MIDlet entry point. It stores the display and itself in static fields and creates SaveData.
 * It shows the ScreenHolder singleton on start, forwards start and pause to matchScreen while
 * SaveData is dirty, and asks ScreenHolder to stop on destroy.
 */
package Football;

import Data.SaveData;
import Menu.ScreenHolder;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class football extends MIDlet
{
   public static Display display;
   public static MIDlet midlet;
   /**
    * Starts null, so it must be assigned before SaveData.instance.dirty is set.
    */
   public static MatchScreen matchScreen = null;

   public football()
   {
      display = Display.getDisplay(this);
      midlet = this;
      new SaveData();
   }

   protected final void startApp()
      throws MIDletStateChangeException
   {
      ScreenHolder holder = ScreenHolder.getInstance();
      display.setCurrent(holder);
      // Only a set dirty flag sends lifecycle events to matchScreen.
      if(SaveData.instance.dirty)
         matchScreen.onShow();
   }

   protected final void pauseApp()
   {
      if(SaveData.instance.dirty)
         matchScreen.pause();
   }

   protected final void destroyApp(boolean unconditional)
      throws MIDletStateChangeException
   {
      ScreenHolder.requestStop();
   }

   public static void stopAudio()
   {
      MatchScreen.sound.stop();
   }
}
