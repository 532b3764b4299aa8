/*
 * Builds a small hand-made scene, stores it as stage 1 and checks the game's collision queries
 * against it. Falls land on floors, crates and one-way platforms, rises stop under ceilings, and
 * sideways moves stop at walls and stage edges. It also checks pickups, attack boxes, shots and a
 * pushed crate. Every test gets the same fresh scene from buildScene. Positions and sizes are
 * 16.16 fixed point, so every pixel value is multiplied by P.
 */
package quanovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the moves rest on, in a small scene 200 pixels wide: a floor with its top at 200, a
 * ceiling block over x 100..140 whose lower edge is at 140, a wall over x 180..200 from 150 down
 * to the floor, a pickup of kind 2 at x 60..72, a one-way platform over x 20..68 with its top at
 * 170, a crate at x 150..170 on the floor, and a walker at x 100.
 */
public class CollisionTest {

    private static final int P = 1 << 16;
    private Game game;
    private Player hero;
    private Level2 scene;
    private MapObject pickup;
    private Platform platform;
    private Actor crate;
    private Creature walker;

    /**
     * The MapObject width is derived as right - left, so the pickup, for example, is 72 - 60 = 12
     * wide. The two y arguments are given with the larger first: the floor's 260 and 200 put its
     * top at 200.
     */
    private MapObject tile(int index, int type, int phase, int left, int top, int right, int bottom) {
        return new MapObject(game, right - left, index, type, phase, left, top, right, bottom, new int[]{0, 1, 2, 3}, true);
    }

    @Before
    public void buildScene() {
        game = Emulator.newGame();
        // Every percent roll now comes out as 99, so no chance-based behaviour can fire and change
        // the results.
        Emulator.roll(99);
        hero = Game.player;
        // The scene is 200 pixels wide and goes into Game.levels[1]; hero.playerIndex is then set
        // to that same index.
        scene = new Level2(1, false);
        scene.width = 200;
        pickup = tile(3, 2, 2, 60, 200, 72, 188);
        scene.tiles = new MapObject[]{tile(0, 0, 0, 0, 260, 200, 200), tile(1, 0, 0, 100, 140, 140, 100), tile(2, 0, 0, 180, 200, 200, 150), pickup};
        int[][] still = {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}};
        // The platform's y of 180 is its lower edge, and its height of 10 puts its top at 170. x
        // 20 plus width 48 ends it at 68.
        platform = new Platform(game, 1, 0, 0, 0, 20 * P, 180 * P, 48 * P, 10 * P, still, new int[]{115}, new int[]{0}, new int[]{0});
        scene.platforms = new Platform[]{platform};
        // The crate's y of 200 and height of 20 stand it on the floor from 180 to 200.
        crate = new Actor(game, 1, 0, 0, 0, 150 * P, 200 * P, 20 * P, 20 * P, new int[]{116}, null, null, 0, 0, 0);
        scene.sprites = new Actor[]{crate};
        walker = new Creature(game, 1, 0, 100 * P, 200 * P, 80 * P, 120 * P, true, 1, 0, 0);
        scene.enemies = new Creature[]{walker};
        Game.levels[1] = scene;
        hero.playerIndex = 1;
    }

    @Test
    public void fallsStopOnFloorsCratesAndPlatformsFromAboveOnly() {
        // A body at x 110 with its bottom at 190 asks to fall 20. The floor top at 200 lets it
        // fall only 10, and the floor is recorded with track type 1 and segment 0.
        assertEquals(10 * P, game.sweepChecked(110 * P, 190 * P, 20 * P, 30 * P, 20 * P, 1, true, walker));
        assertEquals(1, walker.trackType);
        assertEquals(0, walker.segmentIndex);
        // At x 150 the crate's top at 180 stops the same fall after 10 and gives track type 2.
        // Passed as the mover itself, the crate is not in its own way and falls the full 20 from
        // 180 to the floor.
        assertEquals(10 * P, game.sweepChecked(150 * P, 170 * P, 20 * P, 30 * P, 20 * P, 1, true, walker));
        assertEquals("standing on the crate", 2, walker.trackType);
        assertEquals(20 * P, game.sweepChecked(150 * P, 180 * P, 20 * P, 20 * P, 20 * P, 1, true, crate));

        // From 160 the platform top at 170 stops the hero after 10, and standingOn becomes the
        // platform's index, 0.
        assertEquals(10 * P, game.sweepChecked(30 * P, 160 * P, 20 * P, 30 * P, 20 * P, 1, true, hero));
        assertEquals("on the platform", 0, hero.standingOn);
        assertEquals(0, game.sweepChecked(30 * P, 170 * P, 20 * P, 30 * P, 20 * P, 1, true, walker));
        assertEquals(3, walker.trackType);
        // From 175 the body is already below the platform's top, so it falls the full 10 and
        // standingOn is reset to -1.
        assertEquals("from below it passes", 10 * P, game.sweepChecked(30 * P, 175 * P, 20 * P, 30 * P, 10 * P, 1, true, hero));
        assertEquals(-1, hero.standingOn);
        // With platforms off, the fall from 160 asks for 50 but is cut to 40 by the floor at 200.
        assertEquals("only solids without platforms", 40 * P, game.sweepChecked(30 * P, 160 * P, 20 * P, 30 * P, 50 * P, 1, false, hero));
        // With droppingThrough at 0, the same sweep with platforms on also ignores the platform.
        hero.droppingThrough = 0;
        assertEquals("dropping through it", 40 * P, game.sweepChecked(30 * P, 160 * P, 20 * P, 30 * P, 50 * P, 1, true, hero));
    }

    @Test
    public void risesStopAtTheLowerEdgeOfWhatIsAbove() {
        // The hero's top is at 180 - 30 = 150 and the ceiling's lower edge is at 140, so a rise of
        // 30 gets only 10. At x 60 nothing is overhead and the full 30 is granted.
        assertEquals(10 * P, game.sweep(110 * P, 180 * P, 20 * P, 30 * P, 30 * P, 1, hero));
        assertEquals(30 * P, game.sweep(60 * P, 180 * P, 20 * P, 30 * P, 30 * P, 1, hero));
        // A box from 140 to 170 fits exactly under the ceiling's edge.
        assertTrue(game.canStand(110 * P, 170 * P, 20 * P, 30 * P, 0));
        assertFalse(game.canStand(60 * P, 170 * P, 20 * P, 30 * P, 0));
    }

    @Test
    public void sidewaysMovesStopAtSolidsBesideThemAndAtTheEdges() {
        // Direction 3 is rightward. From x 100 the body's right edge at 120 can go 30 before it
        // meets the crate at 150.
        assertEquals("the crate", 30 * P, game.sweepSpeed(100 * P, 200 * P, 20 * P, 30 * P, 3, 40 * P, 1, hero));
        // With its bottom at 175 the body clears the crate's top at 180. Its right edge at 150 is
        // stopped by the wall at 180 after 30.
        assertEquals("the wall, above the crate", 30 * P, game.sweepSpeed(130 * P, 175 * P, 20 * P, 30 * P, 3, 60 * P, 1, hero));
        // Above the wall's top at 150, only the stage width of 200 stops the right edge at 170,
        // again after 30.
        assertEquals("over the wall to the edge", 30 * P, game.sweepSpeed(150 * P, 150 * P, 20 * P, 30 * P, 3, 60 * P, 1, hero));
        // Direction 1 is leftward. From x 5, a move of 10 is cut to 5 by the stage's left edge at
        // 0.
        assertEquals(5 * P, game.sweepSpeed(5 * P, 200 * P, 20 * P, 30 * P, 1, 10 * P, 1, hero));
        assertEquals("platforms do not block", 40 * P, game.sweepSpeed(0, 180 * P, 20 * P, 30 * P, 3, 40 * P, 1, hero));
        // Moving away from the wall, the full 12 is granted.
        assertEquals("back from the wall", 12 * P, game.sweepSpeed(130 * P, 200 * P, 20 * P, 30 * P, 1, 12 * P, 1, hero));
        assertTrue(game.canStand(0, 200 * P, 20 * P, 30 * P, 1));
        assertTrue(game.canStand(130 * P, 200 * P, 20 * P, 30 * P, 2));
        assertFalse(game.canStand(10 * P, 200 * P, 20 * P, 30 * P, 1));
    }

    @Test
    public void aPickupIsTakenOnce() {
        // The box x 20..40 misses the pickup at 60..72. The box 55..75 overlaps it, so the probe
        // returns its kind, 2, and deactivates it. Probing the same box again therefore returns
        // -1.
        assertEquals(-1, game.probeTile(20 * P, 200 * P, 40 * P, 170 * P));
        assertEquals(2, game.probeTile(55 * P, 200 * P, 75 * P, 170 * P));
        assertFalse(pickup.active);
        assertEquals(-1, game.probeTile(55 * P, 200 * P, 75 * P, 170 * P));
    }

    @Test
    public void theHerosAttackHitsEachTargetOncePerWindow() {
        // This is a type 1 shot, whose bulletHealth is 1, so it can be destroyed.
        Bullet shot = new Bullet(game, -1, 1, 1, 140 * P, 190 * P, 3);
        scene.addBullet(shot);
        // stepDone is cleared so the assertion below can see the hit set it.
        hero.stepDone = false;
        // The box x 95..160, y 180..200 covers the walker at 100, the left part of the crate and
        // the shot at 140.
        game.addAttack(0, 2, 3, 95 * P, 200 * P, 160 * P, 180 * P, 1, hero, 0);
        assertEquals(40 - (6 + 2 - 2), walker.health);
        assertEquals(3, crate.phase);
        assertFalse("a shot with health is destroyed", shot.alive);
        assertTrue(hero.stepDone);

        // A second attack in the same window leaves the walker's health at 40 - 6. After
        // clearEffects the next attack lands again, bringing it to 28.
        game.addAttack(0, 2, 3, 95 * P, 200 * P, 160 * P, 180 * P, 1, hero, 0);
        assertEquals(40 - 6, walker.health);
        game.clearEffects();
        game.addAttack(0, 2, 3, 95 * P, 200 * P, 160 * P, 180 * P, 1, hero, 0);
        assertEquals(40 - 12, walker.health);
    }

    @Test
    public void creaturesHitOnlyTheHeroAndShotsHitBoth() {
        Creature other = new Creature(game, 1, 1, 120 * P, 200 * P, 80 * P, 120 * P, true, 1, 0, 0);
        scene.enemies = new Creature[]{walker, other};
        hero.posX = 125 * P;
        hero.posY = 200 * P;
        // The walker's box covers the hero at 125, the other creature at 120 and the crate. Only
        // the hero is hit: 70 - 8 = 62.
        game.addAttack(5, 0, 3, 110 * P, 200 * P, 160 * P, 180 * P, 1, walker, -1);
        assertEquals(70 - 8, hero.health);
        assertEquals(40, other.health);
        assertEquals(0, crate.phase);

        // The invulnerability timer is zeroed so that the shot's hit below still lands on the
        // hero.
        hero.invulnTimer = 0;
        Bullet shot = new Bullet(game, -1, 1, 1, 118 * P, 190 * P, 3);
        // The shot's box x 118..126 covers both: the hero drops to 56 and the other creature to 40
        // - 4 = 36.
        game.addAttack(7, 0, 3, 118 * P, 190 * P, 126 * P, 182 * P, 1, shot, -1);
        assertEquals(70 - 8 - 6, hero.health);
        assertEquals(40 - (6 - 2), other.health);
        assertFalse("a hit costs the shot its one health", shot.alive);
    }

    @Test
    public void shotsFlyByTheirTable() {
        Bullet straight = new Bullet(game, -1, 1, 0, 155 * P, 180 * P, 3);
        Bullet rising = new Bullet(game, -1, 1, 1, 10 * P, 150 * P, 3);
        Bullet lobbed = new Bullet(game, -1, 1, 2, 10 * P, 130 * P, 3);
        scene.bullets = new Bullet[]{straight, rising, lobbed};
        hero.posX = 40 * P;
        // The straight shot moves 10 pixels a tick by bulletSpeedX[0]. It survives the first tick
        // and reaches the wall at 180 on the second.
        straight.update();
        assertTrue(straight.alive);
        straight.update();
        assertFalse("stopped by the wall", straight.alive);

        // Up 10 pixels a tick from 150 until it is past -160.
        for (int t = 0; t < 33; ++t) {
            rising.update();
        }
        // After 33 ticks the rising shot has turned. Its velX is 0 and its x is set to the hero's
        // 40.
        assertEquals("turned over the hero", 0, rising.velX);
        assertEquals(hero.posX, rising.posX);
        assertTrue("falling back", rising.velY > 0);

        // A lobbed shot starts with -12 pixels a tick upward. After 3 ticks it is above its start;
        // by 9 ticks it has been pulled below it.
        int y = lobbed.posY;
        for (int t = 0; t < 3; ++t) {
            lobbed.update();
        }
        assertTrue(lobbed.posY < y);
        for (int t = 0; t < 6; ++t) {
            lobbed.update();
        }
        assertTrue("pulled back down", lobbed.posY > y);
    }

    @Test
    public void aPushedCrateStopsAtTheWallAndAtTheEdge() {
        // A push in direction 3 moves the crate right. It stops at 160, where its 20-pixel width
        // meets the wall at 180, and stays on the floor.
        crate.trigger(1, 0, 3, 0);
        for (int t = 0; t < 20; ++t) {
            crate.update();
        }
        assertEquals(160 * P, crate.x);
        assertEquals(200 * P, crate.y);

        // From x 10, a push in direction 1 stops it at the stage's left edge, 0.
        crate.x = 10 * P;
        crate.trigger(1, 0, 1, 0);
        for (int t = 0; t < 20; ++t) {
            crate.update();
        }
        assertEquals(0, crate.x);
    }
}
