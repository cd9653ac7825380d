package unnamed;

/**
 * App version lookups of the update check (versionName / versionCode of this package), as in
 * {@link StringJoinUtil}.
 */
public class AppVersionUtils extends StringJoinUtil {
}
