/*
 * Boxed Integer state codes for none, first and second: 0, 1 and 2.
 */
package app.model.types;

public class StateConstants {
    public static final Integer STATE_NONE = 0;
    public static final Integer STATE_FIRST = 1;
    public static final Integer STATE_SECOND = 2;
}
