package quanovik;

/**
 * Creature decision odds in percent: {flee chance at a quarter of health or less, chase chance}.
 */
public final class Difficulty {
    /**
     * Holds one row only, so any row index but 0 is out of range.
     */
    public static int[][] rates = {{30, 60}};
}
