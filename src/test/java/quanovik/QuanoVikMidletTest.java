/*
 * Starts the MIDlet on the emulator with its own loop thread. It checks that the game canvas is
 * current on stage 0 with all of stage 0's enemies and the hero standing on the floor. It then
 * checks that Exit ends the MIDlet.
 */
package quanovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import org.junit.Test;

public class QuanoVikMidletTest {

    @Test
    public void startsTheGameIntoStageZeroAndExits() throws Exception {
        Emulator.setUp();
        QuanoVikMidlet midlet = new QuanoVikMidlet();
        midlet.startApp();
        Game game = (Game) QuanoVikMidlet.game;
        int start = GameBase.tick;
        // The loop runs on its own thread, so the test polls up to 100 times at 50 ms each until
        // 20 ticks pass.
        for (int i = 0; i < 100 && GameBase.tick - start < 20; ++i) {
            Thread.sleep(50);
        }
        assertTrue("the loop runs", GameBase.tick - start >= 20);
        assertSame(game, Display.getDisplay(midlet).getCurrent());
        assertEquals(0, game.levelId());
        assertEquals(GameData.stageEnemies[0].length, Game.enemyCount);
        // The hero has dropped in and stands on the floor.
        assertEquals(260, Emulator.px(Game.player.posY));
        assertEquals(0, Game.player.state);

        // Key code -6 is sent straight to the canvas without Emulator's mapping, and the static
        // game must then be null.
        game.keyPressed(-6);
        assertNull("Exit ends the MIDlet", QuanoVikMidlet.game);
    }
}
