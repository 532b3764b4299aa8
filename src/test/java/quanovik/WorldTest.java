/*
 * Punches each stage 0 sprite and checks its phase, position or removal over the following ticks.
 * The punch helper places the hero 20 pixels left of the target, sets facing 3, taps fire and runs
 * three ticks. The constructor calls Emulator.stopCreatures on the new game before any test body
 * runs. Positions are 16.16 fixed point, so 260 << 16 is 260 px as px reports it.
 */
package quanovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static quanovik.Emulator.px;
import static quanovik.Emulator.run;
import static quanovik.Emulator.tap;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/**
 * Stage 0's crate, breakable, flame markers and drip, hit by the hero's punch.
 */
public class WorldTest {

    private final Game game = Emulator.newGame();
    private final Player hero = Game.player;
    /**
     * This array is captured once, so a sprite removed from the level shows up as null in this
     * same array.
     */
    private final Actor[] sprites = Game.levels[0].sprites;

    public WorldTest() {
        Emulator.stopCreatures(game);
    }

    private void punch(Actor target) {
        // The hero's x is set 20 pixels, written as 20 << 16, left of the target's x.
        hero.posX = target.x - (20 << 16);
        hero.facing = 3;
        tap(game, Canvas.FIRE);
        run(game, 3);
    }

    @Test
    public void aHitCrateSlidesAndSettles() {
        Actor crate = sprites[0];
        int x = crate.x;
        punch(crate);
        assertEquals(3, crate.phase);
        run(game, 3);
        // Three more ticks move the crate by exactly attackPushX[0] and return it to phase 0 at
        // 260 px.
        assertEquals(x + Game.attackPushX[0], crate.x);
        assertEquals(0, crate.phase);
        assertEquals(260, px(crate.y));
    }

    @Test
    public void theBreakableBreaksShowingItsEffectByChance() {
        Actor breakable = sprites[1];
        Emulator.roll(0);
        int effects = game.animations.size();
        punch(breakable);
        assertEquals(4, breakable.phase);
        assertEquals("chance 50, roll 0: the effect shows", effects + 1, game.animations.size());
        run(game, 10);
        // Ten ticks after it breaks, the breakable's slot in the level's array is null.
        assertNull(sprites[1]);
    }

    @Test
    public void flameMarkersGoOutUnderTheThirdFormAndLightUnderTheSecond() {
        Actor flame = sprites[2];
        punch(flame);
        assertEquals("form 0 leaves it", 0, flame.phase);
        run(game, 10);
        hero.form = 2;
        punch(flame);
        assertEquals(6, flame.phase);
        // With sprite 3 still alight, putting out sprite 2 alone leaves goalReached false.
        assertTrue("the other marker still burns", !Game.goalReached);
        run(game, 10);
        hero.form = 1;
        punch(flame);
        assertEquals(0, flame.phase);
    }

    @Test
    public void theDripFallsLandsAndStartsAgain() {
        Actor drip = sprites[4];
        int fell = 0;
        int landed = 0;
        // Over 130 ticks, any rise in y counts as falling. A landing counts only when y reaches
        // exactly 260 << 16 from above, for example from 258 px to 260 px.
        for (int t = 0; t < 130; ++t) {
            int y = drip.y;
            run(game, 1);
            if (drip.y > y) {
                ++fell;
            }
            if (drip.y == 260 << 16 && y < drip.y) {
                ++landed;
            }
        }
        assertEquals("two drops in 130 ticks", 2, landed);
        assertTrue(fell > 2);
    }

    @Test
    public void aDripWithNoGroundBeneathStartsAgainOncePastTheBottom() {
        Actor drip = sprites[4];
        // Setting tiles[1] to null takes away the ground the drip would land on.
        Game.levels[0].tiles[1] = null;
        int starts = 0;
        for (int t = 0; t < 80; ++t) {
            int y = drip.y;
            run(game, 1);
            // A drop in y marks a restart. It must come from below 298 px and put the drip back at
            // 100 px.
            if (drip.y < y) {
                assertTrue(px(y) > 298);
                assertEquals(100, px(drip.y));
                ++starts;
            }
        }
        assertEquals("three falls past 298 in 80 ticks, each back at its height", 3, starts);
    }
}
