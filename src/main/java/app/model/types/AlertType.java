/*
 * Alert kinds, each paired with a fixed integer code held in value.
 */
package app.model.types;

public enum AlertType {
    IMStatus(1),
    OutsideServiceHours(2);

    public int value;

    AlertType(int i) {
        value = i;
    }
}
