import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet the way MicroEmulator does, in this JVM (each test class has a JVM of its
 * own), and presses keys on the Game canvas that it shows.
 */
public abstract class Harness {
    protected static Game game;
    protected static int up, down, left, right, fire;
    protected static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

    @BeforeClass
    public static void startMidlet() {
        if (game != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[]{"--appclassloader", "system", "--rms", "memory",
                "--resizableDevice", "240", "320", "GameMIDlet"});
        waitFor(() -> GameMIDlet.display.getCurrent() instanceof Game, 10);
        game = (Game) GameMIDlet.display.getCurrent();
        up = game.getKeyCode(Canvas.UP);
        down = game.getKeyCode(Canvas.DOWN);
        left = game.getKeyCode(Canvas.LEFT);
        right = game.getKeyCode(Canvas.RIGHT);
        fire = game.getKeyCode(Canvas.FIRE);
    }

    protected static void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            game.keyPressed(keyCode);
            game.keyReleased(keyCode);
        }
    }

    /**
     * Moves the main menu's cursor with the keys to the item of the given value, then opens it.
     */
    protected static void choose(int value) {
        while (game.menu.getValue() != value) {
            press(down);
        }
        press(fire);
    }

    /**
     * Ends a game through its own keys (the in-game menu, or the name entry and the records), so
     * that the main menu shows.
     */
    protected static void toMenu() {
        if (game.state == Game.STAGE) {
            press(SOFT_LEFT);
        }
        if (game.state == Game.PAUSE) {
            while (game.pauseMenu.current() == 0) {
                press(down);
            }
            press(fire);
        }
        if (game.state == Game.ENTRY) {
            press(SOFT_LEFT);
        }
        if (game.state == Game.RECORDS) {
            press(fire);
        }
    }

    protected static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * True once the condition holds, checked every 10 ms for at most the given seconds.
     */
    protected static boolean waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    protected static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    protected static void setInt(Object owner, String name, int value) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.setInt(owner, value);
    }

    /**
     * MusicPlayer's only instance, which plays every tune.
     */
    protected static MusicPlayer music() throws Exception {
        return (MusicPlayer) field(MusicPlayer.class, "instance");
    }
}
