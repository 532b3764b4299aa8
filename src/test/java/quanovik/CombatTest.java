/*
 * Fights on stage 0 through the same key path the canvas uses, with the walker as the first enemy
 * and every chance roll failing. The tests cover chained attacks, each state's move, the charged
 * move and its damage, pickups and stocks, enemy and hero deaths, and a shot's flight. newGame
 * refreshes the hero and walker fields along with the game, so a test that restarts must also
 * reassign game.
 */
package quanovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static quanovik.Emulator.press;
import static quanovik.Emulator.px;
import static quanovik.Emulator.release;
import static quanovik.Emulator.run;
import static quanovik.Emulator.tap;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/**
 * Fighting on stage 0 against its walker, with every chance roll failing (no dodging, fleeing or
 * chasing) unless a test says otherwise.
 */
public class CombatTest {

    /**
     * JUnit makes a new instance for each test, so this initializer gives every test a fresh game.
     */
    private Game game = newGame();
    private Player hero;
    private Creature walker;

    /**
     * hero and walker are read from the statics after the new game exists, so they always belong
     * to the game returned.
     */
    private Game newGame() {
        Game g = Emulator.newGame();
        Emulator.roll(99);
        hero = Game.player;
        walker = Game.levels[0].enemies[0];
        return g;
    }

    /**
     * Puts the walker idle on the floor at x and the hero beside it, facing it.
     */
    private void faceWalker(int x) {
        walker.posX = x << 16;
        // 260 is the floor line the hero lands on. The large cooldown keeps the walker from
        // attacking, and the death test sets it to 0 to let the walker attack.
        walker.posY = 260 << 16;
        walker.state = 0;
        walker.cooldown = 1000;
        // The hero stands 20 pixels left of the walker, facing right.
        hero.posX = walker.posX - (20 << 16);
        hero.facing = 3;
    }

    @Test
    public void anAttackChainsItsFollowUpOnlyWhenItHits() {
        faceWalker(500);
        // The punch, action 1, hits after 3 ticks: 40 - 6 = 34. A second FIRE within its window
        // chains the kick, action 2, which first freezes the game.
        tap(game, Canvas.FIRE);
        run(game, 3);
        assertEquals(1, hero.actionId);
        assertTrue(hero.stepDone);
        assertEquals(40 - 6, walker.health);
        tap(game, Canvas.FIRE);
        run(game, 7);
        assertEquals("the follow-up kick", 2, hero.actionId);
        assertTrue("its freeze step", Game.frozen);
        // The kick throws the walker and takes another 10, leaving 24.
        run(game, 2);
        assertEquals("thrown", 8, walker.state);
        assertEquals(40 - 6 - 10, walker.health);
        run(game, 6);
        assertFalse("until the move ends", Game.frozen);

        run(game, 30);
        // Turned to face away, the punch misses, so the second FIRE chains nothing and the hero
        // returns to idle.
        hero.facing = 1;
        tap(game, Canvas.FIRE);
        run(game, 3);
        tap(game, Canvas.FIRE);
        run(game, 10);
        assertEquals("a missed punch chains nothing", 1, hero.actionId);
        assertEquals(0, hero.state);
    }

    @Test
    public void eachStateFiresItsOwnMove() {
        // Creatures are stopped so the walker cannot interrupt any of the moves.
        Emulator.stopCreatures(game);
        press(game, Canvas.RIGHT);
        run(game, 2);
        tap(game, Canvas.FIRE);
        run(game, 1);
        assertEquals("walking", 3, hero.actionId);
        release(game, Canvas.RIGHT);
        // 12 ticks let each move finish before the next state is entered.
        run(game, 12);
        // A tap followed by a press counts as a double tap and makes the hero run.
        tap(game, Canvas.RIGHT);
        run(game, 1);
        press(game, Canvas.RIGHT);
        run(game, 2);
        tap(game, Canvas.FIRE);
        run(game, 1);
        assertEquals("running", 4, hero.actionId);
        release(game, Canvas.RIGHT);
        run(game, 12);
        tap(game, Canvas.DOWN);
        run(game, 1);
        tap(game, Canvas.FIRE);
        run(game, 1);
        assertEquals("crouched", 5, hero.actionId);
        run(game, 12);
        // Two UP taps put the hero in the air. After landing, UP then DOWN in the air gives the
        // down-attack, which ends on the floor at 260.
        tap(game, Canvas.UP);
        run(game, 1);
        tap(game, Canvas.UP);
        run(game, 2);
        tap(game, Canvas.FIRE);
        run(game, 1);
        assertEquals("in the air", 6, hero.actionId);
        run(game, 20);
        tap(game, Canvas.UP);
        run(game, 2);
        tap(game, Canvas.DOWN);
        run(game, 1);
        assertEquals("the down-attack", 8, hero.actionId);
        run(game, 6);
        assertEquals("it ends on landing", 260, px(hero.posY));
    }

    /**
     * Holds FIRE: a punch, then the charge for the given ticks, then releases in front of the
     * idle walker, and returns the damage done.
     */
    private int chargedDamage(int ticks) {
        hero.posX = 300 << 16;
        press(game, Canvas.FIRE);
        // 10 ticks cover the first punch; the remaining ticks are spent charging in state 10.
        run(game, 10 + ticks);
        assertEquals(10, hero.state);
        // faceWalker moves the walker 20 pixels ahead, and its hero.posX of walker - 20 leaves the
        // hero where he is.
        faceWalker(px(hero.posX) + 20);
        int health = walker.health;
        release(game, Canvas.FIRE);
        run(game, 14);
        assertEquals(11, hero.actionId);
        return health - walker.health;
    }

    @Test
    public void theChargedMoveHitsHarderTheLongerTheCharge() {
        // Each call after a restart uses the new game's hero and walker. 20 more ticks of charge
        // add 20 damage.
        int shorter = chargedDamage(20);
        game = newGame();
        int longer = chargedDamage(40);
        assertEquals(20, longer - shorter);

        game = newGame();
        // Released after only 20 ticks, the hold is still the punch, and the charged move does not
        // fire.
        press(game, Canvas.FIRE);
        run(game, 20);
        release(game, Canvas.FIRE);
        run(game, 2);
        assertEquals("released early, nothing fires", 1, hero.actionId);
        assertEquals(0, Game.pool);
    }

    @Test
    public void pickupsFillTheStocksAndForms() {
        // Each pickup's kind is listed with its x, and the hero is placed 4 pixels left of it.
        // Kinds 3 to 5 set form to kind - 3; kinds 1 and 2 each add one to comboA and comboB.
        int[] kinds = {1, 2, 5, 4, 3};
        int[] xs = {60, 90, 180, 150, 120};
        for (int i = 0; i < kinds.length; ++i) {
            hero.posX = (xs[i] - 4) << 16;
            tap(game, Canvas.FIRE);
            run(game, 1);
            assertEquals(18, hero.state);
            run(game, 3);
            if (kinds[i] >= 3) {
                assertEquals(kinds[i] - 3, hero.form);
            }
        }
        assertEquals(1, hero.comboA);
        assertEquals(1, hero.comboB);
        // x 86 is beside the kind 2 pickup already taken, so FIRE just punches.
        hero.posX = 86 << 16;
        tap(game, Canvas.FIRE);
        run(game, 1);
        assertEquals("a taken pickup is gone", 9, hero.state);
        run(game, 12);

        hero.health = 50;
        // KEY_NUM1 uses the comboA stock to heal from 50 to 70. With the stock at 0, the second
        // press heals nothing.
        tap(game, Canvas.KEY_NUM1);
        run(game, 1);
        assertEquals(70, hero.health);
        assertEquals(0, hero.comboA);
        hero.health = 50;
        tap(game, Canvas.KEY_NUM1);
        run(game, 1);
        assertEquals("no stock, no heal", 50, hero.health);

        // KEY_NUM3 powers the hero with energy 70. A charged move then costs more than 20 of it.
        tap(game, Canvas.KEY_NUM3);
        run(game, 1);
        assertTrue(hero.powered);
        assertEquals(70, hero.energy);
        press(game, Canvas.FIRE);
        run(game, 30);
        release(game, Canvas.FIRE);
        run(game, 2);
        assertTrue("a powered charged move draws from the form's script", hero.attacking);
        assertTrue(hero.energy < 70 - 20);
    }

    @Test
    public void anEnemyHitOftenEnoughDiesAndIsRemoved() {
        int enemies = Game.enemyCount;
        boolean dying = false;
        faceWalker(500);
        // Each punch re-faces the walker, which hits can move. The loop ends early once its slot
        // is nulled.
        for (int i = 0; i < 20 && Game.levels[0].enemies[0] != null; ++i) {
            hero.posX = walker.posX - (20 << 16);
            hero.facing = 3;
            tap(game, Canvas.FIRE);
            for (int t = 0; t < 12; ++t) {
                run(game, 1);
                dying |= walker.state == 3;
            }
        }
        assertTrue(dying);
        assertNull(Game.levels[0].enemies[0]);
        assertEquals(enemies - 1, Game.enemyCount);
    }

    @Test
    public void theHeroHitUntilHisHealthIsGoneFallsAndDies() {
        hero.health = 12;
        faceWalker(500);
        // With cooldown 0 the walker attacks. The hero at 12 health passes through falling, state
        // 13, before reaching 14.
        walker.cooldown = 0;
        boolean falling = false;
        for (int t = 0; t < 300 && hero.state != 14; ++t) {
            run(game, 1);
            falling |= hero.state == 13;
        }
        assertTrue(hero.health <= 0);
        assertTrue(falling);
        assertEquals(14, hero.state);
    }

    @Test
    public void aShotFliesAndHitsThenEndsWithItsLifetime() {
        // In form 1, FIRE fires a type 0 shot. Its bulletHealth of -1 lets it survive hitting the
        // walker 80 pixels away, until its 20-tick lifetime empties its slot.
        hero.form = 1;
        faceWalker(500);
        hero.posX = 420 << 16;
        tap(game, Canvas.FIRE);
        run(game, 3);
        Bullet shot = Game.levels[0].bullets[0];
        assertEquals(0, shot.typeIndex);
        int x = shot.posX;
        run(game, 8);
        assertTrue(shot.posX > x);
        assertTrue(walker.health < 40);
        run(game, 20);
        assertFalse(shot.alive);
        assertNull(Game.levels[0].bullets[0]);
    }
}
