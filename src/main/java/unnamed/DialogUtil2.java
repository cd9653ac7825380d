package unnamed;

/**
 * Short tip dialogs of the register and company screens; the same dialogs as
 * {@link TipDialogUtils} (0 success, 1 failure, 2 help icon, closed after about two seconds).
 */
public class DialogUtil2 extends TipDialogUtils {
}
