package quanovik;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The full-screen canvas and its loop, and the bullet tables. Each frame ticks, updates, paints
 * and flushes, then sleeps out the rest of its 60 ms.
 */
public abstract class GameBase extends GameCanvas implements Runnable {

    /**
     * Counts frames since start; bumped before update() so a frame's update and paint see the same
     * value. Tests read it to tell how many frames have run.
     */
    public static int tick;

    // Bullet types, indexed by Bullet.typeIndex: 0 the hero's straight shot, 1 the rising shot
    // that falls back at the hero, 2 the lobbed shot with gravity. Sizes and speeds are 16.16; a
    // health of -1 cannot be destroyed; the sprite is the attack type the shot hits with.
    public static int[] bulletModes = {0, 1, 2};
    public static int[] bulletHealth = {-1, 1, 1};
    public static int[] bulletWidths = {10 << 16, 8 << 16, 8 << 16};
    public static int[] bulletHeights = {4 << 16, 8 << 16, 8 << 16};
    public static int[] bulletSprites = {7, 7, 7};
    public static int[] bulletLifetimes = {20, 100, 40};
    public static int[] bulletSpeedX = {10 << 16, 3 << 16, 5 << 16};
    /**
     * Negative y speeds rise: y grows downward. For example, -10 << 16 moves a shot up 10 pixels a
     * tick.
     */
    public static int[] bulletSpeedY = {0, -10 << 16, -12 << 16};
    // Frame 0 while flying, frame 1 while a mode 1 shot falls back, with pixel offsets.
    public static int[][] bulletFrames = {{110, 110}, {111, 112}, {113, 113}};
    public static int[][] bulletOffsetX = {{0, 0}, {0, 0}, {0, 0}};
    public static int[][] bulletOffsetY = {{0, 0}, {0, 0}, {0, 0}};

    private Thread loop;

    protected GameBase() {
        // False leaves key events on, so keyPressed and keyReleased still get called alongside
        // polling.
        super(false);
        setFullScreenMode(true);
    }

    abstract void changeState(int state);

    abstract void update();

    abstract void render(Graphics g);

    /**
     * The loop starts the first time the canvas is shown and runs until the program ends.
     */
    protected void showNotify() {
        // showNotify runs each time the canvas comes back into view; without this check each
        // return would start a second loop.
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    public void run() {
        Graphics g = getGraphics();
        while (true) {
            long start = System.currentTimeMillis();
            ++tick;
            update();
            render(g);
            flushGraphics();
            // Sleeps only what is left of 60 ms: a 45 ms frame sleeps 15, and a 70 ms frame starts
            // the next at once with no catch-up.
            long rest = 60 - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop for good; nothing restarts it, since loop stays
                    // set.
                    return;
                }
            }
        }
    }
}
