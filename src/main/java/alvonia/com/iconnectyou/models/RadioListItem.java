package alvonia.com.iconnectyou.models;

/**
 * One choice of a radio list: the text shown (key) and the value it stands for.
 */
public class RadioListItem {
    private String key;
    private String value;

    public RadioListItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
