/*
 * Plays a one-shot sequence of frames, either at a fixed point or following a Player or Creature,
 * and removes itself from Game when the sequence ends. advance runs each update to step through
 * the durations, and render draws the current frame, plain or mirrored depending on direction.
 */
package quanovik;

import javax.microedition.lcdui.Graphics;

public final class FrameAnimation {
    public int[] offsetY;
    public int[] offsetX;
    Game game;
    public int kind;
    /**
     * Cast to Player when kind is 1 and to Creature when kind is 2; for those kinds the target's
     * position in whole units is added to baseX and baseY.
     */
    public Object target;
    public int direction;
    public int baseX;
    public int baseY;
    public int frameIndex;
    /**
     * Never reset, so durations holds cumulative end ticks rather than a length for each frame.
     */
    public int elapsed;
    public int[] frames;
    public int[] durations;

    public FrameAnimation(Game game, int kind, Object target, int direction, int baseX, int baseY, int[] frames, int[] offsetX, int[] offsetY, int[] durations) {
        this.game = game;
        this.kind = kind;
        this.target = target;
        this.direction = direction;
        this.baseX = baseX;
        this.baseY = baseY;
        this.frames = frames;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.durations = durations;
    }

    public final void advance() {
        ++this.elapsed;
        // Example: with durations {2, 5}, frame 0 shows while elapsed is 1 and 2 and frame 1 shows
        // from 3 to 5. At 6, frameIndex reaches 2 and the animation is removed. Each call moves
        // forward at most one frame.
        if (this.elapsed > this.durations[this.frameIndex]) {
            ++this.frameIndex;
            if (this.frameIndex >= this.durations.length) {
                this.game.removeAnimation(this);
            }
        }
    }

    public final void render(Graphics g, int cameraX, int cameraY) {
        // A frame id of -1 draws nothing for that frame's time.
        if (this.frames[this.frameIndex] == -1) {
            return;
        }
        if (this.direction == 3) {
            // Kinds 3 to 5 draw nothing, and a direction other than 3 or 1 also draws nothing.
            switch (this.kind) {
                case 0: {
                    this.game.drawFrame(g, this.frames[this.frameIndex], this.baseX + this.offsetX[this.frameIndex] - cameraX, this.baseY + this.offsetY[this.frameIndex] - cameraY, 36, 0);
                    break;
                }
                case 1: {
                    this.game.drawFrame(g, this.frames[this.frameIndex], (((Player)this.target).posX >> 16) + this.baseX + this.offsetX[this.frameIndex] - cameraX, (((Player)this.target).posY >> 16) + this.baseY + this.offsetY[this.frameIndex] - cameraY, 36, 0);
                    break;
                }
                case 2: {
                    this.game.drawFrame(g, this.frames[this.frameIndex], (((Creature)this.target).posX >> 16) + this.baseX + this.offsetX[this.frameIndex] - cameraX, (((Creature)this.target).posY >> 16) + this.baseY + this.offsetY[this.frameIndex] - cameraY, 36, 0);
                    break;
                }
                case 3: {
                    break;
                }
                case 4: {
                    break;
                }
                case 5: {
                    break;
                }
            }
            return;
        }
        if (this.direction != 1) return;
        // Mirrored drawing: offsets run the other way horizontally
        switch (this.kind) {
            case 0: {
                // Mirrored drawing passes 40 and 2 to drawFrame instead of 36 and 0, and subtracts
                // offsetX rather than adding it.
                this.game.drawFrame(g, this.frames[this.frameIndex], this.baseX - this.offsetX[this.frameIndex] - cameraX, this.baseY + this.offsetY[this.frameIndex] - cameraY, 40, 2);
                break;
            }
            case 1: {
                this.game.drawFrame(g, this.frames[this.frameIndex], (((Player)this.target).posX >> 16) + this.baseX - this.offsetX[this.frameIndex] - cameraX, (((Player)this.target).posY >> 16) + this.baseY + this.offsetY[this.frameIndex] - cameraY, 40, 2);
                break;
            }
            case 2: {
                this.game.drawFrame(g, this.frames[this.frameIndex], (((Creature)this.target).posX >> 16) + this.baseX - this.offsetX[this.frameIndex] - cameraX, (((Creature)this.target).posY >> 16) + this.baseY + this.offsetY[this.frameIndex] - cameraY, 40, 2);
            }
        }
    }
}
