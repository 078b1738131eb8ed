/*
 * Holds two strings with no setters; in PickerDialogFragment the id slot carries the shown name
 * and the value slot carries the code.
 */
package alvonia.com.iconnectyou.models;

/**
 * A string id with its text.
 */
public class BaseKeyValueStringData {
    private String id;
    private String value;

    public BaseKeyValueStringData(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
