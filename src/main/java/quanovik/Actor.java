/*
 * Runs one scene object whose behaviour is picked by mode. Mode 0 is pushed by hits and then falls
 * under gravity, mode 1 shows a hit frame and then removes itself, mode 2 is a marker that feeds
 * Game.goalReached, and mode 3 drops again and again from startY. update runs each frame, trigger
 * runs on contact and render draws the object, and they pass state through phase, tick and the two
 * speeds. Movement limits come from Game's sweep methods, and scene membership comes from
 * Game.levels[sceneIndex].
 */
package quanovik;

import javax.microedition.lcdui.Graphics;

// Positions and movement amounts are 16.16 fixed point.
public final class Actor {
    public int[] frames;
    public int chance;
    public int effectId;
    public int sceneIndex;
    public Game game;
    public int index;
    public int flags;
    public int mode;
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Per-mode state. Mode 0 uses 3 while moving and 5 to remove itself, mode 1 uses 4 after a hit
     * and 5 to remove itself, and mode 2 stays at 0 until activated and then uses 6.
     */
    public int phase;
    public int startY;
    public int speedX;
    public int speedY;
    public boolean idle = true;
    public int frameIndex;
    /**
     * Counts update calls. Mode 1 resets it on a hit and mode 3 resets it on landing, and it wraps
     * to 0 at 99999999 so it cannot overflow.
     */
    public int tick;

    public Actor(Game game, int sceneIndex, int index, int flags, int mode, int x, int y, int width, int height, int[] frames, int[] spriteIds, int[] hitX, int effectId, int chance, int phase) {
        this.game = game;
        this.index = index;
        this.sceneIndex = sceneIndex;
        this.flags = flags;
        this.mode = mode;
        this.x = x;
        this.y = y;
        this.startY = y;
        this.width = width;
        this.height = height;
        this.frames = frames;
        this.effectId = effectId;
        this.chance = chance;
        this.phase = phase;
    }

    public final void update() {
        ++this.tick;
        if (this.tick >= 99999999) {
            this.tick = 0;
        }
        switch (this.mode) {
            case 0: {
                // 14942208 is 228 in whole units, the same row passed to spawnEffect below. In
                // stage types 1, 3 and 4 this lower limit applies and an effect appears there;
                // other stages use 19529728 and spawn no effect.
                if (this.y >= 19529728 || this.y >= 14942208 && (Game.stageType == 4 || Game.stageType == 1 || Game.stageType == 3)) {
                    this.y = 5;
                    if (Game.stageType == 4 || Game.stageType == 1 || Game.stageType == 3) {
                        this.game.spawnEffect(0, 3, null, 3, this.x >> 16, 228);
                    }
                }
                switch (this.phase) {
                    // Phase 3 is set by trigger. speedY holds vertical motion: negative means
                    // rising, positive means falling.
                    case 3: {
                        if (this.speedY < 0) {
                            // sweep takes a positive distance, so the upward request goes in as
                            // -speedY and the result is negated back. Example: speedY -8.0
                            // (-524288) with sweep allowing 3.0 gives moved -196608, which is
                            // greater than speedY, so the rise stops.
                            int moved = -this.game.sweep(this.x, this.y, this.width, this.height, -this.speedY, this.sceneIndex, this);
                            this.y += moved;
                            // Moving less than requested means the rise was blocked. Otherwise
                            // speedY grows by 4.0 per frame, which is gravity pulling it toward
                            // zero and then into a fall.
                            if (moved > this.speedY) {
                                this.speedY = 0;
                            } else {
                                this.speedY += 262144;
                            }
                        } else {
                            // A short fall means the object landed, so it clears both speeds,
                            // becomes idle and returns to phase 0 until the next trigger.
                            int moved = this.game.sweepChecked(this.x, this.y, this.width, this.height, this.speedY, this.sceneIndex, true, this);
                            this.y += moved;
                            if (moved < this.speedY) {
                                this.speedX = 0;
                                this.speedY = 0;
                                this.idle = true;
                                this.phase = 0;
                            } else {
                                this.speedY += 262144;
                            }
                        }
                        // Horizontal sweeps use direction 3 for positive speedX and 1 for
                        // negative, with the distance always passed as positive. Hitting something
                        // clears only speedX, so vertical motion keeps running.
                        if (this.speedX > 0) {
                            int moved = this.game.sweepSpeed(this.x, this.y, this.width, this.height, 3, this.speedX, this.sceneIndex, this);
                            this.x += moved;
                            if (moved < this.speedX) {
                                this.speedX = 0;
                            }
                            break;
                        }
                        if (this.speedX < 0) {
                            int moved = this.game.sweepSpeed(this.x, this.y, this.width, this.height, 1, -this.speedX, this.sceneIndex, this);
                            this.x -= moved;
                            if (moved < -this.speedX) {
                                this.speedX = 0;
                            }
                        }
                        break;
                    }
                    case 5: {
                        Game.levels[this.sceneIndex].removeSprite(this);
                    }
                }
                return;
            }
            case 1: {
                switch (this.phase) {
                    case 4: {
                        // tick was zeroed by trigger, so the hit frame stays for about ten
                        // updates, and the update after phase 5 is set removes the object.
                        if (this.tick < 10) break;
                        this.phase = 5;
                        break;
                    }
                    case 5: {
                        Game.levels[this.sceneIndex].removeSprite(this);
                    }
                }
                return;
            }
            case 3: {
                // The object falls only while speedY is positive and it has not passed 19529728.
                // Landing zeroes tick, so the 50-update wait and render's landing frames both
                // count from touchdown.
                if (this.speedY > 0 && this.y <= 19529728) {
                    int moved = this.game.sweepChecked(this.x, this.y, this.width, this.height, this.speedY, this.sceneIndex, true, this);
                    this.y += moved;
                    if (moved < this.speedY) {
                        this.speedX = 0;
                        this.speedY = 0;
                        this.idle = true;
                        this.tick = 0;
                    } else {
                        this.speedY += 262144;
                    }
                    return;
                }
                // The drop restarts from startY at 4.0 once tick reaches 50 after landing, or at
                // once if the object has gone past the limit.
                if (this.speedY == 0 && this.tick == 50 || this.y > 19529728) {
                    this.speedY = 262144;
                    this.y = this.startY;
                }
                break;
            }
        }
    }

    /**
     * Called on contact. side is 1 or 3 for the push direction, and hitType is the hit type that
     * goal markers read.
     */
    public final void trigger(int attackType, int power, int side, int hitType) {
        // -65536 in attackPushX or attackPushY means that speed is left unchanged. Side 3 takes
        // the table value, side 1 takes its negation, and any other side keeps speedX as it is.
        switch (this.mode) {
            case 0: {
                this.idle = false;
                if (side == 3 && Game.attackPushX[attackType] != -65536) {
                    this.speedX = Game.attackPushX[attackType];
                } else if (side == 1 && Game.attackPushX[attackType] != -65536) {
                    this.speedX = -Game.attackPushX[attackType];
                }
                if (Game.attackPushY[attackType] != -65536) {
                    this.speedY = Game.attackPushY[attackType];
                }
                this.phase = 3;
                break;
            }
            case 1: {
                if (this.mode != 1 || this.phase == 4 || this.phase == 5) break;
                this.phase = 4;
                this.tick = 0;
                // Shifting right by one drops the sign bit, so % 100 gives 0..99. The effect
                // spawns when that value is below chance: chance 30 matches 30 of the 100 values,
                // 0 never matches and 100 or more always does.
                if ((Game.random.nextInt() >>> 1) % 100 >= this.chance) break;
                this.game.spawnEffect(0, this.effectId, null, 3, this.x >> 16, this.y >> 16);
                break;
            }
            case 2: {
                if (this.phase == 0 && hitType == 2) {
                    this.phase = 6;
                    // This actor is set to phase 6 before the scan, so it is not counted. The
                    // result is true only if no other mode 2 actor in the scene is still at phase
                    // 0.
                    boolean allActivated = true;
                    int i = 0;
                    while (i < Game.levels[this.sceneIndex].sprites.length) {
                        if (Game.levels[this.sceneIndex].sprites[i] != null && Game.levels[this.sceneIndex].sprites[i].mode == 2 && Game.levels[this.sceneIndex].sprites[i].phase == 0) {
                            allActivated = false;
                            break;
                        }
                        ++i;
                    }
                    // When goalEnabled is false, the activation is kept in phase but goalReached
                    // is not changed.
                    if (Game.goalEnabled) {
                        Game.goalReached = allActivated;
                    }
                    break;
                }
                if (this.phase != 6 || hitType != 1) break;
                // hitType 1 on an activated marker resets it and clears goalReached whether or not
                // goalEnabled is set.
                this.phase = 0;
                Game.goalReached = false;
            }
        }
    }

    public final void render(Graphics g, int cameraX, int cameraY) {
        switch (this.mode) {
            case 0: {
                this.game.drawFrame(g, this.frames[0], (this.x >> 16) - cameraX, (this.y >> 16) - cameraY, 36, 0);
                break;
            }
            case 1: {
                if (this.phase == 5) break;
                if (this.phase == 4) {
                    this.game.drawFrame(g, this.frames[1], (this.x >> 16) - cameraX, (this.y >> 16) - cameraY, 36, 0);
                    break;
                }
                this.game.drawFrame(g, this.frames[0], (this.x >> 16) - cameraX, (this.y >> 16) - cameraY, 36, 0);
                break;
            }
            case 2: {
                if (this.phase != 0) break;
                // Each draw moves forward one or two frames at random, wrapping on frames.length,
                // so a marker at phase 0 flickers; activated markers are not drawn.
                this.frameIndex = (this.frameIndex + 1 + (Game.random.nextInt() & 1)) % this.frames.length;
                this.game.drawFrame(g, this.frames[this.frameIndex], (this.x >> 16) - cameraX, (this.y >> 16) - cameraY, 36, 0);
                break;
            }
            case 3: {
                // tick is 0 on the landing update, so frames[1] shows for that draw and frames[2]
                // for ticks 1 and 2. After that a resting object is not drawn until it falls again
                // with frames[0].
                if (this.speedY == 0 && this.tick <= 2) {
                    this.frameIndex = this.tick < 1 ? 1 : 2;
                    this.game.drawFrame(g, this.frames[this.frameIndex], (this.x >> 16) - cameraX, (this.y >> 16) - cameraY, 36, 0);
                    break;
                }
                if (this.speedY <= 0) break;
                this.frameIndex = 0;
                this.game.drawFrame(g, this.frames[this.frameIndex], (this.x >> 16) - cameraX, (this.y >> 16) - cameraY, 36, 0);
            }
        }
    }
}
