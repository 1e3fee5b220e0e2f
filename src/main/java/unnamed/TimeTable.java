package unnamed;

/**
 * Cumulative frame end times, by sequence and frame.
 */
final class TimeTable {
    short[][] times;
}
