/*
 * Checks game rules by calling methods of the running game's SaveData, match screen, ball, pitch
 * and menus, with fields set by reflection to build each case instead of playing it. Covered are
 * the halving of the tournament pool, scroll-list wrapping, text wrapping, the ball-out decisions,
 * the end of a shoot-out, history replay and what follows a match. The tests write into live
 * shared objects such as the phase, goals, tick and pool, so some reset tick or return to the main
 * menu so later tests start from known state.
 */
package Football;

import static Football.Game.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

/** The rules under the jobs, through the running game's own objects, from the main menu. */
public class RulesTest {
    /**
     * Taken from the running game before each test.
     */
    private Object match, save, ball, pitch;

    @Before
    public void mainMenu() {
        start();
        waitFor("MainMenu");
        match = match();
        save = save();
        ball = get(match, "ball");
        pitch = get(match, "pitch");
    }

    /**
     * Teams 0 to 15 in order, so the pairings are (0, 1), (2, 3) and so on.
     */
    private static Vector<Integer> pool() {
        Vector<Integer> pool = new Vector<>();
        for (int i = 0; i < 16; i++) {
            pool.add(i);
        }
        return pool;
    }

    @Test
    public void removeHalfPoolKeepsThePlayersTeamAndOneOfEachPairing() {
        for (int mine = 0; mine < 16; mine++) {
            Vector<Integer> pool = pool();
            set(save, "pool", pool);
            set(save, "teams[0].group", mine);
            // The pool halves 16 → 8 → 4 → 2 → 1, and the k-th survivor must come from pair k of
            // the previous pool; with 8 left, pool.get(3) must be before[6] or before[7].
            for (int size = 8; size >= 1; size /= 2) {
                List<Integer> before = new ArrayList<>(pool);
                call(save, "removeHalfPool");
                assertEquals(size, pool.size());
                assertTrue(pool.contains(mine));
                for (int k = 0; k < size; k++) {
                    assertTrue(before.subList(2 * k, 2 * k + 2).contains(pool.get(k)));
                }
            }
        }
    }

    /**
     * Presses and releases the key, then runs frames until the scroll stops; the cap of 100 frames
     * lets a stuck list fail on the assertion instead of hanging.
     */
    private static void scroll(Object list, String key) {
        call(list, key, true);
        call(list, "onKeyReleased", 0);
        for (int i = 0; i < 100 && num(list, "scrollState") != 0; i++) {
            call(list, "onFrame");
        }
    }

    @Test
    public void scrollListWrapsAroundAndStepsOverTheOtherListsPick() {
        Object list = make("Menu.ScrollList", 5, 72, 171, "");
        call(list, "setSelected", 0);
        // 15 is marked as the other list's pick, so Left from 0 wraps past 15 to 14, and Right
        // from 14 steps over 15 back to 0.
        call(list, "setFocus", 15);
        scroll(list, "setLeftPressed");
        assertEquals(14, num(list, "selected"));
        scroll(list, "setRightPressed");
        assertEquals(0, num(list, "selected"));
    }

    private static int width(Object font, String s) {
        return (Integer) call(font, "stringWidth", s);
    }

    @Test
    public void textScreenWrapsWordsToTheWidth() throws Exception {
        // The same file is read by the game and below from the sources, so the wrapped lines can
        // be matched against the text.
        Object text = make("Menu.TextScreen", "/texts/about.txt");
        Object font = get(text, "font");
        int width = num(text, "textWidth");
        String source = new String(Files.readAllBytes(Paths.get("src/main/resources/texts/about.txt")), "UTF-8");
        Vector<?> lines = (Vector<?>) get(text, "lines");
        int wrapped = 0;
        for (int i = 0; i < lines.size(); i++) {
            String line = ((String) lines.get(i)).trim();
            // Every line must be strictly narrower than the text width.
            assertTrue(line, width(font, line) < width);
            String next = i + 1 < lines.size() ? ((String) lines.get(i + 1)).trim() : "";
            // Two lines found joined by a space in the source mean the break came from wrapping,
            // not from a line end in the file.
            if (!line.isEmpty() && !next.isEmpty() && source.contains(line + " " + next)) {
                // The next line's first word did not fit on this one.
                assertTrue(line, width(font, line + " " + next.split(" ")[0]) >= width);
                wrapped++;
            }
        }
        // Ensures at least one wrap was checked, so a text with no wraps cannot pass.
        assertTrue(wrapped > 0);
    }

    @Test
    public void checkBallDecidesGoalKicksCornersAndGoals() {
        // wide lies 1000 inside the left line, clear of the posts, middle centres the ball, above
        // is two ball heights over the top line and below is 128 past the bottom one.
        int top = num(pitch, "top"), bottom = num(pitch, "bottom"), left = num(pitch, "left");
        int wide = left + 1000, middle = num(pitch, "centerX") - num(ball, "halfWidth");
        int above = top - 2 * num(ball, "height"), below = bottom + 128;
        // owner, x, y, velX, spin; then state, possessionSide, and the side that scores or -1
        int[][] cases = {
            {0, left - 2 * num(ball, "width"), num(pitch, "centerY"), 100, 0, 0, -1, -1}, // coming back in
            {1, wide, above, 0, 0, 3, 0, -1}, // goal kick
            {0, wide, above, 0, 0, 2, 1, -1}, // corner
            {0, middle, above, 0, 200, 2, 1, -1}, // over the bar
            {0, middle, below, 0, 0, 4, 1, 0}, // goal at the bottom, for side 0
            {0, wide, below, 0, 0, 3, 1, -1}, // goal kick at the bottom
        };
        set(save, "tick", 0);
        // Each case starts from open play with no goals and no possession, so its results come
        // from checkBall alone; owner 1 over the top line wide gives a goal kick to side 0, while
        // owner 0 there gives a corner to side 1.
        for (int[] c : cases) {
            set(cls("Football.MatchScreen"), "state", 0);
            set(cls("Football.MatchScreen"), "possessionSide", -1);
            set(match, "players[0].goals", 0);
            set(match, "players[1].goals", 0);
            call(ball, "stop");
            set(ball, "owner", c[0]);
            call(ball, "setPosition", c[1], c[2]);
            set(ball, "velX", c[3]);
            set(ball, "spinCounter", c[4]);
            call(match, "checkBall");
            String at = "case " + Arrays.toString(c);
            assertEquals(at, c[5], phase());
            assertEquals(at, c[6], num(cls("Football.MatchScreen"), "possessionSide"));
            // teamIndex maps each side to its players slot, so only the scoring side's team may
            // have a goal.
            for (int side = 0; side < 2; side++) {
                int team = (Integer) call(match, "teamIndex", side);
                assertEquals(at, side == c[7] ? 1 : 0, num(match, "players[" + team + "].goals"));
            }
        }
    }

    @Test
    public void shootOutEndsAfterFiveRoundsOnlyWhenTheScoresDiffer() {
        set(save, "tick", 4);
        set(save, "shootoutRounds", 5);
        // shootoutRound, shootoutKicker, goals of team 0 and 1; then state and round after the kick
        int[][] cases = {
            {4, 1, 4, 3, 15, 5}, // fifth pair done, not level: over
            {4, 1, 4, 4, 9, 5}, // level after five pairs: another pair
            {2, 0, 3, 1, 9, 2}, // first kick of the third pair: goes on
            {5, 0, 5, 4, 9, 5}, // first kick of a sudden-death pair: the other team replies
        };
        for (int[] c : cases) {
            set(save, "shootoutRound", c[0]);
            set(save, "shootoutKicker", c[1]);
            set(match, "players[0].goals", c[2]);
            set(match, "players[1].goals", c[3]);
            set(cls("Football.MatchScreen"), "state", 9);
            // In the first case, round 4 with kicker 1 is the second kick of the fifth pair, so
            // 4-3 ends it (phase 15), while 4-4 in the next case keeps it going (phase 9) with
            // round 5.
            call(match, "nextPenalty");
            assertEquals(c[4], phase());
            assertEquals(c[5], num(save, "shootoutRound"));
            // Each call passes the kick to the other team.
            assertEquals(1 - c[1], num(save, "shootoutKicker"));
        }
        set(save, "tick", 0);
    }

    @Test
    public void aReplayAfterTheHistoryIsClearedStartsAtItsFirstSnapshot() {
        Object history = get(match, "players[0].history");
        for (int i = 0; i < 3; i++) {
            call(history, "save", 0);
        }
        // After clearing, one snapshot is saved, and applying it once must reach the end, so a
        // replay starts at that snapshot and not at the old ones.
        call(history, "seekEnd");
        call(history, "clear");
        call(history, "save", 0);
        call(history, "applyAndAdvance");
        assertEquals(true, call(history, "atEnd"));
    }

    /**
     * Reads the holder's pending screen, which can be checked before the switch happens.
     */
    private static String nextScreen() {
        return get(holder(), "next").getClass().getSimpleName();
    }

    @Test
    public void theEndOfAMatchLeadsToTheNextRoundTheMainMenuOrExtraTime() {
        // tournamentMode, tournamentRound, goals of team 0 and 1; then won, drawn, lost, points added
        int[][] cases = {
            {1, 0, 1, 0, 1, 0, 0, 3}, // cup, first round won: the next round's draw
            {1, 3, 2, 0, 1, 0, 0, 3}, // cup final won
            {1, 0, 0, 1, 0, 0, 1, 0}, // cup match lost
            {0, 0, 1, 1, 0, 1, 0, 1}, // friendly drawn
        };
        // A fresh 16-team pool with team 5 as the player's for every case, since a first-round cup
        // win halves the pool, as checked below.
        for (int[] c : cases) {
            Vector<Integer> pool = pool();
            set(save, "pool", pool);
            set(save, "teams[0].group", 5);
            set(save, "tournamentMode", c[0]);
            set(save, "tournamentRound", c[1]);
            set(match, "players[0].goals", c[2]);
            set(match, "players[1].goals", c[3]);
            int[] before = ((int[]) get(save, "playerData")).clone();
            call(match, "finishMatch");
            int[] after = (int[]) get(save, "playerData");
            // Entries 1 to 4 are won, drawn, lost and points, matched with c[4] to c[7].
            for (int i = 1; i <= 4; i++) {
                assertEquals(before[i] + c[3 + i], after[i]);
            }
            // Only a first-round win leads to a new draw; the final won in round 3, the lost cup
            // match and the friendly all lead to the main menu.
            if (c[1] == 0 && c[2] > c[3]) {
                assertEquals("TeamPairMenu", nextScreen());
                waitFor("TeamPairMenu");
                assertEquals(1, num(save, "tournamentRound"));
                assertEquals(8, pool.size());
                assertEquals(pool.get(pool.indexOf(5) ^ 1), get(save, "teams[1].group"));
                // Leaving the draw lets the wait for MainMenu below end.
                press(LEFT_SOFT);
            } else {
                assertEquals("MainMenu", nextScreen());
            }
            waitFor("MainMenu");
        }
        // A level cup match at full time goes on to extra time, from the pause menu.
        set(save, "tournamentMode", 1);
        set(save, "tick", 1);
        set(match, "players[0].goals", 1);
        set(match, "players[1].goals", 1);
        set(cls("Football.MatchScreen"), "state", 15);
        set(cls("Football.MatchScreen"), "firePressed", true);
        set(match, "paused", false);
        // One frame at the full-time whistle (phase 15) with fire pending, in a level cup match at
        // tick 1.
        call(match, "onFrame");
        // The tick moves from 1 to 2, the clock reads 90:00, and the phase becomes 11.
        assertEquals(2, num(save, "tick"));
        assertEquals("90:00", call(match, "formatTime"));
        assertEquals(11, phase());
        // The pause menu comes up, and entry 4 quits so the next test finds the main menu.
        waitFor("SettingsMenu");
        choose(4);
        press(FIRE);
        waitFor("MainMenu");
    }
}
