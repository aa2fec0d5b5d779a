/*
 * Holds one menu entry's position, size, label and, for type 1, a list of choices with the current
 * index. The constructor sizes types 0 and 1 from the item tile sheet and type 2 from the screen
 * width and text font. previous and next move the choice only for type 1. paint draws types 0 and
 * 1 as a tile with outlined text.
 */
package Menu;

import javax.microedition.lcdui.Graphics;

public final class MenuItem {
    // 0 and 1 are drawn as buttons; 1 also cycles through its options
    public int type = 0;

    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;
    public String label = null;
    
    public String[] options = null;
    /**
     * Index into options; previous and next keep it between 0 and options.length - 1.
     */
    public int selected = 0;

    public MenuItem(int type, String label, String[] options) {
        GameState gameState = GameState.getInstance();

        this.type = type;
        this.label = label;
        this.options = options;
        
        switch (type) {
            case 0:
            case 1:
                width = gameState.itemSheet.getTileWidth();
                height = gameState.itemSheet.getTileHeight();
                break;
                
            case 2:
                width = ScreenHolder.screenWidth - 20;
                height = ScrollMenu.textFont.getHeight() + 6;
                break;
        }
    }

    public final void previous(boolean repeated) {
        switch (type) {
            case 1:
                --selected;

                if (selected < 0) {
                    selected = 0;
                }
                break;
        }
    }

    public final void next(boolean repeated) {
        switch (type) {
            case 1:
                ++selected;

                // Clamps rather than wraps: with three options and selected at 2, next leaves it
                // at 2.
                if (selected >= options.length) {
                    selected = options.length - 1;
                }
                break;
        }
    }

    public final void paint(Graphics g, boolean highlighted) {
        GameState gameState = GameState.getInstance();

        g.setFont(ScrollMenu.textFont);

        switch (type) {
            case 0:
            case 1:
                if (highlighted) {
                    // Tile 1 marks the highlighted entry and tile 0 the normal one; the pointer is
                    // centred 5 pixels in from the left edge.
                    gameState.itemSheet.drawTile(1, x, y, g);

                    g.drawImage(gameState.pointerImage, x + 5, y + (height >> 1) - 1, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    gameState.itemSheet.drawTile(0, x, y, g);
                }

                // Text starts 16 pixels in and is centred vertically: a 20-pixel tall tile with a
                // 12-pixel font puts it at y + 4; type 1 appends the current choice after a colon.
                MenuScreen.drawOutlinedText(g, label + ((type == 1) ? ": " + options[selected] : ""), x + 16, y + ((height - ScrollMenu.textFont.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT, 
                    0xFFFFFF,
                    0x444444,
                    0);
                break;
        }
    }

    public final int optionCount() {
        return options.length;
    }
}
