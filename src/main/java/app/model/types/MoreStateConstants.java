/*
 * Boxed Integer state codes 3, 4, 6 and 7; 5 has no constant here.
 */
package app.model.types;

public class MoreStateConstants {
    public static final Integer STATE_THIRD = 3;
    public static final Integer STATE_FOURTH = 4;
    public static final Integer STATE_SIXTH = 6;
    public static final Integer STATE_SEVENTH= 7;
}
