package preferences;

import alvonia.com.iconnectyou.activities.CustomApplication;

/**
 * Static access to the "MY_PREFS" preferences that CustomApplication opens. A missing key reads
 * as the empty string.
 */
public class PreferenceHelper {

    public static String getString(String key) {
        return CustomApplication.preferences.getString(key, "");
    }

    public static boolean isEmpty(String key) {
        return getString(key).isEmpty();
    }

    public static void putString(String key, String value) {
        CustomApplication.preferencesEditor.putString(key, value).apply();
    }

    public static void remove(String key) {
        CustomApplication.preferencesEditor.remove(key).apply();
    }
}
