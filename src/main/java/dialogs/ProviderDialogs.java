package dialogs;

public class ProviderDialogs {
    /**
     * Told which radio row was chosen: its text and its value.
     */
    public interface OnRadioSelectedListener {
        void onRadioSelected(String key, String value);
    }
}
