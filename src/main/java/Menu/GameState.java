/*
 * Singleton store for the images and tile sheets shared by the menus. The intro and title images
 * are loaded at construction, which ScreenHolder's constructor needs for the title height; the
 * rest comes from loadMenuImages on the ScreenHolder thread, which reports each step to the
 * loading bar. release and loadAll drop and restore the same seven fields, while flagSheet,
 * menuTitleImage and pointerImage stay loaded.
 */
package Menu;

import java.io.IOException;

import Data.TileMap;

import javax.microedition.lcdui.Image;

public final class GameState {
   public TileMap commandsImage = null;
   public Image introImage = null;
   public Image titleImage = null;
   public Image menuTitleImage = null;
   public TileMap itemSheet = null;
   public Image pointerImage = null;
   public TileMap arrowSheet = null;
   /**
    * flagSheet is set only by loadMenuImages; ScrollList reads its tile size, so lists must be
    * built after that call.
    */
   public TileMap flagSheet;
   public TileMap smallFlagSheet;
   public Image mfImage;
   private static GameState instance = null;

   public static final GameState getInstance() {
      if(instance == null) {
         instance = new GameState();
      }

      return instance;
   }

   public final void loadIntroImage() {
      try {
         this.introImage = Image.createImage("/images/intro.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final void loadTitleImage() {
      try {
         this.titleImage = Image.createImage("/images/title.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final void loadAll() {
      this.loadIntroImage();
      this.loadTitleImage();
      this.itemSheet = new TileMap("/images/menu/item.png", 128, 18);
      this.arrowSheet = new TileMap("/images/menu/arrows.png", 9, 9);
      this.commandsImage = new TileMap("/images/commands.png", 12, 12);
      this.loadSmallFlags();
      this.loadMfImage();
   }

   public final void release() {
      this.introImage = null;
      this.titleImage = null;
      this.mfImage = null;
      this.itemSheet = null;
      this.smallFlagSheet = null;
      this.arrowSheet = null;
      this.commandsImage = null;
      // System.gc asks the VM to reclaim the dropped images at once.
      System.gc();
   }

   private GameState() {
      this.loadIntroImage();
      this.loadTitleImage();
   }

   public final void loadMenuImages() {
      this.flagSheet = new TileMap("/images/menu/flags.png", 24, 16);
      // Each addProgress adds step * 40 / 100 points: 4, 2, 6, 2, 4, then 6, 6, 4, 6, for 40 of
      // the bar's 100.
      ScreenHolder.addProgress(10, 40);
      this.arrowSheet = new TileMap("/images/menu/arrows.png", 9, 9);
      ScreenHolder.addProgress(5, 40);
      this.itemSheet = new TileMap("/images/menu/item.png", 128, 18);
      ScreenHolder.addProgress(15, 40);
      this.commandsImage = new TileMap("/images/commands.png", 12, 12);
      ScreenHolder.addProgress(5, 40);
      this.loadSmallFlags();
      ScreenHolder.addProgress(10, 40);

      try {
         ScreenHolder.addProgress(15, 40);
         // An IOException here skips the pointer and mf images and the last three progress steps.
         this.menuTitleImage = Image.createImage("/images/menu/title.png");
         ScreenHolder.addProgress(15, 40);
         this.pointerImage = Image.createImage("/images/menu/pointer.png");
         ScreenHolder.addProgress(10, 40);
         this.loadMfImage();
         ScreenHolder.addProgress(15, 40);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final void loadSmallFlags() {
      this.smallFlagSheet = new TileMap("/images/menu/sflags.png", 24, 16);
   }

   public final void loadMfImage() {
      try {
         // Loaded once; later calls keep the existing image.
         if(this.mfImage == null) {
            this.mfImage = Image.createImage("/mf.png");
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }
}
