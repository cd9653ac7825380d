package unnamed;

/**
 * Short name of {@link LogUtils}: the same level-gated logging methods.
 */
public class LogUtil extends LogUtils {
}
