package unnamed;

/**
 * Login redirect of the app screens and HttpManager; the same behaviour as
 * {@link LoginRedirector}: log out, close the screens and open the phone login.
 */
public class LoginManager extends LoginRedirector {

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }
}
