/*
 * Holds one static flag, false at start, shared across the process and not persisted.
 */
package app.tips;

public class TipsState {
    public static boolean shown = false;
}
