package listeners;

/**
 * Told which entry of a picker list was chosen: its text and its code.
 */
public interface OnSpinnerItemSelectedListener {
    void onItemSelected(String name, String code);
}
