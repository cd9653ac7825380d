package unnamed;

import java.lang.reflect.Method;

/**
 * Reflective access to the framework's ActivityThread of this process.
 */
public class ActivityThreadUtils {

    /**
     * The current android.app.ActivityThread instance.
     *
     * @throws Exception when the class or its currentActivityThread method cannot be reached
     */
    public static Object getActivityThread() throws Exception {
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
        currentActivityThread.setAccessible(true);
        Object thread = currentActivityThread.invoke(null);
        if (thread == null) {
            throw new IllegalStateException("no ActivityThread in this process");
        }
        return thread;
    }
}
