package quanovik;

/**
 * Holds one level's data; the constructor copies the given arrays into new ones of fixed widths.
 */
public final class Level {

    public int width;
    public int height;
    public int enemyCount;
    public int[][] enemies;
    public int[][] tiles;
    public int timeLimit;
    public int musicId = -1;
    public int background;
    public boolean scrollable;
    public boolean hasBoss;
    public int gravity;
    public int spawnRate;
    public int rewardCount;
    public int difficulty;
    public int checkpointCount;
    public int[][] items;
    public int startX;
    public int startY;
    public int[][] triggers;
    public int goalX;
    public int goalY;

    public Level(int width, int height, int enemyCount, int[][] enemies, int[][] tiles, int timeLimit, int musicId, int background, boolean scrollable, boolean hasBoss, int gravity, int spawnRate,
                 int rewardCount, int difficulty, int checkpointCount, int[][] items, int startX, int startY, int[][] triggers, int goalX, int goalY) {
        this.width = width;
        this.height = height;
        this.enemyCount = enemyCount;
        // Only enemyCount rows are copied, three values each; the source must have at least that
        // many rows of at least three values, or an index exception is thrown.
        this.enemies = new int[this.enemyCount][3];
        // Tiles keep height rows of 12 columns; the source needs at least that size, and any extra
        // columns are dropped.
        this.tiles = new int[this.height][12];
        // Items copy four values per row and triggers five; shorter source rows throw, longer ones
        // are cut.
        this.items = new int[items.length][4];
        this.triggers = new int[triggers.length][5];
        for (int i = 0; i < this.enemies.length; ++i) {
            for (int j = 0; j < this.enemies[i].length; ++j) {
                this.enemies[i][j] = enemies[i][j];
            }
        }
        for (int i = 0; i < this.tiles.length; ++i) {
            for (int j = 0; j < this.tiles[i].length; ++j) {
                this.tiles[i][j] = tiles[i][j];
            }
        }
        this.timeLimit = timeLimit;
        this.musicId = musicId;
        this.background = background;
        this.scrollable = scrollable;
        this.hasBoss = hasBoss;
        this.gravity = gravity;
        this.spawnRate = spawnRate;
        this.rewardCount = rewardCount;
        this.difficulty = difficulty;
        this.checkpointCount = checkpointCount;
        for (int i = 0; i < this.items.length; ++i) {
            for (int j = 0; j < this.items[i].length; ++j) {
                this.items[i][j] = items[i][j];
            }
        }
        this.startX = startX;
        this.startY = startY;
        for (int i = 0; i < this.triggers.length; ++i) {
            for (int j = 0; j < this.triggers[i].length; ++j) {
                this.triggers[i][j] = triggers[i][j];
            }
        }
        this.goalX = goalX;
        this.goalY = goalY;
    }
}
