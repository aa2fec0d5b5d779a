/*
 * Launches the game and checks that the main menu's live screen has seven entries, each with a
 * non-empty label.
 */
package Football;

import static Football.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void startReachesTheMainMenuWithItsSevenEntries() {
        start();
        Object[] items = (Object[]) get(waitFor("MainMenu"), "items");
        assertEquals(7, items.length);
        for (Object item : items) {
            assertFalse(((String) get(item, "label")).isEmpty());
        }
    }
}
