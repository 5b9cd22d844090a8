/*
 * Declares just a nested VERSION class with one compile-time constant; nothing else of Build
 * exists here.
 */
package android.os;

/**
 * Test-only: seen by the system class loader alone, so RxJava's platform probe finds no Android
 * SDK outside the Robolectric sandbox (android-all's own Build needs native code there).
 */
public class Build {
    public static class VERSION {
        public static final int SDK_INT = 0;
    }
}
