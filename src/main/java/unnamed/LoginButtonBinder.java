package unnamed;

/**
 * Binds the password boxes of the sub-password screen to its confirm button, as
 * {@link InputWatcherHelper} does.
 */
public class LoginButtonBinder extends InputWatcherHelper {
}
