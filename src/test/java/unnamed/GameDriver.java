package unnamed;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Runs the real game in MicroEmulator without a window and plays it with key presses. The game's classes are loaded by
 * the emulator's MIDlet class loader, so its state is read through that loader.
 */
final class GameDriver {
    static ClassLoader loader;

    /** Starts the game and waits until it shows the given screen. */
    static void start(int screen) throws Exception {
        launch(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--resizableDevice", "320", "240", "--appclasspath",
                        "target/classes" + File.pathSeparator + "target/test-classes", "unnamed.ZOMBIE2"});
            }
        }, screen);
    }

    /**
     * After the game quit (notifyDestroyed, which leaves the emulator's launcher running), starts it again in the same
     * emulator, as a player does: a new MIDlet class loader gives fresh classes and statics, while the record stores
     * (--rms memory, kept by the emulator for the JVM's life) survive.
     */
    static void restart(int screen) throws Exception {
        for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof org.microemu.app.launcher.Launcher); i++) {
            Thread.sleep(50);
        }
        if (!(MIDletBridge.getCurrentMIDlet() instanceof org.microemu.app.launcher.Launcher)) {
            throw new AssertionError("the game did not quit");
        }
        launch(new Runnable() {
            public void run() {
                ((org.microemu.app.Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
            }
        }, screen);
    }

    private static void launch(Runnable emulator, int screen) throws Exception {
        new Thread(emulator).start();
        for (int i = 0; i < 200 && (MIDletBridge.getCurrentMIDlet() == null
                || MIDletBridge.getCurrentMIDlet() instanceof org.microemu.app.launcher.Launcher || host() == null); i++) {
            Thread.sleep(50);
        }
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        waitForScreen(screen);
    }

    /** Starts the game, skips the intro and opens the main menu's list. */
    static void startAtMainMenu() throws Exception {
        start(1);
        openMainMenu();
    }

    /** From the intro (screen 1), skips to the title and opens the main menu's list. */
    static void openMainMenu() throws Exception {
        Object intro = get("unnamed.SkipIntroScreenHolder", "instance");
        for (int i = 0; i < 50 && ((Number) get(intro, "state")).intValue() == 0; i++) {
            Thread.sleep(100);
        }
        press(48);
        waitForScreen(2);
        for (int i = 0; i < 40 && ((Byte) get("unnamed.MainMenu", "mode")).intValue() != 1; i++) {
            Thread.sleep(100);
        }
        press(53);
    }

    /** A look at the game after each step of play. */
    interface Step {
        void check() throws Throwable;
    }

    static int subState() throws Exception {
        return ((Number) get(get("unnamed.GameplayScreenHolder", "instance"), "subState")).intValue();
    }

    /** Plays the prologue of a new game as its hints ask, until the chapter hub opens. */
    static void playPrologue(Step step) throws Throwable {
        Object stage = get(get("unnamed.GameplayScreenHolder", "instance"), "stage");
        for (int i = 0; i < 400 && subState() != 13; i++) {
            step.check();
            int tutorial = ((Number) get(stage, "stage")).intValue() == 1 ? ((Number) get(stage, "phase")).intValue() : 0;
            if (subState() == 1) {
                press(53); // next line of the dialogue
            } else if (tutorial == 1) {
                press(51); // the hint: out of ammo, switch weapon with 3
            } else if (tutorial == 3) {
                press(35); // the hint: super move with #
            } else {
                hold(54, 300);
                press(53);
            }
        }
    }

    static void hold(int keyCode, int millis) throws InterruptedException {
        display().keyPressed(keyCode);
        Thread.sleep(millis);
        display().keyReleased(keyCode);
    }

    /** The gameplay screen. */
    static Object game() throws Exception {
        return get("unnamed.GameplayScreenHolder", "instance");
    }

    /** The game's manager: progress, unlocks and records. */
    static Object manager() throws Exception {
        return get("unnamed.GameManagerHolder", "instance");
    }

    /** The profile of the player who is playing. */
    static Object stats() throws Exception {
        return get(get(game(), "player"), "stats");
    }

    /** The billing stand-in's test switch: whether purchases are paid. */
    static void paid(boolean paid) throws Exception {
        set(Class.forName("payment.sdk.Billing", true, loader), "paid", paid);
    }

    static Object host() throws Exception {
        return get(Class.forName("app.engine.GameHost", true,
                MIDletBridge.getCurrentMIDlet().getClass().getClassLoader()), "instance");
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a key, as a player does, and lets the game run a few ticks. */
    static void press(int keyCode) throws InterruptedException {
        DisplayAccess display = display(); // the key comes up even when the game quit on its press
        display.keyPressed(keyCode);
        Thread.sleep(100);
        display.keyReleased(keyCode);
        Thread.sleep(250);
    }

    static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        Thread.sleep(100);
        display().pointerReleased(x, y);
        Thread.sleep(250);
    }

    static int screen() throws Exception {
        Object current = host() == null ? null : get(host(), "current");
        return current == null ? -1 : ((Integer) get(current, "screenId")).intValue();
    }

    static void waitForScreen(int id) throws Exception {
        for (int i = 0; i < 300 && screen() != id; i++) {
            Thread.sleep(50);
        }
        if (screen() != id) {
            throw new AssertionError("screen " + screen() + " instead of " + id);
        }
        Thread.sleep(200);
    }

    static void waitForSubState(int id, int seconds) throws Exception {
        for (int i = 0; i < seconds * 10 && subState() != id; i++) {
            Thread.sleep(100);
        }
        if (subState() != id) {
            throw new AssertionError("subState " + subState() + " instead of " + id);
        }
    }

    /** A static field of a game class. */
    static Object get(String className, String field) throws Exception {
        return get(Class.forName(className, true, loader), field);
    }

    /** A field of a game object, or a static field when target is a Class. */
    static Object get(Object target, String field) throws Exception {
        Field f = find(target instanceof Class ? (Class) target : target.getClass(), field);
        return f.get(target instanceof Class ? null : target);
    }

    static void set(Object target, String field, Object value) throws Exception {
        find(target instanceof Class ? (Class) target : target.getClass(), field)
                .set(target instanceof Class ? null : target, value);
    }

    private static Field find(Class type, String name) throws NoSuchFieldException {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Calls a game method by name: a static one when target is a class name, else one of target's. Method handles,
     * not Method.invoke: after 15 calls of one Method the JDK defines an accessor class in the MIDlet loader, which
     * fails there with IllegalAccessError.
     */
    static Object call(Object target, String name, Object... args) throws Throwable {
        Class type = target instanceof String ? Class.forName((String) target, true, GameDriver.loader)
                : target.getClass();
        for (Class c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    MethodHandle h = MethodHandles.lookup().unreflect(m);
                    return Modifier.isStatic(m.getModifiers()) ? h.invokeWithArguments(args)
                            : h.bindTo(target).invokeWithArguments(args);
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + Arrays.toString(args));
    }
}
