package unnamed;

/**
 * Second name of the app logger: the same levels and methods as {@link AppLog}.
 */
public class AppLog2 extends AppLog {
}
