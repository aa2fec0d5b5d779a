package Football;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;
import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts target/football.jar in MicroEmulator's Headless, as a phone starts it, once per JVM.
 * MicroEmulator loads the game's classes in its own class loader, so the test reaches them by
 * name through small reflective helpers, and presses keys through ScreenHolder with the codes the
 * device file sends.
 */
public final class Game {
    public static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, FIRE = -20,
            LEFT_SOFT = -21, RIGHT_SOFT = -22;
    private static ClassLoader loader;

    public static synchronized void start() {
        if (loader == null) {
            // Record stores are kept in memory for this run. The loop waits for the game's MIDlet,
            // and its class loader is used for every later lookup.
            Headless.main(new String[] {"--rms", "memory", "target/football.jar"});
            until("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != null
                    && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Football.football"));
            loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        }
    }

    public static Class<?> cls(String name) {
        try {
            // true runs static initializers inside the game's loader.
            return Class.forName(name, true, loader);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A static field, or a path from it: stat("Data.SaveData", "instance.teams[0].group"). */
    public static Object stat(String cls, String path) {
        return get(cls(cls), path);
    }

    private static Field field(Class<?> c, String name) {
        // The first class up the chain that declares the name wins, so a subclass field hides a
        // field of the same name above it.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Walks a dotted path of fields and [index]es; o may be a Class for its static fields. */
    public static Object get(Object o, String path) {
        for (String step : path.split("\\.")) {
            // Splitting on bracket runs turns "teams[0]" into teams and 0, "a[1][2]" into a, 1 and
            // 2, and "[3]" into an empty name with index 3.
            String[] parts = step.split("[\\[\\]]+");
            // An empty name applies only the indexes to the current object.
            if (!parts[0].isEmpty()) {
                try {
                    o = o instanceof Class ? field((Class<?>) o, parts[0]).get(null)
                            : field(o.getClass(), parts[0]).get(o);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
            for (int i = 1; i < parts.length; i++) {
                o = java.lang.reflect.Array.get(o, Integer.parseInt(parts[i]));
            }
        }
        return o;
    }

    public static int num(Object o, String path) {
        return ((Number) get(o, path)).intValue();
    }

    public static void set(Object o, String path, Object value) {
        int dot = path.lastIndexOf('.');
        // Everything before the last dot picks the owner, and a Class owner allows a static field
        // to be set.
        Object owner = dot < 0 ? o : get(o, path.substring(0, dot));
        String name = path.substring(dot + 1);
        Field f = field(owner instanceof Class ? (Class<?>) owner : owner.getClass(), name);
        try {
            f.set(Modifier.isStatic(f.getModifiers()) ? null : owner, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls the method of that name and argument count; o may be a Class for a static one. */
    public static Object call(Object o, String name, Object... args) {
        for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Matching is by name and argument count only, from the runtime class upward.
                // Overloads with the same count are not told apart, and getDeclaredMethods returns
                // them in no set order.
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : o, args);
                    } catch (ReflectiveOperationException e) {
                        // The game's own exception becomes the cause, not the reflection wrapper.
                        throw new AssertionError(e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    public static Object make(String cls, Object... args) {
        for (Constructor<?> c : cls(cls).getDeclaredConstructors()) {
            // The first constructor with that many parameters is used, with the same ambiguity as
            // call.
            if (c.getParameterCount() == args.length) {
                c.setAccessible(true);
                try {
                    return c.newInstance(args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new AssertionError("no constructor of " + cls);
    }

    public static Object holder() {
        return call(cls("Menu.ScreenHolder"), "getInstance");
    }

    public static Object save() {
        return stat("Data.SaveData", "instance");
    }

    public static Object match() {
        return stat("Football.football", "matchScreen");
    }

    public static Object current() {
        return get(holder(), "current");
    }

    public static String screenName() {
        Object s = current();
        return s == null ? null : s.getClass().getSimpleName();
    }

    public static int phase() {
        return num(cls("Football.MatchScreen"), "state");
    }

    /** A SaveData built anew, reading the record stores; the game keeps its own instance. */
    public static Object reread() {
        Object old = save();
        // Putting the old instance back keeps the game on its own SaveData, even if the
        // constructor replaced the static field.
        Object fresh = make("Data.SaveData");
        set(cls("Data.SaveData"), "instance", old);
        return fresh;
    }

    public static void until(String what, BooleanSupplier done) {
        until(what, 20000, done);
    }

    public static void until(String what, long ms, BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        // Polls every 10 ms. The failure message names the current screen, to show where the game
        // stalled.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what + "; screen: "
                        + (loader == null ? null : screenName()));
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the named screen is current and takes keys (ScreenHolder state 2 or 3). */
    public static Object waitFor(String name) {
        until(name, () -> name.equals(screenName())
                && (num(holder(), "state") == 2 || num(holder(), "state") == 3));
        return current();
    }

    /** Moves the current ScrollMenu's selection to index with Up/Down, waiting out each slide. */
    public static void choose(int index) {
        Object menu = current();
        while (num(menu, "selectedIndex") != index) {
            // One key at a time, waiting for menu state 0 before selectedIndex is read again.
            press(num(menu, "selectedIndex") < index ? DOWN : UP);
            until("the menu to settle", () -> num(menu, "state") == 0);
        }
    }

    public static void press(int... codes) {
        for (int code : codes) {
            // Each code is pressed and released at once on the test thread, with no pause between
            // codes.
            call(holder(), "keyPressed", code);
            call(holder(), "keyReleased", code);
        }
    }
}
