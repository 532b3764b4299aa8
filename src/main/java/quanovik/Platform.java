/*
 * Moves a platform through a repeating cycle of four steps and carries whatever stands on it. That
 * means the player when standingOn equals groupId, and creatures with trackType 3 whose segment
 * platform has this groupId. Horizontal carrying goes through sweepSpeed, so walls can stop the
 * rider, while vertical carrying sets the rider's posY straight to the platform top. update also
 * cycles the drawn frame, and render draws that frame with its per-frame offsets.
 */
package quanovik;

import javax.microedition.lcdui.Graphics;

public final class Platform {
    private Game game;
    public int[] drawOffsetX;
    public int[] drawOffsetY;
    public int level;
    /**
     * Also the slot used by Level2.addPlatform, so a creature's segmentIndex looked up in
     * platforms is compared against this value.
     */
    public int groupId;
    public int height;
    public int frameIndex;
    public int keyIndex;
    public int x;
    public int y;
    public int offsetX;
    public int stepTicks;
    public int width;
    // Four movement steps, each {ticks, dx, dy} in 16.16 fixed point
    public int[][] keyframes = new int[4][3];
    public int[] frames;

    public Platform(Game game, int level, int groupId, int type, int offsetX, int x, int y, int width, int height, int[][] movementSteps, int[] frameIds, int[] drawOffsetX, int[] drawOffsetY) {
        this.game = game;
        this.groupId = groupId;
        this.level = level;
        this.offsetX = offsetX;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Copies movementSteps into this platform's own array, so the caller must supply at least
        // four rows of three values.
        int i = 0;
        while (i < 4) {
            int j = 0;
            while (j < 3) {
                this.keyframes[i][j] = movementSteps[i][j];
                ++j;
            }
            ++i;
        }
        this.frames = frameIds;
        this.drawOffsetX = drawOffsetX;
        this.drawOffsetY = drawOffsetY;
    }

    public final void update() {
        this.frameIndex = (this.frameIndex + 1) % this.frames.length;
        // In the repeating cycle, a step lasts keyframes[k][0] + 1 updates. With ticks 2,
        // stepTicks goes 0, 1, 2, and the update that finds 2 switches to the next step and
        // already moves by it. keyIndex wraps from 3 back to 0.
        if (this.stepTicks != this.keyframes[this.keyIndex][0]) {
            ++this.stepTicks;
        } else {
            this.stepTicks = 0;
            this.keyIndex = this.keyIndex >= 3 ? 0 : this.keyIndex + 1;
        }
        // The shift binds after the addition, so the limit is (width + 100) << 16. Together with
        // -6553600 (-100 whole units), this stops horizontal motion once the platform is more than
        // 100 units outside the level.
        if (this.keyframes[this.keyIndex][1] != 0 && this.x > -6553600 && this.x < Game.levels[this.level].width + 100 << 16) {
            this.x += this.keyframes[this.keyIndex][1];
            if (this.level == Game.player.playerIndex && Game.player.standingOn == this.groupId) {
                if (this.keyframes[this.keyIndex][1] >= 0) {
                    int collisionOffset = this.keyframes[this.keyIndex][1];
                    // Direction 3 for rightward and 1 for leftward with a positive distance, so a
                    // wall can limit how far the player is carried.
                    int moved = this.game.sweepSpeed(Game.player.posX, Game.player.posY, Game.player.width, Game.player.height, 3, collisionOffset, this.level, Game.player);
                    Game.player.posX += moved;
                } else {
                    int collisionOffset = -this.keyframes[this.keyIndex][1];
                    int moved = this.game.sweepSpeed(Game.player.posX, Game.player.posY, Game.player.width, Game.player.height, 1, collisionOffset, this.level, Game.player);
                    Game.player.posX -= moved;
                }
                // The camera follows the carried player only outside pause and cutscenes.
                if (!Game.paused && !Game.cutscene) {
                    Game.player.updateCamera(false);
                }
            }
            Creature[] enemies = Game.levels[this.level].enemies;
            int k = 0;
            while (k < enemies.length) {
                if (enemies[k] != null && enemies[k].trackType == 3 && Game.levels[this.level].platforms[enemies[k].segmentIndex].groupId == this.groupId) {
                    if (this.keyframes[this.keyIndex][1] >= 0) {
                        int collisionOffset = this.keyframes[this.keyIndex][1];
                        int moved = this.game.sweepSpeed(enemies[k].posX, enemies[k].posY, enemies[k].width, enemies[k].height, 3, collisionOffset, this.level, enemies[k]);
                        enemies[k].posX += moved;
                    } else {
                        int collisionOffset = -this.keyframes[this.keyIndex][1];
                        int moved = this.game.sweepSpeed(enemies[k].posX, enemies[k].posY, enemies[k].width, enemies[k].height, 1, collisionOffset, this.level, enemies[k]);
                        enemies[k].posX -= moved;
                    }
                }
                ++k;
            }
        }
        // The vertical range runs from -500 whole units (-32768000) to height + 100, with the same
        // shift precedence as above.
        if (this.keyframes[this.keyIndex][2] != 0 && this.y > -32768000 && this.y < Game.levels[this.level].height + 100 << 16) {
            this.y += this.keyframes[this.keyIndex][2];
            if (this.level == Game.player.playerIndex && Game.player.standingOn == this.groupId) {
                // Vertical motion snaps riders directly to the platform top, offset by height, with
                // no collision check.
                Game.player.posY = this.y - this.height;
                if (!Game.paused && !Game.cutscene) {
                    Game.player.updateCamera(false);
                }
            }
            Creature[] enemies = Game.levels[this.level].enemies;
            int k = 0;
            while (k < enemies.length) {
                if (enemies[k] != null && enemies[k].trackType == 3 && Game.levels[this.level].platforms[enemies[k].segmentIndex].groupId == this.groupId) {
                    // Riding creatures snap to the platform top the same way as the player.
                    enemies[k].posY = this.y - this.height;
                }
                ++k;
            }
        }
    }

    public final void render(Graphics g, int cameraX, int cameraY) {
        // Draw offsets are indexed by frameIndex, so drawOffsetX and drawOffsetY need at least as
        // many entries as frames.
        this.game.drawFrame(g, this.frames[this.frameIndex], (this.x >> 16) - cameraX - this.drawOffsetX[this.frameIndex], (this.y >> 16) - cameraY - this.drawOffsetY[this.frameIndex], 36, 0);
    }
}
