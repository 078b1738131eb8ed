package alvonia.com.iconnectyou.models;

/**
 * An int id (a drawable or a filter id) with its text, and whether it is checked in a list.
 */
public class BaseKeyValueData {
    private int id;
    private String value;
    private boolean checked;

    public BaseKeyValueData(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public BaseKeyValueData(int id, String value, boolean checked) {
        this(id, value);
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
