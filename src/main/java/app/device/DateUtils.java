package app.device;

public class DateUtils {
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static long daysBetween(long from, long to) {
        return (to - from) / DAY;
    }

    /**
     * True once a whole day has passed since the time.
     */
    public static boolean isPastDay(long time) {
        return daysBetween(time, System.currentTimeMillis()) >= 1;
    }

    public static boolean isTimeout(long lastTime, long interval) {
        return System.currentTimeMillis() - lastTime > interval;
    }
}
