package quanovik;

import java.io.InputStream;
import java.util.ArrayList;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Sets up MicroEmulator's 240x320 device in-process and headless, without a MIDlet, and drives a
 * Game as its loop and canvas do: keys by the device's key codes, ticks and paints.
 */
final class Emulator {

    /**
     * Set once per JVM; later calls return at once, so every test class can call setUp.
     */
    private static boolean ready;

    static synchronized void setUp() {
        if (ready) {
            return;
        }
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                return Emulator.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        ArrayList params = new ArrayList();
        params.add("--resizableDevice");
        params.add("240");
        params.add("320");
        // The resizable device takes its size from the two numbers above: 240 by 320.
        new Common(context).initParams(params, new DeviceEntry("Resizable device", null, "org/microemu/device/resizable/device.xml", true, false), J2SEDevice.class);
        ready = true;
    }

    /**
     * A new game at the start of stage 0, as changeState(8) leaves it, with the player landed.
     */
    static Game newGame() {
        setUp();
        Game game = new Game(null);
        game.changeState(8);
        // 12 ticks let the hero drop in and land on the floor at 260.
        run(game, 12);
        return game;
    }

    /**
     * Stops the current stage's creatures, for tests that are not about them.
     */
    static void stopCreatures(Game game) {
        Creature[] enemies = Game.levels[game.levelId()].enemies;
        for (int i = 0; i < enemies.length; ++i) {
            enemies[i].active = false;
        }
    }

    /**
     * Runs ticks as the loop does, painting each one.
     */
    static void run(Game game, int ticks) {
        // An offscreen image of the device's size. Nothing is flushed, so render must only draw.
        Graphics g = Image.createImage(240, 320).getGraphics();
        for (int i = 0; i < ticks; ++i) {
            // Same order as GameBase.run, without the 60 ms sleep, so tests run as fast as they
            // can.
            ++GameBase.tick;
            game.update();
            game.render(g);
        }
    }

    /**
     * Makes every percent roll of the game come out as roll, so that chances below it fail and
     * those above it succeed.
     */
    static void roll(final int roll) {
        Game.random = new java.util.Random() {
            // Only the no-argument nextInt is replaced; every other Random method still draws from
            // the seed.
            public int nextInt() {
                return roll << 1;
            }
        };
    }

    static void press(Game game, int action) {
        game.keyPressed(keyCode(game, action));
    }

    static void release(Game game, int action) {
        game.keyReleased(keyCode(game, action));
    }

    static void tap(Game game, int action) {
        press(game, action);
        release(game, action);
    }

    private static int keyCode(Game game, int action) {
        // MIDP's KEY_NUM constants are key codes already; game actions such as FIRE must be mapped
        // to the device's codes.
        return action == Canvas.KEY_NUM1 || action == Canvas.KEY_NUM3 ? action : game.getKeyCode(action);
    }

    static int px(int fixed) {
        // An arithmetic shift floors: (260 << 16) + 0x8000 gives 260, and -1 gives -1.
        return fixed >> 16;
    }
}
