package alvonia.com.iconnectyou.models;

/**
 * One labelled row of a details list: a title and its value.
 */
public class BaseArrayAdapterModel {
    private String title;
    private String value;

    public BaseArrayAdapterModel(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
