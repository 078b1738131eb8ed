/*
 * Client platforms with integer codes: Unknown is 0, iOS 1, Android 2.
 */
package app.model.types;

public enum PlatformType {
    Unknown(0),
    iOS(1),
    Android(2);

    public int value;

    PlatformType(int i) {
        value = i;
    }
}
