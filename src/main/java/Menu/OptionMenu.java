/*
 * Builds, once, a three-entry menu of cycling choices whose starting values come from
 * SaveData.options, with slot i matching item i. The constructor reports loading progress in steps
 * of 20, 60 and 20 around laying out the items. Left, right and fire all change the current
 * entry's choice and write it straight back to the matching slot. Going back persists the options
 * through SaveData and switches to the main menu.
 */
package Menu;

import Data.SaveData;

/**
 * The option menu is used to configure the game before it has been launched.
 */
public final class OptionMenu extends ScrollMenu {
    //singleton
    private static OptionMenu instance = null;
    
    /**
     * Passed as the second argument of every addProgress call in this class.
     */
    private int progressShare = 10;

    //menu labels
    private static final String[] labels = {
        StringTable.getInstance().get(5),
        StringTable.getInstance().get(68),
        StringTable.getInstance().get(69),
    };

    /**
     * Creates the menu on the first call, which also runs its loading-progress steps; later calls
     * return the same object.
     */
    public static final OptionMenu getInstance() {
        if (instance == null) {
            instance = new OptionMenu();
        }

        return instance;
    }

    /**
     * Use getInstance() to get a reference to the OptionMenu.
     */
    private OptionMenu() {
        title = StringTable.getInstance().get(67);
        ScreenHolder.addProgress(20, progressShare);

        items = new MenuItem[labels.length];
        items[0] = new MenuItem(1, labels[0], 
                                new String[] {
                                    StringTable.getInstance().get(22),
                                    StringTable.getInstance().get(23)
                                    }
                                );
        items[1] = new MenuItem(1, labels[1], 
                                new String[] {
                                    StringTable.getInstance().get(71),
                                    StringTable.getInstance().get(72),
                                    StringTable.getInstance().get(73)
                                    }
                                );
        // Choices read 3, 5 and 7 followed by the same table string; slot 2 stores the index 0 to
        // 2, not the number shown.
        items[2] = new MenuItem(1, labels[2], 
                                new String[] {
                                   3 + " " + StringTable.getInstance().get(74),
                                   5 + " " + StringTable.getInstance().get(74),
                                   7 + " " + StringTable.getInstance().get(74),
                                }
                                );
        
        for (int i = 0; i < items.length; ++i) {
            // Each stored value must be a valid choice index for its item, since paint reads
            // options[selected] directly.
            items[i].selected = SaveData.instance.options[i];
        }

        //loading bar steps around the layout
        ScreenHolder.addProgress(60, progressShare);
        layoutItems();
        ScreenHolder.addProgress(20, progressShare);
    }

    public final void onSelect(boolean fire) {
        activate();
    }

    public final void activate() {
        // Cases 0 and 1 fall through, so each of the three entries cycles on select.
        switch (selectedIndex) {
            case 0:
                
            case 1:

            case 2:
                cycleOption();
                break;
        }
    }

    public final void goBack() {
        SaveData.instance.saveOptions();
        ScreenHolder.getInstance().setNextScreen(MainMenu.getInstance());
    }

    public final void setRightPressed(boolean repeated) {
        // The parent handles the key first, so the value saved is the choice after the move.
        super.setRightPressed(repeated);

        saveOption();
    }

    public final void setLeftPressed(boolean repeated) {
        super.setLeftPressed(repeated);

        saveOption();
    }

    /**
     * Advances by one through the parent's right handling and wraps to 0 after the last choice; for
     * three choices that gives 0, 1, 2, 0.
     */
    private void cycleOption() {
        if (items[selectedIndex].selected < items[selectedIndex].optionCount() - 1) {
            super.setRightPressed(true);
        } else {
            items[selectedIndex].selected = 0;
        }

        // Runs after either branch; the wrap to 0 sets the item directly and needs this write to
        // reach SaveData.
        saveOption();
    }

    private void saveOption() {
        SaveData.instance.options[selectedIndex] = items[selectedIndex].selected;
    }
}
