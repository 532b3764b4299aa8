/*
 * Simulates one projectile in 16.16 fixed-point coordinates: the constructor copies its stats from
 * the GameBase tables by typeIndex, update runs once per tick and draw renders it against the
 * camera. Each update registers its hit box with the game, then sweeps vertically and
 * horizontally. The bullet dies when a sweep returns less than the full step, its lifetime runs
 * out or takeDamage drops health to zero. A dead bullet removes itself through Game.levels[slot]
 * at the end of update.
 */
package quanovik;

import javax.microedition.lcdui.Graphics;

public final class Bullet {

    public Game game;
    public int slot;
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int typeIndex;
    public int velX;
    public int velY;
    public int health;
    public int direction;
    public int mode;
    public int spriteId;
    public int frameIndex;
    public int lifetime;
    public int[] frameIds;
    public int[] offsetX;
    public int[] offsetY;
    public boolean alive;

    public Bullet(Game game, int velX, int slot, int typeIndex, int posX, int posY, int direction) {
        this.game = game;
        this.slot = slot;
        this.typeIndex = typeIndex;
        this.direction = direction;
        this.posX = posX;
        this.posY = posY;
        alive = true;
        mode = GameBase.bulletModes[typeIndex];
        health = GameBase.bulletHealth[typeIndex];
        width = GameBase.bulletWidths[typeIndex];
        height = GameBase.bulletHeights[typeIndex];
        spriteId = GameBase.bulletSprites[typeIndex];
        lifetime = GameBase.bulletLifetimes[typeIndex];
        // Direction 3 flies toward +x, while direction 1 negates the speed and shifts posX left by
        // width so the given point becomes the right edge. Any other direction leaves velX at 0,
        // which makes update register a split hit box.
        if (this.direction == 3) {
            this.velX = GameBase.bulletSpeedX[typeIndex];
        } else if (this.direction == 1) {
            this.velX = -GameBase.bulletSpeedX[typeIndex];
            this.posX -= width;
        }
        this.velY = GameBase.bulletSpeedY[typeIndex];
        frameIds = GameBase.bulletFrames[typeIndex];
        offsetX = GameBase.bulletOffsetX[typeIndex];
        offsetY = GameBase.bulletOffsetY[typeIndex];
    }

    public final void update() {
        if (velX > 0) {
            game.addAttack(spriteId, frameIndex, 3, posX, posY, posX + width, posY - height, slot, this, -1);
        } else if (velX < 0) {
            game.addAttack(spriteId, frameIndex, 1, posX, posY, posX + width, posY - height, slot, this, -1);
        } else if (velX == 0) {
            // With no horizontal speed, two boxes facing opposite ways are registered: the left
            // quarter of the width faces 3 and the rest faces 1. With width 0x40000 the first box
            // ends at posX + 0x10000 and the second starts one unit later.
            game.addAttack(0, frameIndex, 3, posX, posY, posX + (width >> 2), posY - height, slot, this, -1);
            game.addAttack(0, frameIndex, 1, posX + (width >> 2) + 1, posY, posX + width, posY - height, slot, this, -1);
        }
        if (velY < 0) {
            // velY is negative here, so the sweep gets the positive distance; a shorter result
            // means the path is blocked, and the bullet dies instead of moving part way.
            if (-game.sweep(posX, posY, width, height, -velY, slot, this) > velY) {
                alive = false;
            } else {
                posY += velY;
                // far above the level: turn around and fall back down at the player's x
                if (mode == 1 && posY < -160 << 16) {
                    velX = 0;
                    velY = -velY;
                    posX = Game.player.posX;
                }
            }
        } else if (velY > 0) {
            if (game.sweepChecked(posX, posY, width, height, velY, slot, true, this) < velY) {
                alive = false;
            } else {
                posY += velY;
            }
        }
        if (velX > 0) {
            if (game.sweepSpeed(posX, posY, width, height, 3, velX, slot, this) < velX) {
                alive = false;
            } else {
                posX += velX;
            }
        } else if (velX < 0) {
            if (-game.sweepSpeed(posX, posY, width, height, 1, -velX, slot, this) > velX) {
                alive = false;
            } else {
                posX += velX;
            }
        }
        if (mode == 2) {
            // In mode 2, velY grows by 4 pixels per tick, so a bullet starting at 0 moves 0, 4,
            // then 8 pixels on successive updates.
            velY += 4 << 16;
        }
        --lifetime;
        if (lifetime <= 0) {
            alive = false;
        }
        if (!alive) {
            Game.levels[slot].removeBullet(this);
        }
    }

    public final void takeDamage(int damage) {
        // Health -1 marks a bullet that damage cannot destroy.
        if (health != -1) {
            health -= damage;
            if (health <= 0) {
                alive = false;
            }
        }
    }

    public final void draw(Graphics g, int cameraX, int cameraY) {
        // Facing 3 anchors the frame's left-bottom at posX, while facing 1 anchors its
        // right-bottom at posX + width, subtracts the x offset and passes 2 as the last argument.
        // Frame 1 is used only by a mode 1 bullet moving down after it turns around.
        if (direction == 3) {
            if (mode == 1 && velY > 0) {
                game.drawFrame(g, frameIds[1], (posX >> 16) - cameraX + offsetX[1], (posY >> 16) - cameraY + offsetY[1], 4 | 32, 0);
            } else {
                game.drawFrame(g, frameIds[0], (posX >> 16) - cameraX + offsetX[0], (posY >> 16) - cameraY + offsetY[0], 4 | 32, 0);
            }
        } else if (direction == 1) {
            if (mode == 1 && velY > 0) {
                game.drawFrame(g, frameIds[1], (posX + width >> 16) - cameraX - offsetX[1], (posY >> 16) - cameraY + offsetY[1], 8 | 32, 2);
            } else {
                game.drawFrame(g, frameIds[0], (posX + width >> 16) - cameraX - offsetX[0], (posY >> 16) - cameraY + offsetY[0], 8 | 32, 2);
            }
        }
    }
}
