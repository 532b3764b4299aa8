package quanovik;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * Runs the stages: loads each from GameData, moves and draws its objects, settles their
 * collisions and attacks, and feeds the keys to the player. Positions and sizes passed to the
 * sweeps and attacks are 16.16 fixed point, with y growing downward and y the box's bottom edge.
 */
public class Game extends GameBase implements CommandListener {

    public static Player player;
    public static Level2[] levels;
    public static Random random = new Random();
    public static int stageType;
    /**
     * Starts at the stage's enemy count; update moves on once this is 0 or less, so a stage with
     * no enemy rows ends on its first tick.
     */
    public static int enemyCount;
    // The charge the player builds up in state 10.
    public static int pool;
    // Set by a move's freeze step: creatures make no decisions until the move ends.
    public static boolean frozen;
    public static boolean goalEnabled;
    /**
     * Setting this ends the stage at the end of the next update.
     */
    public static boolean goalReached;
    // True while FIRE is held.
    public static boolean demoMode;
    public static int interactMode;
    // The pickup the player stands over this tick, drawn lit.
    public static MapObject touchedObject;
    public static int touchState;
    public static boolean paused;
    public static boolean cutscene;
    public static boolean inBattle;
    public static boolean menuOpen;

    private QuanoVikMidlet midlet;
    private Command exitCommand;
    private Image sheet;
    Vector animations = new Vector();
    // Targets already hit by the player's current hit window.
    private Vector hitTargets = new Vector();
    /**
     * Index into levels of the stage being run; levelId returns it.
     */
    private int stage;
    /**
     * Ticks of camera jitter left, counted down once per update.
     */
    private int shakeTimer;
    /**
     * Ticks spent in player state 14; startStage zeroes it.
     */
    private int deadTimer;
    // The solid last loaded by loadSolid, 16.16: its top edge is the smaller y.
    private int solidLeft;
    private int solidRight;
    private int solidTop;
    private int solidBottom;

    public Game(QuanoVikMidlet midlet) {
        this.midlet = midlet;
        try {
            sheet = Image.createImage(getClass().getResourceAsStream("/placeholder.png"));
        } catch (IOException e) {
            // Nothing can be drawn without the sheet, so a load failure stops construction.
            throw new RuntimeException(e.toString());
        }
        // levels and player are static, so building another Game replaces the first one's stages
        // and player. There is one slot per entry of GameData.stageWidths, and the other GameData
        // stage tables need at least as many entries.
        levels = new Level2[GameData.stageWidths.length];
        player = new Player(this, 0);
        exitCommand = new Command("Exit", Command.EXIT, 1);
        addCommand(exitCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            midlet.quit();
        }
    }

    /**
     * State 8 starts a new game from stage 0.
     */
    void changeState(int state) {
        switch (state) {
            case 8:
                // reset(true) runs first and the power, energy and charge are cleared after it;
                // update's stage change does not clear them itself.
                player.reset(true);
                player.powered = false;
                player.energy = 0;
                pool = 0;
                startStage(0);
                break;
        }
    }

    public final int levelId() {
        return stage;
    }

    /**
     * Leaves the current stage and builds stage n from GameData, with the player placed at its
     * start.
     */
    private void startStage(int n) {
        // On the first call stage is 0 and levels[0] is still null. The old Level2 is cleared but
        // stays in its slot.
        if (levels[stage] != null) {
            levels[stage].clear();
        }
        stage = n;
        Level2 scene = new Level2(n, false);
        levels[n] = scene;
        scene.width = GameData.stageWidths[n];
        int[][] rows = GameData.stageTiles[n];
        scene.tiles = new MapObject[rows.length];
        for (int i = 0; i < rows.length; ++i) {
            int[] r = rows[i];
            // Tile rows have ten columns, passed as stored with no shift; columns 6 to 9 become
            // one four-entry array.
            scene.addTile(new MapObject(this, r[4] - r[2], i, r[0], r[1], r[2], r[3], r[4], r[5], new int[]{r[6], r[7], r[8], r[9]}, true));
        }
        rows = GameData.stageSprites[n];
        scene.sprites = new Actor[rows.length];
        for (int i = 0; i < rows.length; ++i) {
            int[] r = rows[i];
            // Sprite rows have twelve columns; only columns 2 to 5 are shifted into 16.16.
            scene.addSprite(new Actor(this, n, i, r[0], r[1], r[2] << 16, r[3] << 16, r[4] << 16, r[5] << 16, new int[]{r[6], r[7], r[8]}, null, null, r[9], r[10], r[11]));
        }
        rows = GameData.stagePlatforms[n];
        scene.platforms = new Platform[rows.length];
        for (int i = 0; i < rows.length; ++i) {
            int[] r = rows[i];
            // Platform rows have seventeen columns; columns 4 to 15 form four steps of three
            // values.
            int[][] steps = {{r[4], r[5], r[6]}, {r[7], r[8], r[9]}, {r[10], r[11], r[12]}, {r[13], r[14], r[15]}};
            scene.addPlatform(new Platform(this, n, i, 0, 0, r[0] << 16, r[1] << 16, r[2] << 16, r[3] << 16, steps, new int[]{r[16]}, new int[]{0}, new int[]{0}));
        }
        rows = GameData.stageEnemies[n];
        scene.enemies = new Creature[rows.length];
        for (int i = 0; i < rows.length; ++i) {
            int[] r = rows[i];
            // Enemy rows have six columns; columns 0 to 3 are shifted into 16.16.
            scene.addEnemy(new Creature(this, n, i, r[0] << 16, r[1] << 16, r[2] << 16, r[3] << 16, true, r[4], 0, r[5]));
        }
        // The sweeps, canStand and findPickup read this as the player's scene.
        player.playerIndex = n;
        player.posX = GameData.stageStarts[n][0] << 16;
        player.posY = GameData.stageStarts[n][1] << 16;
        player.facing = 3;
        player.attacking = false;
        stageType = GameData.stageTypes[n];
        // rows still holds the enemy rows here, so this must not move above their load.
        enemyCount = rows.length;
        goalEnabled = true;
        goalReached = false;
        frozen = false;
        deadTimer = 0;
        shakeTimer = 0;
        // Effects and hit records point at the old stage's objects; left in place they would be
        // drawn, or would block hits, in the new one.
        animations.removeAllElements();
        hitTargets.removeAllElements();
        // Runs after the start position is set, so the camera works from it.
        player.updateCamera(true);
    }

    /**
     * One tick of the current stage. A cleared stage moves on to the next one, and after the
     * last to a new game; a fallen or dead player starts a new game after a short pause.
     */
    void update() {
        Level2 scene = levels[stage];
        // In state 14 the player gets no update but the rest of the stage keeps running. The
        // counter rises before the test, so the new game starts on the 26th such tick, and the
        // return skips the rest of that tick.
        if (player.state == 14) {
            if (++deadTimer > 25) {
                changeState(8);
                return;
            }
        } else {
            player.update();
        }
        for (int i = 0; i < scene.platforms.length; ++i) {
            if (scene.platforms[i] != null) {
                scene.platforms[i].update();
            }
        }
        for (int i = 0; i < scene.sprites.length; ++i) {
            if (scene.sprites[i] != null) {
                scene.sprites[i].update();
            }
        }
        for (int i = 0; i < scene.enemies.length; ++i) {
            if (scene.enemies[i] != null) {
                scene.enemies[i].update();
            }
        }
        for (int i = 0; i < scene.bullets.length; ++i) {
            if (scene.bullets[i] != null) {
                scene.bullets[i].update();
            }
        }
        // Backwards, so an animation that ends can take itself out.
        for (int i = animations.size() - 1; i >= 0; --i) {
            ((FrameAnimation) animations.elementAt(i)).advance();
        }
        // Worked out after everything has moved; the box runs from the player's bottom edge posY
        // up to posY - height.
        touchedObject = findPickup(player.posX, player.posY, player.posX + player.width, player.posY - player.height);
        if (shakeTimer > 0) {
            --shakeTimer;
        }
        // Checked after all objects have updated. startStage resets goalReached and enemyCount
        // before the next check.
        if (goalReached || enemyCount <= 0) {
            if (stage + 1 < levels.length) {
                player.reset(false);
                startStage(stage + 1);
            } else {
                changeState(8);
            }
        }
    }

    void render(Graphics g) {
        Level2 scene = levels[stage];
        int camX = scene.viewX;
        int camY = scene.viewY;
        // The jitter follows the timer's parity: 6 gives +3, -2, then 5 gives -3, +2, and so on
        // until 0.
        if (shakeTimer > 0) {
            camX += (shakeTimer & 1) == 0 ? 3 : -3;
            camY += (shakeTimer & 1) == 0 ? -2 : 2;
        }
        g.setColor(0x6080b0);
        // Drawing assumes a 240 by 320 screen.
        g.fillRect(0, 0, 240, 320);
        if (stageType == 1 || stageType == 3 || stageType == 4) {
            // Water below the 228 line.
            g.setColor(0x204080);
            // The 228 line is in world pixels, so it scrolls with camY.
            g.fillRect(0, 228 - camY, 240, 320);
        }
        // Painter's order: each later group covers the earlier ones, so bullets and effects show
        // over the player, and the HUD over everything.
        for (int i = 0; i < scene.tiles.length; ++i) {
            if (scene.tiles[i] != null) {
                scene.tiles[i].draw(g, camX, camY);
            }
        }
        for (int i = 0; i < scene.platforms.length; ++i) {
            if (scene.platforms[i] != null) {
                scene.platforms[i].render(g, camX, camY);
            }
        }
        for (int i = 0; i < scene.sprites.length; ++i) {
            if (scene.sprites[i] != null) {
                scene.sprites[i].render(g, camX, camY);
            }
        }
        for (int i = 0; i < scene.enemies.length; ++i) {
            if (scene.enemies[i] != null) {
                scene.enemies[i].render(g, camX, camY);
            }
        }
        player.paint(g, camX, camY);
        for (int i = 0; i < scene.bullets.length; ++i) {
            if (scene.bullets[i] != null) {
                scene.bullets[i].draw(g, camX, camY);
            }
        }
        for (int i = 0; i < animations.size(); ++i) {
            ((FrameAnimation) animations.elementAt(i)).render(g, camX, camY);
        }
        // HUD: health out of 70, the stocks of kind A and B, and the energy while powered.
        g.setColor(0);
        // A 72-wide frame around a 70-pixel fill, matching startHealth 70. Health above 70 runs
        // past the frame, and at 0 or less fillRect draws nothing.
        g.fillRect(4, 4, 72, 6);
        g.setColor(0xd02020);
        g.fillRect(5, 5, player.health, 4);
        g.setColor(0x20c040);
        // Squares sit 8 pixels apart from x 4, so a fifth kind-A square lands at x 36, over the
        // first kind-B square.
        for (int i = 0; i < player.comboA; ++i) {
            g.fillRect(4 + i * 8, 14, 6, 6);
        }
        g.setColor(0x2060f0);
        for (int i = 0; i < player.comboB; ++i) {
            g.fillRect(36 + i * 8, 14, 6, 6);
        }
        if (player.powered) {
            g.setColor(0);
            // Energy uses the same 70-pixel scale as health.
            g.fillRect(4, 24, 72, 4);
            g.setColor(0xf0d020);
            g.fillRect(5, 25, player.energy, 2);
        }
    }

    protected void keyPressed(int keyCode) {
        // In full-screen mode the host hands the left soft key, which holds the Exit command, to
        // the canvas.
        if (keyCode == -6) {
            commandAction(exitCommand, this);
            // Returning keeps the soft key from reaching the player.
            return;
        }
        feedKey(1, keyCode);
    }

    protected void keyReleased(int keyCode) {
        feedKey(2, keyCode);
    }

    /**
     * Buffers a press (1) or release (2) of the game key for the player's next update.
     */
    private void feedKey(int buttonCode, int keyCode) {
        int key = gameKey(keyCode);
        // A FIRE press sets demoMode and its release clears it. Keys that map to 0 are dropped.
        if (key == 6) {
            demoMode = buttonCode == 1;
        }
        if (key != 0) {
            player.bufferInput(buttonCode, key);
        }
    }

    /**
     * The game's key numbers: LEFT 2, UP 3, RIGHT 4, DOWN 5, FIRE 6, number keys 1 and 3 are 12
     * and 13; 0 for any other key.
     */
    private int gameKey(int keyCode) {
        // Checked before getGameAction, so 1 and 3 give 12 and 13 whatever game action the device
        // maps them to. The device's mapping decides which keys give 2 to 6.
        if (keyCode == KEY_NUM1) {
            return 12;
        }
        if (keyCode == KEY_NUM3) {
            return 13;
        }
        switch (getGameAction(keyCode)) {
            case LEFT:
                return 2;
            case UP:
                return 3;
            case RIGHT:
                return 4;
            case DOWN:
                return 5;
            case FIRE:
                return 6;
        }
        return 0;
    }

    public final void drawFrame(Graphics g, int frame, int x, int y, int anchor, int transform) {
        // Every frame is the top-left region of the sheet, sized from the two tables. A region
        // larger than the sheet makes drawRegion throw.
        g.drawRegion(sheet, 0, 0, frameWidths[frame], frameHeights[frame], transform, x, y, anchor);
    }

    /**
     * Loads solid k of a scene: the tiled blocks (MapObject type 0) first, then the crates and
     * breakables (Actor modes 0 and 1). False when slot k holds no solid or holds the mover.
     */
    private boolean loadSolid(Level2 scene, int k, Object mover) {
        // Indexes below tiles.length are tiles; the rest map to sprites at k - tiles.length.
        if (k < scene.tiles.length) {
            MapObject t = scene.tiles[k];
            if (t == null || t.type != 0) {
                return false;
            }
            solidLeft = t.fixedLeft;
            solidRight = t.fixedRight;
            // MapObject's fixedBottom is its smaller y, so the names cross here to keep solidTop
            // the upper edge; findPickup reads the two edges the same way.
            solidTop = t.fixedBottom;
            solidBottom = t.fixedTop;
            return true;
        }
        Actor a = scene.sprites[k - scene.tiles.length];
        // A mover never collides with itself, and sprites of mode 2 and above are not solid.
        if (a == null || a == mover || a.mode > 1) {
            return false;
        }
        solidLeft = a.x;
        solidRight = a.x + a.width;
        // An actor's y is its bottom edge.
        solidTop = a.y - a.height;
        solidBottom = a.y;
        return true;
    }

    /**
     * How far, up to dist, the box can rise before its top meets the lower edge of a solid.
     */
    public final int sweep(int x, int y, int w, int h, int dist, int scene, Object mover) {
        Level2 l = levels[scene];
        int top = y - h;
        for (int k = 0; k < l.tiles.length + l.sprites.length; ++k) {
            // With the box top at 100 and a solid's lower edge at 96, dist 10 becomes 4. A solid
            // already reaching below the top is ignored, and sides that only touch do not count.
            if (loadSolid(l, k, mover) && solidLeft < x + w && solidRight > x && solidBottom <= top && top - solidBottom < dist) {
                dist = top - solidBottom;
            }
        }
        return dist;
    }

    /**
     * How far, up to dist, the box can fall before its bottom meets the top of a solid, or with
     * platforms set, a platform top at or below it; the player drops through platform
     * droppingThrough. With platforms set it also records what the mover then stands on.
     */
    public final int sweepChecked(int x, int y, int w, int h, int dist, int scene, boolean platforms, Object mover) {
        Level2 l = levels[scene];
        int standType = 0;
        int standIndex = -1;
        for (int k = 0; k < l.tiles.length + l.sprites.length; ++k) {
            // On a tie the first surface found is kept, so tiles win over sprites and sprites over
            // platforms. A surface exactly dist away is still recorded while standType is 0: with
            // dist 8 and a tile top 8 below, 8 is returned and the tile is marked as stood on.
            if (loadSolid(l, k, mover) && solidLeft < x + w && solidRight > x && solidTop >= y && (solidTop - y < dist || solidTop - y == dist && standType == 0)) {
                dist = solidTop - y;
                standType = k < l.tiles.length ? 1 : 2;
                standIndex = k < l.tiles.length ? k : k - l.tiles.length;
            }
        }
        // Returning here leaves the standing records untouched.
        if (!platforms) {
            return dist;
        }
        for (int i = 0; i < l.platforms.length; ++i) {
            Platform p = l.platforms[i];
            // && binds tighter than ||, so only the player skips droppingThrough, while every
            // mover skips empty slots.
            if (p == null || mover == player && i == player.droppingThrough) {
                continue;
            }
            // Platforms stop only falls. sweep and sweepSpeed never read them, so a box passes up
            // through them and sideways past them.
            int surface = p.y - p.height;
            if (p.x < x + w && p.x + p.width > x && surface >= y && (surface - y < dist || surface - y == dist && standType == 0)) {
                dist = surface - y;
                standType = 3;
                standIndex = i;
            }
        }
        // standType is 0 for nothing, 1 for a tile, 2 for a sprite and 3 for a platform. The
        // player keeps only a platform index, or -1; movers other than the player and creatures
        // record nothing.
        if (mover == player) {
            player.standingOn = standType == 3 ? standIndex : -1;
        } else if (mover instanceof Creature) {
            Creature c = (Creature) mover;
            c.trackType = standType;
            c.trackIndex = scene;
            c.segmentIndex = standIndex;
        }
        return dist;
    }

    /**
     * How far, up to dist, the box can move sideways (3 right, 1 left) before it meets a solid
     * beside it or the scene's edge.
     */
    public final int sweepSpeed(int x, int y, int w, int h, int dir, int dist, int scene, Object mover) {
        Level2 l = levels[scene];
        // The scene runs from 0 to width pixels. Any dir other than 3 is measured to the left
        // edge.
        int room = dir == 3 ? (l.width << 16) - (x + w) : x;
        // A box already past the edge gets 0, never a negative move.
        if (room < 0) {
            room = 0;
        }
        if (room < dist) {
            dist = room;
        }
        for (int k = 0; k < l.tiles.length + l.sprites.length; ++k) {
            // Only solids whose vertical span strictly overlaps the box can block it.
            if (!loadSolid(l, k, mover) || solidTop >= y || solidBottom <= y - h) {
                continue;
            }
            // Only solids wholly on the far side limit the move; solids already overlapping the
            // box sideways are ignored. Any dir other than 1 or 3 is stopped only by the left
            // edge.
            if (dir == 3 && solidLeft >= x + w && solidLeft - (x + w) < dist) {
                dist = solidLeft - (x + w);
            } else if (dir == 1 && solidRight <= x && x - solidRight < dist) {
                dist = x - solidRight;
            }
        }
        return dist;
    }

    /**
     * True when the player's box cannot move one unit that way: 0 up, 1 left, 2 right.
     */
    public final boolean canStand(int x, int y, int w, int h, int dir) {
        // One unit is 1/65536 pixel. Any dir other than 0 or 1 tests right. The player's scene and
        // the player as mover are always used, whatever box is passed.
        switch (dir) {
            case 0:
                return sweep(x, y, w, h, 1, player.playerIndex, player) == 0;
            case 1:
                return sweepSpeed(x, y, w, h, 1, 1, player.playerIndex, player) == 0;
            default:
                return sweepSpeed(x, y, w, h, 3, 1, player.playerIndex, player) == 0;
        }
    }

    /**
     * The first active pickup (MapObject type 2) of the player's scene inside the box from
     * (x1, y1) to (x2, y2), y1 the bottom; null when there is none.
     */
    private MapObject findPickup(int x1, int y1, int x2, int y2) {
        MapObject[] tiles = levels[player.playerIndex].tiles;
        for (int i = 0; i < tiles.length; ++i) {
            MapObject t = tiles[i];
            // Edges that only touch do not count. Tiles are searched in order and the first match
            // wins.
            if (t != null && t.type == 2 && t.active && t.fixedLeft < x2 && t.fixedRight > x1 && t.fixedBottom < y1 && t.fixedTop > y2) {
                return t;
            }
        }
        return null;
    }

    /**
     * Takes the pickup in the box and returns its kind, or -1 when there is none.
     */
    public final int probeTile(int x1, int y1, int x2, int y2) {
        MapObject t = findPickup(x1, y1, x2, y2);
        if (t == null) {
            return -1;
        }
        // Clearing active means each pickup is taken at most once; touchedObject keeps pointing at
        // it until the next update.
        t.active = false;
        return t.phase;
    }

    private static boolean overlaps(int left, int bottom, int right, int top, int x1, int y1, int x2, int y2) {
        // Box one is left, bottom, right, top; box two is x1 left, y1 bottom, x2 right, y2 top.
        // The tests are strict, so boxes sharing only an edge do not overlap.
        return left < x2 && right > x1 && top < y1 && bottom > y2;
    }

    /**
     * One attack box for this tick, from (x1, y1) to (x2, y2) with y1 the bottom. A creature's
     * attack hits the player; a bullet's hits the player and the creatures, costing the bullet 1
     * health a hit; the player's hits creatures, actors and bullets it has not hit since the
     * last clearEffects.
     */
    public final void addAttack(int type, int power, int dir, int x1, int y1, int x2, int y2, int scene, Object attacker, int hitType) {
        Level2 l = levels[scene];
        if (attacker != player) {
            // Only an attacker in the player's scene can hit the player.
            if (scene == player.playerIndex && overlaps(player.posX, player.posY, player.posX + player.width, player.posY - player.height, x1, y1, x2, y2)) {
                player.receiveHit(type, power, dir, y1);
                // These hits are not recorded, so a bullet loses 1 health on every tick it
                // overlaps the player.
                if (attacker instanceof Bullet) {
                    ((Bullet) attacker).takeDamage(1);
                }
            }
            // Creature attacks end here and never reach other creatures.
            if (!(attacker instanceof Bullet)) {
                return;
            }
        }
        for (int i = 0; i < l.enemies.length; ++i) {
            Creature c = l.enemies[i];
            // boxTop fills the bottom slot of overlaps and boxBottom the top slot, so boxTop must
            // be the larger y offset. Unlike the player's, a bullet's attack hits each overlapped
            // creature on every tick.
            if (c != null && (attacker != player || !hitTargets.contains(c)) && overlaps(c.posX + c.boxLeft, c.posY + c.boxTop, c.posX + c.boxRight, c.posY + c.boxBottom, x1, y1, x2, y2)) {
                c.onHit(type, power, dir, y1, hitType);
                if (attacker == player) {
                    hitTargets.addElement(c);
                    // Any hit by the player marks its current step as having landed.
                    player.stepDone = true;
                } else {
                    ((Bullet) attacker).takeDamage(1);
                }
            }
        }
        // Bullets never hit actors or other bullets.
        if (attacker != player) {
            return;
        }
        for (int i = 0; i < l.sprites.length; ++i) {
            Actor a = l.sprites[i];
            if (a != null && !hitTargets.contains(a) && overlaps(a.x, a.y, a.x + a.width, a.y - a.height, x1, y1, x2, y2)) {
                a.trigger(type, power, dir, hitType);
                hitTargets.addElement(a);
                player.stepDone = true;
            }
        }
        for (int i = 0; i < l.bullets.length; ++i) {
            Bullet b = l.bullets[i];
            if (b != null && !hitTargets.contains(b) && overlaps(b.posX, b.posY, b.posX + b.width, b.posY - b.height, x1, y1, x2, y2)) {
                // A kick, type 1, with power 2 takes 12 from the bullet.
                b.takeDamage(attackPower[type] + power);
                hitTargets.addElement(b);
                player.stepDone = true;
            }
        }
    }

    public final void clearEffects() {
        hitTargets.removeAllElements();
    }

    /**
     * Starts effect id: kind 0 at pixel (x, y), kind 1 relative to a Player target, kind 2 to a
     * Creature target.
     */
    public final void spawnEffect(int kind, int id, Object target, int dir, int x, int y) {
        // id picks a row in all four effect tables, so those rows must have the same length. The
        // times add up: id 0 shows frame 90 for 1 tick, 91 for 2 and 92 for 2.
        animations.addElement(new FrameAnimation(this, kind, target, dir, x, y, effectFrames[id], effectDx[id], effectDy[id], effectTimes[id]));
    }

    public final void removeAnimation(FrameAnimation animation) {
        animations.removeElement(animation);
    }

    public final void playSound(int id, int times) {
        try {
            for (int i = 0; i < times; ++i) {
                // The note is a MIDI note number, 0 to 127, and each tone lasts 80 ms at volume
                // 70. An out-of-range note throws IllegalArgumentException, which is not caught.
                // The first MediaException ends the loop silently.
                Manager.playTone(soundNotes[id], 80, 70);
            }
        } catch (MediaException e) {
        }
    }

    public final void shakeScreen() {
        // Sets rather than adds, so a new shake restarts at 6 ticks.
        shakeTimer = 6;
    }

    public final void setCamera(int scene, int x, int y) {
        // View positions are in pixels, not 16.16; render uses them directly as pixel offsets.
        levels[scene].viewX = x;
        levels[scene].viewY = y;
    }

    // Sizes in pixels of each frame id, a region of the placeholder sheet.
    public static int[] frameWidths = {
        16, 16, 4, 4, 12, 14, 6, 6, 24, 10, 10, 16, 16, 12, 10, 16, 16, 16, 16, 16,
        20, 20, 22, 22, 24, 24, 20, 22, 20, 22, 26, 28, 24, 22, 24, 26, 20, 22, 26, 30,
        32, 20, 20, 30, 34, 36, 28, 24, 40, 30, 28, 8, 10, 8, 8, 10, 8, 10, 12, 16,
        20, 20, 22, 20, 22, 28, 20, 20, 20, 24, 28, 30, 22, 30, 16, 18, 16, 18, 18, 18,
        18, 18, 20, 22, 22, 26, 26, 28, 26, 26, 12, 16, 10, 8, 10, 16, 20, 12, 14, 10,
        14, 10, 12, 8, 16, 16, 16, 16, 16, 16, 10, 8, 8, 8, 16, 48, 20, 20, 20, 10,
        10, 10, 4, 8, 10, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 20,
    };
    /**
     * Must have the same length as frameWidths.
     */
    public static int[] frameHeights = {
        16, 4, 16, 4, 12, 14, 6, 6, 32, 10, 12, 8, 16, 20, 10, 16, 16, 16, 16, 16,
        30, 29, 30, 29, 28, 27, 32, 28, 31, 26, 28, 26, 30, 16, 16, 15, 28, 28, 20, 12,
        8, 30, 31, 30, 28, 30, 30, 34, 32, 16, 30, 8, 10, 8, 8, 10, 8, 6, 6, 16,
        28, 28, 27, 28, 27, 28, 30, 26, 24, 20, 14, 8, 26, 24, 12, 10, 14, 18, 17, 18,
        22, 16, 16, 10, 6, 34, 34, 33, 36, 30, 12, 16, 10, 4, 3, 10, 16, 8, 14, 10,
        14, 10, 8, 6, 16, 16, 16, 16, 16, 16, 4, 8, 8, 8, 16, 10, 20, 24, 10, 14,
        16, 12, 6, 3, 2, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
        16, 16, 16, 16, 16, 16, 16, 16, 20,
    };

    // Tone per sound id: 0 swing, 1 dodge, 2 hit.
    public static int[] soundNotes = {76, 84, 60};

    // Effects by id: frames (-1 blank), pixel offsets, and the cumulative tick at which each frame
    // ends. 0 hit, 1 dust, 2 landing, 3 splash, 4 form-1 hit, 5 form-2 hit, 6 debris.
    public static int[][] effectFrames = {{90, 91, 92}, {93, 94}, {93, 94}, {95, 96, 97}, {98, 99}, {100, 101}, {102, 103, -1, 103}};
    /**
     * Each row here must match the length of the effectFrames row with the same id.
     */
    public static int[][] effectDx = {{-6, -8, -5}, {-4, -5}, {-4, -5}, {-8, -10, -6}, {-7, -5}, {-7, -5}, {0, 4, 0, 8}};
    public static int[][] effectDy = {{6, 8, 5}, {0, 0}, {0, 0}, {4, 6, 2}, {7, 5}, {7, 5}, {0, -4, 0, -2}};
    public static int[][] effectTimes = {{1, 3, 5}, {2, 4}, {1, 3}, {2, 5, 8}, {2, 4}, {2, 4}, {2, 4, 5, 7}};

    // Attack types: 0 punch, 1 kick, 2 sweep, 3 down-attack, 4 charged, 5 claw, 6 slam, 7 shot.
    // Pushes and speeds are 16.16; -65536 leaves that speed unchanged.
    public static int[] attackPower = {6, 10, 5, 8, 12, 8, 12, 6};
    /**
     * All four attack tables hold one entry per attack type 0 to 7.
     */
    public static int[] attackPushX = {2 << 16, 6 << 16, 1 << 16, 0, 10 << 16, 4 << 16, 6 << 16, 2 << 16};
    /**
     * -65536 is -1 << 16, so a push of exactly one pixel upward cannot be given; it reads as no
     * change.
     */
    public static int[] attackPushY = {-65536, -12 << 16, -6 << 16, -10 << 16, -16 << 16, -65536, -8 << 16, -65536};
    public static int[] attackStunTime = {6, 10, 8, 8, 14, 6, 10, 6};

    // The player's starting health and palette, and its frame tables: frame ids with pixel offsets.
    public static int[] startHealth = {70};
    public static int[] startPalette = {1};
    public static int[][] idleFramesTable = {{20, 20, 21, 21}};
    public static int[][] idleDxTable = {{0, 0, 0, 0}};
    public static int[][] idleDyTable = {{0, 0, 0, 0}};
    public static int[][] walkFramesTable = {{22, 22, 23, 23}};
    public static int[][] walkDxTable = {{-1, -1, -1, -1}};
    public static int[][] walkDyTable = {{0, 0, 0, 0}};
    public static int[][] attackFramesTable = {{24, 25}};
    public static int[][] attackDxTable = {{-2, -2}};
    public static int[][] attackDyTable = {{0, 0}};
    public static int[][] hitFramesTable = {{36}};
    public static int[][] hitDxTable = {{0}};
    public static int[][] hitDyTable = {{0}};
    public static int[][] guardFramesTable = {{37}};
    public static int[][] guardDxTable = {{-1}};
    public static int[][] guardDyTable = {{0}};
    public static int[][] jumpFramesTable = {{26, 27, 28, 29}};
    public static int[][] jumpDxTable = {{0, -1, 0, -1}};
    public static int[][] jumpDyTable = {{0, 0, 0, 0}};
    public static int[][] kickFramesTable = {{30, 31, 32}};
    public static int[][] kickDxTable = {{-3, -4, -2}};
    public static int[][] kickDyTable = {{0, 0, 0}};
    public static int[][] specialFramesTable = {{33, 34, 35}};
    public static int[][] specialDxTable = {{-1, -2, -3}};
    public static int[][] specialDyTable = {{0, 0, 0}};
    public static int[][] downFramesTable = {{38, 39, 40}};
    public static int[][] downDxTable = {{-3, -5, -6}};
    public static int[][] downDyTable = {{0, 0, 0}};
    public static int[][] throwFramesTable = {{41, 42}};
    public static int[] sparkSprites = {51, 52, 53};
    public static int[] sparkSpritesB = {54, 55, 56};
    public static int[] dustSprites = {57, 58};

    // The player's moves; Player.findAction takes the first that matches. Each step row: ticks,
    // hit box dx, dy, width, height (16.16), four unused, frame, frame dx, dy (pixels). Hit
    // windows: first step, last step, attack type. Bullets: type, dx, dy (16.16), step. Effects:
    // id, x, y (pixels), step, form (-1 any).
    public static Level[][] moveSets = {{
        // A form-1 ground attack that fires a straight shot.
        new Level(10, 3, 1, new int[][]{{0, 2, 0}}, new int[][]{
            {2, 0, 0, 0, 0, 0, 0, 0, 0, 50, 0, 0},
            {3, 20 << 16, 10 << 16, 14 << 16, 12 << 16, 0, 0, 0, 0, 50, 0, 0},
            {3, 0, 0, 0, 0, 0, 0, 0, 0, 20, 0, 0}},
            0, -1, 6, false, false, 0, 0, 0, 0, 0, new int[][]{{0, 20 << 16, -14 << 16, 1}}, -1, -1, new int[0][], -1, 1),
        // Ground punch.
        new Level(1, 4, 1, new int[][]{{0, 3, 0}}, new int[][]{
            {2, 0, 0, 0, 0, 0, 0, 0, 0, 43, 0, 0},
            {3, 20 << 16, 10 << 16, 20 << 16, 14 << 16, 0, 0, 0, 0, 43, 0, 0},
            {2, 0, 0, 0, 0, 0, 0, 0, 0, 20, 0, 0},
            {2, 0, 0, 0, 0, 0, 0, 0, 0, 20, 0, 0}},
            0, -1, 6, false, false, 0, 0, 0, 0, 0, new int[0][], -1, -1, new int[0][], -1, -1),
        // The punch's follow-up kick, only after the punch has hit; it freezes the creatures.
        new Level(2, 3, 1, new int[][]{{0, 2, 1}}, new int[][]{
            {2, 0, 0, 0, 0, 0, 0, 0, 0, 44, 0, 0},
            {3, 18 << 16, 6 << 16, 24 << 16, 20 << 16, 0, 0, 0, 0, 44, 0, 0},
            {3, 0, 0, 0, 0, 0, 0, 0, 0, 20, 0, 0}},
            9, 1, 6, false, true, 0, 0, 0, 0, 0, new int[0][], -1, 0, new int[0][], -1, -1),
        // Walking punch.
        new Level(3, 3, 1, new int[][]{{0, 2, 0}}, new int[][]{
            {2, 0, 0, 0, 0, 0, 0, 0, 0, 43, 0, 0},
            {3, 20 << 16, 10 << 16, 20 << 16, 14 << 16, 0, 0, 0, 0, 43, 0, 0},
            {2, 0, 0, 0, 0, 0, 0, 0, 0, 22, 0, 0}},
            1, -1, 6, false, false, 0, 0, 0, 2 << 16, 0, new int[0][], -1, -1, new int[0][], -1, -1),
        // Running slash, keeping the run's speed, with a dust effect.
        new Level(4, 3, 1, new int[][]{{0, 2, 1}}, new int[][]{
            {2, 0, 0, 0, 0, 0, 0, 0, 0, 45, 0, 0},
            {3, 16 << 16, 4 << 16, 22 << 16, 22 << 16, 0, 0, 0, 0, 45, 0, 0},
            {2, 0, 0, 0, 0, 0, 0, 0, 0, 24, 0, 0}},
            2, -1, 6, false, false, 0, 0, 0, -65536, 0, new int[0][], -1, -1, new int[][]{{1, 0, 0, 0, -1}}, -1, -1),
        // Crouching sweep.
        new Level(5, 3, 1, new int[][]{{0, 2, 2}}, new int[][]{
            {2, 0, 0, 0, 0, 0, 0, 0, 0, 49, 0, 0},
            {3, 20 << 16, 0, 22 << 16, 8 << 16, 0, 0, 0, 0, 49, 0, 0},
            {2, 0, 0, 0, 0, 0, 0, 0, 0, 33, 0, 0}},
            7, -1, 6, false, false, 0, 0, 0, 0, 0, new int[0][], -1, -1, new int[0][], -1, -1),
        // Jump kick.
        new Level(6, 3, 1, new int[][]{{0, 2, 0}}, new int[][]{
            {1, 0, 0, 0, 0, 0, 0, 0, 0, 46, 0, 0},
            {4, 16 << 16, 8 << 16, 20 << 16, 16 << 16, 0, 0, 0, 0, 46, 0, 0},
            {2, 0, 0, 0, 0, 0, 0, 0, 0, 27, 0, 0}},
            4, -1, 6, false, false, 0, 0, 0, -65536, -65536, new int[0][], -1, -1, new int[0][], -1, -1),
        // Running jump kick.
        new Level(7, 3, 1, new int[][]{{0, 2, 1}}, new int[][]{
            {1, 0, 0, 0, 0, 0, 0, 0, 0, 44, 0, 0},
            {4, 18 << 16, 6 << 16, 22 << 16, 18 << 16, 0, 0, 0, 0, 44, 0, 0},
            {2, 0, 0, 0, 0, 0, 0, 0, 0, 31, 0, 0}},
            5, -1, 6, false, false, 0, 0, 0, -65536, -65536, new int[0][], -1, -1, new int[0][], -1, -1),
        // Down-attack from a jump: a fast drop, hitting below the feet.
        new Level(8, 2, 1, new int[][]{{0, 1, 3}}, new int[][]{
            {2, 0, 0, 0, 0, 0, 0, 0, 0, 47, 0, 0},
            {20, 0, -8 << 16, 20 << 16, 10 << 16, 0, 0, 0, 0, 47, 0, 0}},
            4, -1, 5, false, false, 0, 0, 0, -65536, 14 << 16, new int[0][], -1, -1, new int[0][], -1, -1),
        // Down-attack from a running jump.
        new Level(9, 2, 1, new int[][]{{0, 1, 3}}, new int[][]{
            {2, 0, 0, 0, 0, 0, 0, 0, 0, 47, 0, 0},
            {20, 0, -8 << 16, 20 << 16, 10 << 16, 0, 0, 0, 0, 47, 0, 0}},
            5, -1, 5, false, false, 0, 0, 0, -65536, 14 << 16, new int[0][], -1, -1, new int[0][], -1, -1),
        // The charged move, on releasing FIRE after a charge; it shakes the screen.
        new Level(11, 4, 1, new int[][]{{0, 3, 4}}, new int[][]{
            {3, 0, 0, 0, 0, 0, 0, 0, 0, 48, 0, 0},
            {3, 20 << 16, 4 << 16, 40 << 16, 26 << 16, 0, 0, 0, 0, 48, 0, 0},
            {4, 20 << 16, 4 << 16, 40 << 16, 26 << 16, 0, 0, 0, 0, 48, 0, 0},
            {4, 0, 0, 0, 0, 0, 0, 0, 0, 20, 0, 0}},
            10, -1, 6, true, false, 0, 0, 0, 0, 0, new int[0][], 1, -1, new int[0][], -1, -1)
    }};

    // Walker attack paths; Creature.findPath takes the one with the smallest reach that covers
    // the gap. Each step row: ticks, attack box dx, dy, width, height, hurt box dx, dy, width,
    // height (16.16), frame, unused, frame offset (16.16). reach and maxHeight are 16.16;
    // speedX and speedY set the step-1 speeds.
    public static Level[] walkerPaths = {
        // Claw, with a short lunge.
        new Level(0, 4, 1, new int[][]{{0, 3, 5}}, new int[][]{
            {3, 0, 0, 0, 0, 0, 0, 20 << 16, 28 << 16, 65, 0, 0},
            {2, 0, 0, 0, 0, 0, 0, 20 << 16, 28 << 16, 65, 0, 0},
            {3, 16 << 16, 8 << 16, 20 << 16, 14 << 16, 0, 0, 20 << 16, 28 << 16, 65, 0, 0},
            {3, 0, 0, 0, 0, 0, 0, 20 << 16, 28 << 16, 60, 0, 0}},
            0, -1, 0, false, false, 0, 36 << 16, 30 << 16, 3 << 16, -65536, new int[0][], -1, -1, new int[0][], -1, 0),
        // Leaping slam: a landing effect and a screen shake on the blow.
        new Level(1, 4, 1, new int[][]{{0, 3, 6}}, new int[][]{
            {4, 0, 0, 0, 0, 0, 0, 20 << 16, 28 << 16, 73, 0, 0},
            {2, 0, 0, 0, 0, 0, 0, 20 << 16, 28 << 16, 73, 0, 0},
            {3, 10 << 16, 0, 36 << 16, 20 << 16, 0, 0, 20 << 16, 28 << 16, 73, 0, 0},
            {4, 0, 0, 0, 0, 0, 0, 20 << 16, 28 << 16, 60, 0, 0}},
            0, -1, 0, false, false, 0, 48 << 16, 30 << 16, 2 << 16, -10 << 16, new int[0][], 2, -1, new int[][]{{2, 20, 0, 2, -1}}, -1, 0),
        // Throw: a rising shot, then a lobbed one.
        new Level(2, 3, 1, new int[][]{{0, 2, 5}}, new int[][]{
            {4, 0, 0, 0, 0, 0, 0, 20 << 16, 28 << 16, 65, 0, 0},
            {3, 0, 0, 0, 0, 0, 0, 20 << 16, 28 << 16, 65, 0, 0},
            {4, 0, 0, 0, 0, 0, 0, 20 << 16, 28 << 16, 60, 0, 0}},
            0, -1, 0, false, false, 0, 64 << 16, 30 << 16, 0, -65536, new int[][]{{1, 28 << 16, -16 << 16, 1}, {2, 28 << 16, -16 << 16, 2}}, -1, -1, new int[0][], -1, 0)
    };

    // Creature kinds: 0 walker, 1 flyer, 2 jumper, 3 brute (behaviour 3, the walker's rules).
    // Sizes, sight, steps, jump speed and reaches are 16.16.
    public static int[] kindBehavior = {0, 1, 2, 3};
    /**
     * Every kind table holds one entry per kind, in the order walker, flyer, jumper, brute; a new
     * kind needs an entry in each.
     */
    public static int[] kindWidth = {20 << 16, 16 << 16, 18 << 16, 26 << 16};
    public static int[] kindHeight = {28 << 16, 12 << 16, 18 << 16, 34 << 16};
    public static int[] kindSightX = {64 << 16, 0, 0, 64 << 16};
    public static int[] kindSightY = {30 << 16, 0, 0, 30 << 16};
    public static int[] kindDefense = {2, 0, 1, 4};
    public static int[] kindAttackId = {0, 0, 2, 3};
    public static int[] kindStep = {2 << 16, 0, 0, 1 << 16};
    /**
     * Negative speeds point up, since y grows downward.
     */
    public static int[] kindJumpSpeed = {-20 << 16, 0, 0, -18 << 16};
    public static int[] kindHealth = {40, 1, 20, 60};
    public static int[] kindDodgeChance = {15, 0, 0, 10};
    /**
     * Negative reaches point up: the walker's -60 << 16 is 60 pixels above, and its drop reach is
     * 80 pixels below.
     */
    public static int[] kindClimbReach = {-60 << 16, 0, 0, -50 << 16};
    public static int[] kindDropReach = {80 << 16, 0, 0, 80 << 16};
    /**
     * Walker and brute share one array object, so changing walkerPaths changes both.
     */
    public static Level[][] kindPaths = {walkerPaths, {}, {}, walkerPaths};
    public static int[][] kindIdleFrames = {{60}, {74}, {77}, {85}};
    public static int[][] kindIdleDx = {{0}, {0}, {0}, {0}};
    public static int[][] kindIdleDy = {{0}, {0}, {0}, {0}};
    /**
     * For each kind, the dx and dy rows must match the length of the frame row, as in the other
     * kind frame tables.
     */
    public static int[][] kindMoveFrames = {{61, 62, 63, 64}, {75, 76}, {78, 79}, {86, 86, 87, 87}};
    public static int[][] kindMoveDx = {{0, -1, 0, -1}, {-1, 0}, {0, 0}, {0, 0, -1, -1}};
    public static int[][] kindMoveDy = {{0, 0, 0, 0}, {0, 1}, {0, 0}, {0, 0, 0, 0}};
    public static int[][] kindAttackFrames = {{65, 65, 65, 65}, {74, 74}, {77, 77}, {88, 88, 88, 88}};
    public static int[][] kindAttackDx = {{0, 0, 0, 0}, {0, 0}, {0, 0}, {0, 0, 0, 0}};
    public static int[][] kindAttackDy = {{0, 0, 0, 0}, {0, 0}, {0, 0}, {0, 0, 0, 0}};
    public static int[][] kindDeathFrames = {{66, 66, 66, 66}, {74, 74}, {77, 77}, {88, 88, 88, 88}};
    public static int[][] kindDeathDx = {{0, 0, 0, 0}, {0, 0}, {0, 0}, {0, 0, 0, 0}};
    public static int[][] kindDeathDy = {{0, 0, 0, 0}, {0, 0}, {0, 0}, {0, 0, 0, 0}};
    public static int[][] kindHurtFrames = {{67}, {74}, {82}, {89}};
    public static int[][] kindHurtDx = {{0}, {0}, {0}, {0}};
    public static int[][] kindHurtDy = {{0}, {0}, {0}, {0}};
    public static int[][] kindHurtAltFrames = {{68}, {74}, {82}, {89}};
    public static int[][] kindHurtAltDx = {{0}, {0}, {0}, {0}};
    public static int[][] kindHurtAltDy = {{0}, {0}, {0}, {0}};
    public static int[][] kindHitFrames = {{69, 70, 71}, {74, 74, 74}, {82, 83, 84}, {69, 70, 71}};
    public static int[][] kindHitDx = {{-2, -4, -5}, {0, 0, 0}, {-1, -2, -2}, {0, -1, -2}};
    public static int[][] kindHitDy = {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}};
    public static int[][] kindSpecialFrames = {{72, 73}, {74, 74}, {80, 81}, {89, 89}};
    public static int[][] kindSpecialDx = {{-1, -5}, {0, 0}, {0, 0}, {0, 0}};
    public static int[][] kindSpecialDy = {{0, 0}, {0, 0}, {0, 0}, {0, 0}};
}
