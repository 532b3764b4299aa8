/*
 * Holds one level's objects in fixed-size arrays. Tiles, sprites, platforms and enemies go in the
 * slot given by each object's own index or groupId, while bullets take the first free of 30 slots.
 * The add methods do nothing while their array is null, and clear drops all contents before asking
 * for garbage collection.
 */
package quanovik;

public final class Level2 {
    public int levelIndex;
    public int width;
    public int height;
    public boolean persistent;
    public Platform[] platforms;
    public Actor[] sprites;
    public MapObject[] tiles;
    public int frameCount;
    public Creature[] enemies;
    public Bullet[] bullets;
    public int viewX, viewY;

    /**
     * index is not stored. width and height start at 240 and 320, and only bullets is allocated
     * here, so the other arrays must be assigned before their add methods take effect.
     */
    public Level2(int index, boolean persistent) {
        this.width = 240;
        this.height = 320;
        this.persistent = persistent;
        this.bullets = new Bullet[30];
    }

    public final void clear() {
        if (this.tiles != null) {
            for (int i = 0; i < this.tiles.length; ++i) {
                this.tiles[i] = null;
            }
            this.tiles = null;
        }
        if (this.sprites != null) {
            for (int i = 0; i < this.sprites.length; ++i) {
                this.sprites[i] = null;
            }
            this.sprites = null;
        }
        if (this.platforms != null) {
            for (int i = 0; i < this.platforms.length; ++i) {
                this.platforms[i] = null;
            }
            this.platforms = null;
        }
        if (this.enemies != null) {
            for (int i = 0; i < this.enemies.length; ++i) {
                this.enemies[i] = null;
            }
            this.enemies = null;
        }
        // The bullet array is emptied but kept, unlike the others, so addBullet still works after
        // clear.
        if (this.bullets != null) {
            for (int i = 0; i < this.bullets.length; ++i) {
                this.bullets[i] = null;
            }
        }
        System.gc();
    }

    public final void addTile(MapObject newTile) {
        if (this.tiles != null) {
            // A tile with the same index replaces the earlier one; an index outside the array
            // throws ArrayIndexOutOfBoundsException.
            this.tiles[newTile.index] = newTile;
        }
    }

    public final void addSprite(Actor newSprite) {
        if (this.sprites != null) {
            this.sprites[newSprite.index] = newSprite;
        }
    }

    public final void removeSprite(Actor sprite) {
        int i = 0;
        // Matches by identity and clears only the first slot holding this object; calling it after
        // clear throws NullPointerException because sprites is null.
        while (i < this.sprites.length) {
            if (this.sprites[i] == sprite) {
                this.sprites[i] = null;
                return;
            }
            ++i;
        }
    }

    public final void addPlatform(Platform newPlatform) {
        if (this.platforms != null) {
            this.platforms[newPlatform.groupId] = newPlatform;
        }
    }

    public final void addEnemy(Creature newEnemy) {
        if (this.enemies != null) {
            this.enemies[newEnemy.index] = newEnemy;
        }
    }

    public final void removeEnemy(Creature enemy) {
        int i = 0;
        while (i < this.enemies.length) {
            if (this.enemies[i] == enemy) {
                this.enemies[i] = null;
                return;
            }
            ++i;
        }
    }

    public final void addBullet(Bullet newBullet) {
        if (this.bullets != null) {
            int freeSlot = -1;
            int i = 0;
            while (i < this.bullets.length) {
                if (this.bullets[i] == null) {
                    freeSlot = i;
                    break;
                }
                ++i;
            }
            // When all 30 slots are taken, the bullet is dropped without notice.
            if (freeSlot >= 0) {
                this.bullets[freeSlot] = newBullet;
            }
        }
    }

    public final void removeBullet(Bullet bullet) {
        int i = 0;
        while (i < this.bullets.length) {
            if (this.bullets[i] == bullet) {
                this.bullets[i] = null;
                return;
            }
            ++i;
        }
    }
}
