package Football;

import Menu.MenuScreen;
import Menu.ScreenHolder;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.Assert;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's Headless, once per JVM, as the start command does,
 * and presses keys through ScreenHolder with the codes the device file sends.
 */
public final class GameHarness {
    public static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, FIRE = -20,
            LEFT_SOFT = -21, RIGHT_SOFT = -22;
    private static boolean started = false;

    /** Returns once the MIDlet's constructor and startApp have run; the frame thread goes on. */
    public static synchronized void start() {
        if (!started) {
            started = true;
            // The system class loader option gives the test the MIDlet's own statics.
            Headless.main(new String[] {"--rms", "memory", "--usesystemclassloader",
                    "--propertiesjad", "football.jad", "Football.football"});
        }
    }

    /** The screen ScreenHolder runs, or null while the MIDlet shows no ScreenHolder. */
    public static MenuScreen current() {
        if (football.display == null || !(football.display.getCurrent() instanceof ScreenHolder)) {
            return null;
        }
        try {
            Field f = ScreenHolder.class.getDeclaredField("current");
            f.setAccessible(true);
            return (MenuScreen) f.get(football.display.getCurrent());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what + "; current screen: " + current());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the screen of class c is current and ScreenHolder takes keys (state 2 or 3). */
    public static <T extends MenuScreen> T waitFor(Class<T> c) {
        until(c.getSimpleName(), () -> c.isInstance(current())
                && (ScreenHolder.getInstance().state == 2 || ScreenHolder.getInstance().state == 3));
        return c.cast(current());
    }

    public static void press(int... codes) {
        for (int code : codes) {
            ScreenHolder.getInstance().keyPressed(code);
            ScreenHolder.getInstance().keyReleased(code);
        }
    }
}
