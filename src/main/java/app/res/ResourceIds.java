package app.res;

/**
 * Holds a raw resource id
 */
public final class ResourceIds {

    /**
     * Compile-time constant, so its value is copied into callers when they compile.
     */
    public static final int resourceId = 2131362735;
}
