package unnamed;

import android.app.Instrumentation;

import java.lang.reflect.Field;

/**
 * Check made before the app swaps in its own Instrumentation: the framework's ActivityThread must
 * define an mInstrumentation field that holds an {@link Instrumentation}.
 */
public class InstrumentationInstaller {

    /**
     * @throws Exception when ActivityThread or a suitable mInstrumentation field is missing
     */
    public static void defineAndVerify() throws Exception {
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Field field = activityThreadClass.getDeclaredField("mInstrumentation");
        if (!Instrumentation.class.isAssignableFrom(field.getType())) {
            throw new IllegalStateException("mInstrumentation is a " + field.getType().getName());
        }
    }
}
