/*
 * Holds a scenery piece as a pixel box plus a frame list and draws it according to its type. draw
 * skips inactive objects, then picks between single frames, tiled blocks, a scrolling strip,
 * blinking pixels and mirrored pairs. Types 3 and 4 advance their own frameIndex or scroll on each
 * draw call, so their animation follows the draw rate. Type 2 reads and clears the shared
 * Game.touchedObject, so the touched look lasts only while other code keeps setting it.
 */
package quanovik;

import javax.microedition.lcdui.Graphics;

public final class MapObject {

    public Game game;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int type;
    public int phase;
    public int scroll;
    public int frameIndex;
    public int[] frames;
    public int fixedLeft;
    public int fixedTop;
    public int fixedRight;
    public int fixedBottom;
    public int index;
    public boolean active;

    /**
     * The width argument is never stored and index is the slot in its scene; frames[0] must name a
     * valid frame, since draw reads it for every type.
     */
    public MapObject(Game game, int width, int index, int type, int phase, int left, int top, int right, int bottom, int[] frames, boolean active) {
        this.game = game;
        this.index = index;
        this.type = type;
        this.phase = phase;
        this.frames = frames;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        fixedLeft = this.left << 16;
        fixedTop = top << 16;
        fixedRight = this.right << 16;
        fixedBottom = this.bottom << 16;
        this.active = active;
    }

    public final void draw(Graphics g, int cameraX, int cameraY) {
        if (!active) {
            return;
        }
        int xCount = 0;
        int yCount = 0;
        int tileId = frames[0];
        int w = Game.frameWidths[tileId];
        int h = Game.frameHeights[tileId];
        int fullWidth = right - left;
        // fullHeight is top minus bottom, so top holds the larger value and rows are drawn from
        // top toward smaller y.
        int fullHeight = top - bottom;
        switch (type) {
            case 1:
                game.drawFrame(g, tileId, left - cameraX, top - cameraY, 36, 0);
                break;
            case 2:
                if (Game.interactMode == 2) {
                    return;
                }
                // Touch state 0 draws frames[1] alone, while states 1 and 2 first draw frames[2]
                // or frames[3] a quarter width in, top-anchored, then frames[1]. Clearing
                // touchedObject afterwards makes the next draw fall back to frames[0] unless it is
                // set again.
                if (Game.touchedObject == this) {
                    switch (Game.touchState) {
                        case 0:
                            game.drawFrame(g, frames[1], left - cameraX, top - cameraY, 36, 0);
                            break;
                        case 1:
                            game.drawFrame(g, frames[2], left + (w >> 2) - cameraX, top - cameraY, 4 | 16, 0);
                            game.drawFrame(g, frames[1], left - cameraX, top - cameraY, 36, 0);
                            break;
                        case 2:
                            game.drawFrame(g, frames[3], left + (w >> 2) - cameraX, top - cameraY, 4 | 16, 0);
                            game.drawFrame(g, frames[1], left - cameraX, top - cameraY, 36, 0);
                            break;
                    }
                    Game.touchedObject = null;
                } else {
                    game.drawFrame(g, tileId, left - cameraX, top - cameraY, 36, 0);
                }
                break;
            case 3:
                game.drawFrame(g, frames[(frameIndex++) % frames.length], left - cameraX, top - cameraY, 4 | 32, 0);
                break;
            // tiled block with mirrored edge columns, drawn only when it overlaps the screen
            case 0:
                // The horizontal test widens the box by the edge frame's width and the lower test
                // by the cap frame's height, against a 240 by 320 view.
                if (!(left - Game.frameWidths[frames[2]] <= cameraX + 240 && top >= cameraY && right + Game.frameWidths[frames[2]] >= cameraX && bottom - Game.frameHeights[frames[1]] <= cameraY + 320)) {
                    break;
                }
                yCount = 0;
                // Full rows of frames[0] are drawn while another whole row fits. With fullHeight
                // 48 and h 16, rows sit at yCount 0, 16 and 32, and the loop exits at 48, where
                // the cap row of frames[1] goes.
                for (; yCount <= fullHeight - h; yCount += h) {
                    for (xCount = 0; xCount < fullWidth; xCount += w) {
                        game.drawFrame(g, tileId, left + xCount - cameraX, top - yCount - cameraY, 4 | 32, 0);
                    }
                }
                for (xCount = 0; xCount < fullWidth; xCount += w) {
                    game.drawFrame(g, frames[1], left + xCount - cameraX, top - yCount - cameraY, 4 | 32, 0);
                }
                // frames[2] is drawn outside both sides, the left copy right-anchored with
                // argument 2, and frames[3] caps each edge at the y where the fill ended.
                for (yCount = 0; yCount <= fullHeight - h; yCount += h) {
                    game.drawFrame(g, frames[2], right - cameraX, top - yCount - cameraY, 4 | 32, 0);
                    game.drawFrame(g, frames[2], left - cameraX, top - yCount - cameraY, 8 | 32, 2);
                }
                game.drawFrame(g, frames[3], right - cameraX, top - yCount - cameraY, 4 | 32, 0);
                game.drawFrame(g, frames[3], left - cameraX, top - yCount - cameraY, 8 | 32, 2);
                break;
            case 5:
            case 6:
                // Two green pixels 4 apart show when (tick + top) mod 50 falls in 1 to 3, 6 to 8
                // or 20 to 40, which is 27 of every 50 ticks. Adding top puts objects at different
                // heights out of step.
                if ((Game.tick + top) % 50 >= 1 && (Game.tick + top) % 50 <= 3 || (Game.tick + top) % 50 >= 6 && (Game.tick + top) % 50 <= 8 || (Game.tick + top) % 50 >=20 && (Game.tick + top) % 50 <= 40) {
                    g.setColor(0, 150, 0);
                    g.fillRect(left - cameraX, top - cameraY, 1, 1);
                    g.fillRect(left + 4 - cameraX, top - cameraY, 1, 1);
                }
                break;
            case 4:
                // The strip shifts 8 pixels left per draw and wraps at one frame width, so with w
                // 16 the offset alternates -8 and 0. The inner loop's <= draws one extra column to
                // cover the gap.
                scroll -= 8;
                if (scroll <= -w) {
                    scroll = 0;
                }
                for (yCount = 0; yCount <= fullHeight - h; yCount += h) {
                    for (xCount = 0; xCount <= fullWidth; xCount += w) {
                        game.drawFrame(g, tileId, scroll + left + xCount - cameraX, top - yCount - cameraY, 4 | 32, 0);
                    }
                }
                break;
            case 7:
                game.drawFrame(g, tileId, left - cameraX, top - cameraY, 4 | 32, 1);
                break;
            case 8:
                game.drawFrame(g, tileId, left - cameraX, top - cameraY, 4 | 32, 0);
                game.drawFrame(g, tileId, left + w - cameraX, top - cameraY, 4 | 32, 2);
                break;
            case 9:
                // Like type 8, but the halves are pushed apart by tick mod 5, 0 to 4 pixels each,
                // so they shake.
                game.drawFrame(g, tileId, (left - cameraX) - (GameBase.tick % 5), top - cameraY, 4 | 32, 0);
                game.drawFrame(g, tileId, (left + w - cameraX) + (GameBase.tick % 5), top - cameraY, 4 | 32, 2);
                break;
        }
    }
}
