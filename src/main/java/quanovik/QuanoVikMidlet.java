/*
 * Launches the game as a MIDlet: the first startApp builds the Game, puts it in state 8 and shows
 * it, and later calls only show it again.
 */
package quanovik;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class QuanoVikMidlet extends MIDlet {

    private static Display display;
    static GameBase game;
    static boolean started;

	public QuanoVikMidlet() {
        started = false;
	}

	protected final void startApp() {
        if (!started) {
            game = new Game(this);
            display = Display.getDisplay(this);
            started = true;
            game.changeState(8);
        }
        display.setCurrent(game);
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
        // Dropping the static reference lets the collector reclaim the game before exit.
        game = null;
        System.gc();
        notifyDestroyed();
	}

	public final void quit() {
        System.gc();
        destroyApp(true);
        notifyDestroyed();
	}
}
