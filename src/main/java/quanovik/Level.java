package quanovik;

/**
 * One move or attack path; the constructor copies the given arrays into new ones of fixed widths.
 */
public final class Level {

    public int id;
    public int stepCount;
    public int hitWindowCount;
    public int[][] hitWindows;
    public int[][] steps;
    public int fromState;
    public int afterAction = -1;
    public int button;
    public boolean charged;
    public boolean needsHit;
    public int gravity;
    public int reach;
    public int maxHeight;
    public int speedX;
    public int speedY;
    public int[][] bullets;
    public int shakeStep;
    public int freezeStep;
    public int[][] effects;
    public int powered;
    public int level;

    public Level(int id, int stepCount, int hitWindowCount, int[][] hitWindows, int[][] steps, int fromState, int afterAction, int button, boolean charged, boolean needsHit, int gravity, int reach,
                 int maxHeight, int speedX, int speedY, int[][] bullets, int shakeStep, int freezeStep, int[][] effects, int powered, int level) {
        this.id = id;
        this.stepCount = stepCount;
        this.hitWindowCount = hitWindowCount;
        // Only hitWindowCount rows are copied, three values each; the source needs at least that
        // many rows of at least three values, or an index exception is thrown.
        this.hitWindows = new int[this.hitWindowCount][3];
        // Steps keep stepCount rows of 12 columns; the source needs at least that size, and extra
        // columns are dropped.
        this.steps = new int[this.stepCount][12];
        // Bullets copy four values per row and effects five; shorter source rows throw, longer ones
        // are cut.
        this.bullets = new int[bullets.length][4];
        this.effects = new int[effects.length][5];
        for (int i = 0; i < this.hitWindows.length; ++i) {
            for (int j = 0; j < this.hitWindows[i].length; ++j) {
                this.hitWindows[i][j] = hitWindows[i][j];
            }
        }
        for (int i = 0; i < this.steps.length; ++i) {
            for (int j = 0; j < this.steps[i].length; ++j) {
                this.steps[i][j] = steps[i][j];
            }
        }
        this.fromState = fromState;
        this.afterAction = afterAction;
        this.button = button;
        this.charged = charged;
        this.needsHit = needsHit;
        this.gravity = gravity;
        this.reach = reach;
        this.maxHeight = maxHeight;
        this.speedX = speedX;
        this.speedY = speedY;
        for (int i = 0; i < this.bullets.length; ++i) {
            for (int j = 0; j < this.bullets[i].length; ++j) {
                this.bullets[i][j] = bullets[i][j];
            }
        }
        this.shakeStep = shakeStep;
        this.freezeStep = freezeStep;
        for (int i = 0; i < this.effects.length; ++i) {
            for (int j = 0; j < this.effects[i].length; ++j) {
                this.effects[i][j] = effects[i][j];
            }
        }
        this.powered = powered;
        this.level = level;
    }
}
