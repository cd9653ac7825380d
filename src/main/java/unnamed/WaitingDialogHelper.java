package unnamed;

/**
 * The shared waiting dialog under the name the salary and sub-password presenters use; it is
 * the one dialog of {@link LoadingDialogHelper}, so a dialog shown there is closed here.
 */
public class WaitingDialogHelper extends LoadingDialogHelper {
}
