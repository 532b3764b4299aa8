/*
 * Drives a fresh emulated game through stage changes. A helper sets the hero's combo, form and
 * health, triggers stage 0's two flame markers and runs one tick. The tests then check the move to
 * stage 1, and a return to stage 0 either by defeating every stage 1 enemy or by the hero reaching
 * state 14 after walking right.
 */
package quanovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static quanovik.Emulator.press;
import static quanovik.Emulator.px;
import static quanovik.Emulator.run;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/**
 * Stages following one another: cleared, the next one, and a new game after the last or after
 * the hero's death.
 */
public class StageFlowTest {

    private final Game game = Emulator.newGame();
    /**
     * Field initialisers run in order, so Game.player is read only after Emulator.newGame() has
     * built this test's game.
     */
    private final Player hero = Game.player;

    private void putOutTheFlames() {
        Level2 stage = Game.levels[0];
        hero.comboA = 2;
        hero.form = 2;
        hero.health = 30;
        // Both markers, at indices 2 and 3, get the same trigger with form 2 already set, and one
        // tick is then enough for level 1 to start.
        stage.sprites[2].trigger(0, 0, 3, 2);
        stage.sprites[3].trigger(0, 0, 3, 2);
        run(game, 1);
    }

    @Test
    public void puttingOutEveryFlameStartsTheNextStageKeepingStocksAndForm() {
        Level2 stage = Game.levels[0];
        putOutTheFlames();
        assertEquals(1, game.levelId());
        assertNull("the stage left is cleared", stage.tiles);
        assertEquals(1, Game.stageType);
        assertEquals(1, hero.playerIndex);
        assertEquals(GameData.stageEnemies[1].length, Game.enemyCount);
        assertEquals(2, hero.comboA);
        assertEquals(2, hero.form);
        // Health set to 30 before the change reads 70 afterwards, while comboA and form keep their
        // value of 2.
        assertEquals(70, hero.health);
    }

    @Test
    public void defeatingTheLastStagesEnemiesStartsANewGame() {
        putOutTheFlames();
        Emulator.roll(99);
        Creature[] enemies = Game.levels[1].enemies;
        for (int i = 0; i < enemies.length; ++i) {
            // Each stage 1 enemy is hit once at its own posY.
            enemies[i].onHit(4, 100, 3, enemies[i].posY, 0);
        }
        // The loop stops once the level changes and gives up after 60 ticks, so a stuck stage
        // fails the assertion below.
        for (int t = 0; t < 60 && game.levelId() == 1; ++t) {
            run(game, 1);
        }
        assertEquals(0, game.levelId());
        assertEquals(0, hero.comboA);
        assertEquals(0, hero.form);
    }

    @Test
    public void theHeroFallingIntoTheWaterDiesAndANewGameFollows() {
        putOutTheFlames();
        run(game, 10);
        press(game, Canvas.RIGHT);
        // The loop waits up to 60 ticks for state 14, with the same bound as above.
        for (int t = 0; t < 60 && hero.state != 14; ++t) {
            run(game, 1);
        }
        assertEquals(14, hero.state);
        assertEquals(1, game.levelId());
        // Level 1 still holds 20 ticks after state 14 and has become 0 six ticks later.
        run(game, 20);
        assertEquals("a short pause first", 1, game.levelId());
        run(game, 6);
        assertEquals(0, game.levelId());
        assertEquals(0, hero.comboA);
        assertEquals(0, hero.form);
        run(game, 12);
        // Twelve ticks into the new game the hero stands at 260 px.
        assertEquals(260, px(hero.posY));
    }
}
