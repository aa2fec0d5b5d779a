/*
 * Checks sector classification, duel zones, sprite movement and the power bar by linking those
 * classes directly, with tile maps built from a null name, so no emulator or MIDlet is needed.
 */
package Football;

import static org.junit.Assert.*;

import Data.TileMap;
import org.junit.Test;

/** Rules of classes that need no device, linked directly; no MIDlet is started. */
public class PlainRulesTest {
    /**
     * setPosition takes the top-left corner, so half the size is taken off to put the sprite's
     * centre at (x, y).
     */
    private static <T extends MovingSprite> T at(T s, int x, int y) {
        s.setPosition(x - s.halfWidth, y - s.halfHeight);
        return s;
    }

    private static MovingSprite at(int x, int y) {
        return at(new MovingSprite(new TileMap((String) null)), x, y);
    }

    @Test
    public void classifyGoesRoundTheEightSectorsInOrder() {
        // Each offset, scaled by 1000, lies well inside one sector, and the eight follow one
        // another round the origin in sector order.
        int[][] around = {{-1, 3}, {-3, 1}, {-3, -1}, {-1, -3}, {1, -3}, {3, -1}, {3, 1}, {1, 3}};
        for (int sector = 0; sector < 8; sector++) {
            assertEquals(sector, Duel.classify(at(0, 0), at(around[sector][0] * 1000, around[sector][1] * 1000)));
        }
    }

    @Test
    public void zoneKeepsTheNearestDuelsFirstAndCountsEachSectorWithTheNext() {
        // Duels are added out of distance order, and getValue must return them nearest first;
        // getCount(s) counts duels in sectors s and s − 1, e.g. sector 4 counts the duels in 3 and
        // 4, giving 2, and the index wraps so −1 acts as 7 and 8 as 0.
        Zone zone = new Zone(0, 0, 100, 100);
        Sprite me = at(new Sprite(new TileMap((String) null)), 0, 0);
        // sectors 3, 4, 0 and 7 at distances 4000, 1000, 2000 and 3100
        int[][] others = {{1000, 3000}, {-500, 500}, {0, -2000}, {-100, -3000}};
        for (int[] o : others) {
            zone.addDuel(at(new Sprite(new TileMap((String) null)), o[0], o[1]), me);
        }
        int[] nearest = {1000, 2000, 3100, 4000};
        for (int i = 0; i < 4; i++) {
            assertEquals(nearest[i], zone.getValue(i));
        }
        int[] counts = {2, 1, 0, 1, 2, 1, 0, 1};
        for (int s = 0; s < 8; s++) {
            assertEquals("sector " + s, counts[s], zone.getCount(s));
        }
        assertEquals(1, zone.getCount(-1));
        assertEquals(2, zone.getCount(8));
        // Ten more duels far away: the size stops at 9 and, since they sort after the others, the
        // fourth nearest stays 4000.
        for (int i = 0; i < 10; i++) {
            zone.addDuel(at(new Sprite(new TileMap((String) null)), 9000, 9000), me);
        }
        assertEquals(9, zone.getSize());
        assertEquals(4000, zone.getValue(3));
    }

    @Test
    public void moveToHeadsTheRightWayAndArrivesInItsSteps() {
        // Direction 0 is a step to smaller y, and the numbers go round through the eight
        // neighbours in this order.
        int[][] to = {{0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}};
        for (int dir = 0; dir < 8; dir++) {
            MovingSprite s = at(0, 0);
            // At speed 640 the sprite ends within one step of a target 6400 away after moveSteps
            // updates, and one more update puts it exactly on it.
            s.setSpeed(640);
            int x = to[dir][0] * 6400, y = to[dir][1] * 6400;
            s.moveTo(x, y);
            assertEquals(dir, s.getDirection());
            for (int steps = s.moveSteps; steps > 0; steps--) {
                s.update();
            }
            assertTrue("direction " + dir, Math.abs(s.centerX - x) < 640 && Math.abs(s.centerY - y) < 640);
            s.update();
            assertEquals(x, s.centerX);
            assertEquals(y, s.centerY);
            assertFalse(s.hasDestination);
        }
        MovingSprite s = at(0, 0);
        s.setSpeed(640);
        // A target mostly to the right still counts as direction 2, and a target 100 away on each
        // axis, under one step, leaves no destination.
        s.moveTo(6400, -1600);
        assertEquals(2, s.getDirection());
        s.moveTo(100, 100);
        assertFalse(s.hasDestination);
    }

    @Test
    public void powerBarBouncesBetweenZeroAndItsMaximum() {
        // max and step are set after construction; the value rises by 4 and is clipped at 10, then
        // falls by 4 and is clipped at 0, giving 4, 8, 10, 6, 2, 0, 4, 8.
        PowerBar bar = new PowerBar(10, 3, 4);
        bar.max = 10;
        bar.step = 4;
        int[] values = new int[8];
        for (int i = 0; i < values.length; i++) {
            bar.tick();
            values[i] = bar.getValue();
        }
        assertArrayEquals(new int[] {4, 8, 10, 6, 2, 0, 4, 8}, values);
    }
}
