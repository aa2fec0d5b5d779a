/*
 * Works through the main menu's tournament, options, help, about and exit entries of the running
 * game by key presses. Methods run in name order, so the exit test, which destroys the MIDlet the
 * other tests need, comes last in this class. Each test starts at the main menu, and all but the
 * exit test leave the game where the next test's wait for MainMenu can end.
 */
package Football;

import static Football.Game.*;
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Tournament, options, help, about and exit, from the main menu; exit runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @Before
    public void mainMenu() {
        start();
        waitFor("MainMenu");
    }

    @Test
    public void job3TournamentDrawsSixteenTeamsAndSetsThePickedTeamsOpponent() {
        choose(1);
        press(FIRE);
        Object list = get(waitFor("ListMenu"), "list");
        // One Right press moves the list one team on, wrapping from 15 to 0.
        int pick = (num(list, "selected") + 1) % 16;
        press(RIGHT);
        until("the list to stop", () -> num(list, "scrollState") == 0);
        press(FIRE);
        Object draw = waitFor("TeamPairMenu");
        Vector<?> pool = (Vector<?>) get(save(), "pool");
        assertEquals(16, new HashSet<Object>(pool).size());
        assertEquals(8, num(draw, "pairCount"));
        assertEquals(pick, num(save(), "teams[0].group"));
        // The pool pairs neighbouring places, so index ^ 1 gives the opponent's place: 4 with 5, 5
        // with 4.
        assertEquals(pool.get(pool.indexOf(pick) ^ 1), get(save(), "teams[1].group"));
        // Leaving the draw lets the next test's wait for MainMenu end.
        press(LEFT_SOFT);
    }

    @Test
    public void job4AChangedOptionIsSavedAndReadBack() {
        choose(2);
        press(FIRE);
        waitFor("OptionMenu");
        choose(1);
        // The option at index 1 cycles through three values, so FIRE on it is expected to move 2
        // to 0.
        int level = (num(save(), "options[1]") + 1) % 3;
        press(FIRE);
        press(LEFT_SOFT);
        waitFor("MainMenu");
        // reread reads the record stores, so this checks the option was saved, not only changed.
        assertEquals(level, num(reread(), "options[1]"));
    }

    @Test
    public void job6HelpAboutWithTheMidletPropertiesAndExitQuits() throws Exception {
        choose(4);
        press(FIRE);
        assertFalse(((Vector<?>) get(waitFor("HelpScreen"), "lines")).isEmpty());
        press(LEFT_SOFT);
        waitFor("MainMenu");
        choose(5);
        press(FIRE);
        String about = get(waitFor("AboutMenu"), "lines").toString();
        try (JarFile jar = new JarFile("target/football.jar")) {
            Attributes midlet = jar.getManifest().getMainAttributes();
            for (String key : new String[] {"MIDlet-Name", "MIDlet-Version", "MIDlet-Vendor"}) {
                // The name, version and vendor from the jar's manifest must each appear in the
                // about text.
                assertTrue(about, about.contains(midlet.getValue(key)));
            }
        }
        press(LEFT_SOFT);
        waitFor("MainMenu");
        choose(6);
        press(FIRE);
        waitFor("ExitScreen");
        Object game = MIDletBridge.getCurrentMIDlet();
        press(RIGHT_SOFT);
        // The MIDlet is compared by identity, because once it is destroyed the bridge no longer
        // returns that object.
        until("the MIDlet to be destroyed", () -> MIDletBridge.getCurrentMIDlet() != game);
        assertEquals(true, stat("Menu.ScreenHolder", "stopRequested"));
    }
}
