/*
 * Drives the running game by key presses from the main menu through a friendly's set-up, a full
 * match counted in the saved player data, kick-off, goal and throw-in, a second booking, and the
 * pause menu. Game's reflective helpers read the live objects, and some tests write fields such as
 * the clock, the ball or the phase to force a situation instead of playing it out. All tests share
 * one game, so each must leave it on the main menu or in a match that the after method can quit.
 */
package Football;

import static Football.Game.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Friendly, statistics, the match and its pause menu, each from the main menu. */
public class MatchTest {
    @Before
    public void mainMenu() {
        // The emulator is launched only on the first call, so every later test finds the game
        // wherever the previous one left it.
        start();
        waitFor("MainMenu");
        // Entry 0 is the one whose FIRE opens FriendlyMenu, which friendly() and the friendly test
        // rely on.
        choose(0);
    }

    @After
    public void quit() {
        // Without this, a test that ends inside a match would make the next test's wait for
        // MainMenu time out.
        if ("MatchScreen".equals(screenName())) {
            waitFor("MatchScreen");
            press(LEFT_SOFT);
            waitFor("SettingsMenu");
            // Entry 4 of the pause menu is the one that leaves the match, as the pause test checks
            // by reaching MainMenu.
            choose(4);
            press(FIRE);
        }
    }

    /** Friendly with the lists' first picks and the first formation. */
    private static Object friendly() {
        press(FIRE);
        waitFor("FriendlyMenu");
        // Two presses accept the current pick of each team list.
        press(FIRE, FIRE);
        waitFor("FormationMenu");
        press(FIRE);
        return waitFor("MatchScreen");
    }

    /** The kick-off waits (state 12) for fire, then play starts. */
    private static void kickOff() {
        // Phase 0 also ends the wait, so a kick-off that has already gone fails on the assertions
        // below with a clear message instead of a time-out.
        until("the kick-off", () -> phase() == 12 || phase() == 0);
        assertEquals("fire already pending", false, stat("Football.MatchScreen", "firePressed"));
        assertEquals("the kick-off waits for fire", 12, phase());
        press(FIRE);
        until("open play", () -> phase() == 0);
    }

    /**
     * Predicts where one Right press moves a 16-team list: one place on, wrapping, but stepping
     * over the other list's pick; from 15 with 0 taken, (15 + 1) % 16 is 0, so the result is 1.
     */
    private static int next(int from, int skipped) {
        return (from + 1) % 16 == skipped ? (from + 2) % 16 : (from + 1) % 16;
    }

    @Test
    public void job2FriendlyPlaysThePickedTeamsWithThePickedFormation() {
        press(FIRE);
        Object menu = waitFor("FriendlyMenu");
        Object first = get(menu, "items[0]"), second = get(menu, "items[1]");
        // The first list's next team is predicted while the second list still holds its pick,
        // since that pick is the one skipped.
        int home = next(num(first, "selected"), num(second, "selected"));
        press(RIGHT);
        until("the first list to stop", () -> num(first, "scrollState") == 0);
        press(FIRE);
        // The second list now skips home, the first list's new pick.
        int away = next(num(second, "selected"), home);
        press(RIGHT);
        until("the second list to stop", () -> num(second, "scrollState") == 0);
        press(FIRE);
        // Formations wrap among 7, so Right from formation 6 is expected to give 0.
        int formation = (num(waitFor("FormationMenu"), "selected") + 1) % 7;
        press(RIGHT, FIRE);
        Object match = waitFor("MatchScreen");
        assertEquals(true, get(match, "started"));
        assertEquals(home, num(save(), "teams[0].group"));
        assertEquals(away, num(save(), "teams[1].group"));
        assertEquals(formation, num(match, "players[0].formation"));
    }

    @Test
    public void job5AFinishedMatchIsCountedAndSaved() {
        // The clone keeps the old counts; otherwise before and after could be the same array and
        // the comparison would test nothing.
        int[] before = ((int[]) get(save(), "playerData")).clone();
        Object match = friendly();
        for (int half = 1; half <= 2; half++) {
            kickOff();
            // The sides switch at half-time; the keeper keeps 75% of the outfield speed.
            assertEquals(num(match, "players[1].players[1].speed") * 75 / 100, num(match, "players[1].players[0].speed"));
            // The clock at the end of the half: 45 game minutes a half, timeScale to a real second.
            long end = (half * 2700000L + num(match, "timeScale") - 1) / num(match, "timeScale");
            // Jumping elapsedMs while play runs brings the whistle (phase 15) at once; the ceiling
            // division makes the jump reach the full half, e.g. a timeScale of 7 gives 385715 for
            // the first half, since 385715 × 7 is the first product not below 2700000.
            until("the whistle", () -> {
                if (phase() == 0) {
                    set(match, "elapsedMs", end);
                }
                return phase() == 15;
            });
            set(match, "players[0].goals", 2);
            set(match, "players[1].goals", 1);
            // Goals are set at the whistle so the final score is 2-1; after the first half FIRE
            // opens the pause menu, whose preselected entry is pressed to go back to the match.
            press(FIRE);
            if (half == 1) {
                waitFor("SettingsMenu");
                press(FIRE);
                waitFor("MatchScreen");
            }
        }
        // After full time the game returns to the main menu without a key press.
        waitFor("MainMenu");
        int[] after = (int[]) get(save(), "playerData");
        // played, won, drawn, lost, points, goals for, goals against
        int[] added = {1, 1, 0, 0, 3, 2, 1};
        // A 2-1 win is expected to add these counts to the first seven entries and leave the rest
        // unchecked.
        for (int i = 0; i < 7; i++) {
            assertEquals("entry " + i, before[i] + added[i], after[i]);
        }
        // reread builds a SaveData from the record stores, so equal arrays show the counts were
        // written out and not only changed in memory.
        assertArrayEquals(after, (int[]) get(reread(), "playerData"));
    }

    @Test
    public void job7KickOffClockGoalAndThrowIn() {
        Object match = friendly();
        Object ball = get(match, "ball"), pitch = get(match, "pitch");
        kickOff();
        // At the default length (5) a game minute takes 1/18 of a real one.
        until("ten seconds on the clock", 2000, () -> ((String) call(match, "formatTime")).compareTo("00:10") >= 0);
        // Side 0 defends the top goal: a low ball over the top line between the posts.
        int scorer = (Integer) call(match, "teamIndex", 1);
        // The ball is put back each frame while play runs because the game moves it between
        // frames; phase 4 is the goal.
        until("a goal", () -> {
            if (phase() == 0) {
                call(ball, "stop");
                call(ball, "setPosition", num(pitch, "centerX"), num(pitch, "top") - 2 * num(ball, "height"));
            }
            return phase() == 4;
        });
        // teamIndex(1) gives the players slot of side 1, the side that attacks the top goal.
        assertEquals(1, num(match, "players[" + scorer + "].goals"));
        assertEquals(0, num(match, "players[" + (1 - scorer) + "].goals"));
        kickOff();
        // With owner 1 and the ball 128 beyond the right line, the game is expected to give the
        // throw-in (phase 1) to side 0.
        until("a throw-in", () -> {
            if (phase() == 0) {
                call(ball, "stop");
                set(ball, "owner", 1);
                call(ball, "setPosition", num(pitch, "right") + 128, num(pitch, "centerY"));
            }
            return phase() == 1;
        });
        assertEquals(0, num(cls("Football.MatchScreen"), "possessionSide"));
    }

    @Test
    public void aSecondBookingSendsOffAndShortensThePlayersOwnLine() {
        Object match = friendly();
        // The match is paused at the kick-off wait so that open play does not change the fields
        // written below.
        until("the kick-off", () -> phase() == 12);
        press(LEFT_SOFT);
        waitFor("SettingsMenu");
        Object team = get(match, "players[0]");
        int[] line = (int[]) get(team, "formations[" + num(team, "formation") + "]");
        int[] before = line.clone();
        // The last defender; the next slot is a midfielder's.
        int booked = num(team, "lineEnds[0]");
        set(team, "bookedPlayer", booked);
        set(team, "players[" + booked + "].bookings", 2);
        // The lines from here set the phase-16 step by hand, with returnPhase 12 so play comes
        // back to the kick-off wait afterwards.
        call(team, "select", -1);
        set(team, "holder", -1);
        set(cls("Football.MatchScreen"), "possessionSide", num(team, "side"));
        set(cls("Football.MatchScreen"), "returnPhase", 12);
        set(cls("Football.MatchScreen"), "state", 16);
        // FIRE leaves the pause menu and the match runs the forced phase.
        press(FIRE);
        until("the sending-off", () -> phase() == 12);
        // Eleven players less the one sent off.
        assertEquals(10, ((Object[]) get(team, "players")).length);
        // The sent-off player was the last defender, so only the first line of the formation loses
        // one place; the other two keep their counts.
        assertArrayEquals(new int[] {before[0] - 1, before[1], before[2]}, line);
    }

    @Test
    public void job8PauseResumesTheSameMatchAndQuitsToTheMainMenu() {
        Object match = friendly();
        until("the kick-off", () -> phase() == 12);
        set(match, "minutes", 30);
        set(match, "seconds", 15);
        set(match, "players[0].goals", 2);
        set(match, "players[1].goals", 1);
        press(LEFT_SOFT);
        waitFor("SettingsMenu");
        // Opening the pause menu sets the match's paused flag.
        assertEquals(true, get(match, "paused"));
        press(FIRE);
        waitFor("MatchScreen");
        // The screen switch and the paused flag are checked apart, so the test waits for the flag
        // instead of asserting it.
        until("the match to resume", () -> !(Boolean) get(match, "paused"));
        assertEquals("30:15", call(match, "formatTime"));
        assertEquals(2, num(match, "players[0].goals"));
        assertEquals(1, num(match, "players[1].goals"));
        // Resuming returns to the kick-off wait, the phase the match was in when paused.
        assertEquals(12, phase());
        press(LEFT_SOFT);
        waitFor("SettingsMenu");
        choose(4);
        press(FIRE);
        waitFor("MainMenu");
        // After quitting, SaveData is expected to have no change marked as unsaved.
        assertEquals(false, get(save(), "dirty"));
    }
}
