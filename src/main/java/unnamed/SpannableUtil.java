package unnamed;

/**
 * Size spans for clock and amount texts; the span helpers are those of
 * {@link NumberFormatUtils2} (getSizeSpannable sizes the last three characters).
 */
public class SpannableUtil extends NumberFormatUtils2 {
}
