package unnamed;

/**
 * Debug logging of the scanner screens; the same switch and methods as {@link DebugLog}.
 */
public class DebugLogUtil2 extends DebugLog {
}
