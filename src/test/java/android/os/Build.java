package android.os;

/**
 * Host harness: what the JVM's system class loader finds for android.os.Build. RxJava 1 and
 * Conscrypt read Build.VERSION.SDK_INT through that loader, where android-all's Build would call
 * native code that exists only inside Robolectric's sandbox; the sandbox itself loads android-all's
 * Build. SDK_INT 0 tells them they are not on a device.
 */
public class Build {
    public static class VERSION {
        /**
         * 0 is below every real API level.
         */
        public static final int SDK_INT = 0;
    }
}
