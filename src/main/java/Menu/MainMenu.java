/*
 * Main menu of seven entries whose labels come from StringTable; activate maps the selected index
 * to the next screen, in the same order as labels. The instance is first built on the ScreenHolder
 * thread during start-up, so its constructor reports its share of the loading bar.
 */
package Menu;

public final class MainMenu extends ScrollMenu {
   private static MainMenu instance = null;
   private int progressShare = 10;
   private static boolean firstRun = true;
   /**
    * Built when the class loads, so StringTable must be usable by then; the position here fixes
    * the case number in activate.
    */
   private static final String[] labels = new String[]{StringTable.getInstance().get(2), StringTable.getInstance().get(3), StringTable.getInstance().get(67), StringTable.getInstance().get(4), StringTable.getInstance().get(6), StringTable.getInstance().get(7), StringTable.getInstance().get(70)};

   public static final MainMenu getInstance() {
      if(instance == null) {
         instance = new MainMenu();
      }

      return instance;
   }

   private MainMenu() {
      // With progressShare 10, the three steps add 2 + 6 + 2 = 10 points to the loading bar.
      ScreenHolder.addProgress(20, this.progressShare);
      this.items = new MenuItem[labels.length];

      for(int i = 0; i < this.items.length; ++i) {
         this.items[i] = new MenuItem(0, labels[i], null);
      }

      ScreenHolder.addProgress(60, this.progressShare);
      this.layoutItems();
      ScreenHolder.addProgress(20, this.progressShare);
      this.leftKey = -1;
   }

   public final void onSelect(boolean pressed) {
      // pressed is not read; any select activates.
      this.activate();
   }

   public final void onHide() {
      // the menu is kept the first time it is hidden
      if(!firstRun) {
         // Later hides drop the instance, so the next getInstance rebuilds it and reports progress
         // again.
         instance = null;
      } else {
         firstRun = false;
      }

   }

   public final void activate() {
      ScreenHolder holder = ScreenHolder.getInstance();
      // selectedIndex comes from ScrollMenu; indexes outside 0 to 6 do nothing.
      switch(this.selectedIndex) {
      case 0:
         holder.setNextScreen(FriendlyMenu.getInstance());
         return;
      case 1:
         holder.setNextScreen(ListMenu.getInstance());
         return;
      case 2:
         holder.setNextScreen(OptionMenu.getInstance());
         return;
      case 3:
         holder.setNextScreen(StatsMenu.getInstance());
         return;
      case 4:
         holder.setNextScreen(HelpScreen.getInstance());
         return;
      case 5:
         holder.setNextScreen(AboutMenu.getInstance());
         return;
      case 6:
         holder.setNextScreen(ExitScreen.getInstance());
      default:
         return;
      }
   }
}
