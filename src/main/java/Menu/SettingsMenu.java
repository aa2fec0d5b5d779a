/*
 * Shows an in-match list of five entries: four that switch screens and, at index 2, an off/on
 * toggle that shares string 5 and saved slot 0 with the option menu's first entry. Left and right
 * act only on the toggle and copy its choice into that slot. An active flag gates painting: onShow
 * sets it and resets the selection. When sliding out ends the flag is cleared, and with dirty
 * saved data and the first entry chosen, GameState reloads everything and the match resumes.
 */
package Menu;

import Data.SaveData;
import Football.football;

import javax.microedition.lcdui.Graphics;

/**
 * The settings menu that is used to configure options while in-game.
 */
public final class SettingsMenu extends ScrollMenu {
    
    /**
     * Cleared when sliding out ends so paint draws nothing; set again by onShow.
     */
    private boolean active = true;
    
    //singleton
    private static SettingsMenu instance = null;
    
    private static final String[] labels = {
        StringTable.getInstance().get(66),
        StringTable.getInstance().get(11),
        StringTable.getInstance().get(5),
        StringTable.getInstance().get(6),
        StringTable.getInstance().get(1),
    };

    public static final SettingsMenu getInstance() {
        if (instance == null) {
            instance = new SettingsMenu();
        }
        
        return instance;
    }

    public SettingsMenu() {
        title = StringTable.getInstance().get(18);
        
        items = new MenuItem[labels.length];
        
        for (int i = 0; i < items.length; ++i) {
            // Every index except 2 becomes a plain button with no choices; index 2 is filled just
            // below, so all five slots end up non-null.
            if (!(i==2)) items[i] = new MenuItem(0, labels[i], null);
        }
        
        // the third entry is an off/on toggle backed by the first stored option
        items[2] = new MenuItem(1, labels[2],     
                                new String[] {
                                    StringTable.getInstance().get(22),
                                    StringTable.getInstance().get(23)
                                    }
                                );
        items[2].selected = SaveData.instance.options[0];
        
        // -1 hides the back key.
        leftKey = -1;
        
        layoutItems();
    }

    public final void onSelect(boolean fire) {
        activate();
    }

    public final void activate() {
        ScreenHolder screen = ScreenHolder.getInstance();
    
        switch (selectedIndex) {
            case 0:
                ScreenHolder.getInstance().setNextScreen( football.matchScreen );
                break;
            case 1:
                screen.setNextScreen(FormationMenu.getInstance());
                break;
            case 2:
                applySetting();
                break;
            case 3:
                screen.setNextScreen(HelpScreen.getInstance());
                break;
            case 4:
                football.matchScreen.clearDirty();
                screen.setNextScreen(MainMenu.getInstance());
                break;
        }
    }

    public final void setLeftPressed(boolean repeated) {
        // Replaces the parent's left handling entirely, so only the toggle reacts to the key.
        applySetting();
    }
    
    /**
     * Runs only for the toggle; on other entries left and right do nothing.
     */
    private void applySetting()
    {
        if (selectedIndex==2) { 
            // Moves away from the current value: on (1) goes left and off (0) goes right, so
            // either key flips the toggle before it is stored.
            if (items[selectedIndex].selected==1) super.setLeftPressed(true);
            else super.setRightPressed(true);
            SaveData.instance.options[0] = items[selectedIndex].selected;            
        }        
    }

    public final void setRightPressed(boolean repeated) {
        applySetting();        
    }

    public final void onShow() {
        // Every showing starts on the first entry, which is the index slideOut checks before
        // reloading.
        selectedIndex = 0;
        active = true;
    }

    public final void paint(Graphics g) {
        if (active) {
            super.paint(g);
        }
    }

    /**
     * When scrolling stops the menu stops painting itself; if options changed and the first entry
     * was chosen, the menu images are loaded again before play resumes.
     */
    public final boolean slideOut() {
        if (!super.slideOut()) {            
            active = false;
            
            if (SaveData.instance.dirty && selectedIndex == 0) {
                GameState.getInstance().loadAll();
                football.matchScreen.resume();
            }
            
            return false;
        } else {
            return true;
        }
    }
}
