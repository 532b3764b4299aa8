/*
 * Moves the hero on stage 0 with every creature stopped, feeding keys as the canvas does. The
 * tests cover walking, running, braking, jumping, crouching, crawling, standing up under a crate,
 * camera following, the end wall and the moving platform. Each test instance builds its own game.
 */
package quanovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static quanovik.Emulator.press;
import static quanovik.Emulator.px;
import static quanovik.Emulator.release;
import static quanovik.Emulator.run;
import static quanovik.Emulator.tap;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/**
 * The hero's moves on stage 0, keys fed as the canvas feeds them.
 */
public class MovementTest {

    private final Game game = Emulator.newGame();
    private final Player hero = Game.player;

    public MovementTest() {
        // The constructor runs after the field initializers, so creatures are stopped on the game
        // just built.
        Emulator.stopCreatures(game);
    }

    @Test
    public void walksStopsRunsAndBrakes() {
        // Walking covers 5 pixels a tick: 4 ticks give x + 20 pixels in state 1. After release,
        // one tick settles the hero and the next 3 leave x unchanged.
        int x = hero.posX;
        press(game, Canvas.RIGHT);
        run(game, 4);
        assertEquals(1, hero.state);
        assertEquals(x + 4 * (5 << 16), hero.posX);
        release(game, Canvas.RIGHT);
        run(game, 1);
        x = hero.posX;
        run(game, 3);
        assertEquals("stopped on release", x, hero.posX);

        // A tap, then a press within two ticks, starts a run at 8 pixels a tick.
        tap(game, Canvas.RIGHT);
        run(game, 1);
        release(game, Canvas.RIGHT);
        run(game, 1);
        press(game, Canvas.RIGHT);
        run(game, 1);
        assertEquals("a second quick tap runs", 2, hero.state);
        x = hero.posX;
        run(game, 2);
        assertEquals(x + 2 * (8 << 16), hero.posX);

        // The opposite key while running brakes in state 11. The hero holds his place and still
        // faces right.
        press(game, Canvas.LEFT);
        run(game, 1);
        assertEquals("the opposite key brakes", 11, hero.state);
        x = hero.posX;
        run(game, 3);
        assertEquals(x, hero.posX);
        assertEquals(3, hero.facing);
    }

    @Test
    public void jumpsTwiceAtMost() {
        // One jump peaks after 5 ticks at 200, 60 pixels above the floor. A second tap climbs
        // higher, and a third tap does not stop the fall.
        tap(game, Canvas.UP);
        run(game, 5);
        int singlePeak = hero.posY;
        assertEquals(4, hero.state);
        assertEquals(200, px(singlePeak));
        tap(game, Canvas.UP);
        run(game, 5);
        assertTrue("the second jump rises higher", hero.posY < singlePeak);
        int top = hero.posY;
        tap(game, Canvas.UP);
        run(game, 3);
        assertTrue("no third jump", hero.posY > top);
        run(game, 30);
        assertEquals(0, hero.state);
        assertEquals(260, px(hero.posY));
    }

    @Test
    public void crouchesCrawlsAndStandsWhereThereIsHeadroom() {
        // Crouching cuts the height from 30 to 16, and crawling moves 3 pixels a tick in state 8.
        tap(game, Canvas.DOWN);
        run(game, 1);
        assertEquals(7, hero.state);
        assertEquals(16, px(hero.height));
        int x = hero.posX;
        press(game, Canvas.RIGHT);
        run(game, 2);
        assertEquals(8, hero.state);
        assertEquals(x + 2 * (3 << 16), hero.posX);
        release(game, Canvas.RIGHT);
        run(game, 1);
        assertEquals(7, hero.state);

        // A crate held 20 pixels above the floor leaves no room to stand.
        Actor crate = Game.levels[0].sprites[0];
        // The crate's lower side is 20 pixels above the feet, less than the standing height of 30,
        // so UP keeps the crouch. Once the crate is moved back to the floor at x 230, UP stands
        // the hero at full height.
        crate.x = hero.posX;
        crate.y = hero.posY - (20 << 16);
        tap(game, Canvas.UP);
        run(game, 1);
        assertEquals(7, hero.state);
        crate.y = 260 << 16;
        crate.x = 230 << 16;
        tap(game, Canvas.UP);
        run(game, 1);
        assertEquals(0, hero.state);
        assertEquals(30, px(hero.height));
    }

    @Test
    public void theCameraFollowsAndTheWallStopsTheHero() {
        press(game, Canvas.RIGHT);
        run(game, 20);
        // After 20 ticks of walking, the view stays 60 pixels behind the hero.
        assertEquals("60 pixels behind, the rest ahead", px(hero.posX) - 60, Game.levels[0].viewX);
        // From 860 the hero is stopped at 900. The view stops at 960 - 240 = 720.
        hero.posX = 860 << 16;
        run(game, 80);
        assertEquals(900, px(hero.posX));
        assertEquals("up to the stage's end", 960 - 240, Game.levels[0].viewX);
    }

    @Test
    public void theMovingPlatformCarriesTheHeroWhoDropsThroughIt() {
        Platform platform = Game.levels[0].platforms[0];
        // The hero starts 10 pixels in from the platform's x. A jump lands him on the platform's
        // top after 12 ticks, at platform.y - platform.height.
        hero.posX = platform.x + (10 << 16);
        run(game, 1);
        tap(game, Canvas.UP);
        run(game, 12);
        assertEquals(0, hero.standingOn);
        assertEquals(platform.y - platform.height, hero.posY);
        // The offset from the platform stays the same for 10 ticks, so the hero is carried.
        int offset = hero.posX - platform.x;
        run(game, 10);
        assertEquals("carried", offset, hero.posX - platform.x);

        // Two DOWN taps drop the hero through the platform to the floor, and standingOn is reset
        // to -1.
        tap(game, Canvas.DOWN);
        run(game, 1);
        tap(game, Canvas.DOWN);
        run(game, 10);
        assertEquals(260, px(hero.posY));
        assertEquals(-1, hero.standingOn);
    }
}
