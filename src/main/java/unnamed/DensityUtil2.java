package unnamed;

/**
 * dp/px and screen size helpers of the scanner screen; the same as {@link DensityUtil}.
 */
public class DensityUtil2 extends DensityUtil {
}
