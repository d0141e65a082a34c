/*
 * Compile-time constants describing this library's build: the debug flag, package name, build type
 * and version.
 */
package app.ui.widget;

public final class LibConfig {
    public static final boolean debug = false;
    public static final String packageName = "com.example.lib_commin_ui";
    public static final String buildType = "release";
    public static final int versionCode = 1;
    public static final String versionName = "1.0";
}
