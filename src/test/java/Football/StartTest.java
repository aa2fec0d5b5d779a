package Football;

import static org.junit.Assert.*;

import Menu.MainMenu;
import org.junit.Test;

public class StartTest {
    @Test
    public void startReachesTheMainMenuWithItsSevenEntries() {
        GameHarness.start();
        MainMenu menu = GameHarness.waitFor(MainMenu.class);
        assertEquals(7, menu.items.length);
        for (int i = 0; i < 7; i++) {
            assertTrue("entry " + i, menu.items[i].label.length() > 0);
        }
    }
}
