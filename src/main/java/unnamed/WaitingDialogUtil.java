package unnamed;

/**
 * The shared waiting dialog under the name the QR scanner uses; it is the one dialog of
 * {@link LoadingDialogHelper}.
 */
public class WaitingDialogUtil extends LoadingDialogHelper {
}
