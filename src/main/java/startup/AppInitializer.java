package startup;

import android.app.Application;

import alvonia.com.iconnectyou.activities.CustomApplication;

/**
 * Start-up work that needs CustomApplication's static state: opening the database once creates
 * or upgrades its tables before any screen reads them.
 */
public class AppInitializer {

    public static void initialize(Application application) {
        CustomApplication.dbAdapter.open();
        CustomApplication.dbAdapter.close();
    }
}
