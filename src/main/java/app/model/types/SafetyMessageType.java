/*
 * Safety message kinds mapped to integer codes 1 and 2.
 */
package app.model.types;

public enum SafetyMessageType {
    IAMOK(1),
    MASS_COMM(2);

    public int value;

    SafetyMessageType(int i) {
        value = i;
    }
}
