/*
 * Process-wide Application object that keeps shared state in static fields: the database adapter,
 * shared preferences and their editor, the font helper, and the session flags. onCreate builds all
 * of them. Preferences hold UI strings keyed by id. getPref returns the id itself when nothing is
 * stored, so a missing text shows its key. reset, clear and release are separate calls: they
 * restore the session flags, delete the stored user data, and remove notifications.
 */
package alvonia.com.iconnectyou.activities;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import app.contact.TypefaceApplier;

import net.sqlcipher.database.SQLiteDatabase;

import alvonia.com.iconnectyou.db.DBAdapter;
import alvonia.com.iconnectyou.gcm.MyFirebaseMessagingService;

import startup.AppInitializer;

public class CustomApplication extends Application {

  /**
   * Assigned in onCreate; getAppContext can be used only after that.
   */
  public static CustomApplication instance;
  public static Context getAppContext() {
    return instance.getApplicationContext();
  }

  public static DBAdapter dbAdapter = null;
  public static SharedPreferences preferences = null;
  public static SharedPreferences.Editor preferencesEditor = null;
  public static boolean offlineMode = false;
  public static boolean providerSelected = false;
  public static int selectedTeamId = 0;
  public static int selectedProviderId = 0;
  public static TypefaceApplier fontManager = null;

  public static String getPrefValue(String id) {
    // Static form of getPref for callers that hold no Application reference.
    return preferences.getString(id, id);
  }

  public String getPref(String id) {
    return preferences.getString(id, id);
  }

  public String getPrefOrDefault(String id, String defaultValue) {
    // Returns defaultValue instead of the id when the key is absent.
    return preferences.getString(id, defaultValue);
  }

  public void setPref(String id, String value) {
    preferencesEditor.putString(id, value);
    // apply writes to disk in the background, but later reads through preferences see the new
    // value at once.
    preferencesEditor.apply();
  }

  /**
   * Puts the session's process-wide flags back to their start values.
   */
  public void reset() {
    selectedTeamId = 0;
    providerSelected = false;
    selectedProviderId = 0;
    offlineMode = false;
  }

  /**
   * Deletes the stored user with the teams and the provider filter saved for that user.
   */
  public void clear() {
    // The database is opened and closed around the three deletions.
    dbAdapter.open();
    dbAdapter.clearUser();
    dbAdapter.clearTeams();
    dbAdapter.clearFilter();
    dbAdapter.close();
  }

  /**
   * Removes the notifications shown for the session that ended.
   */
  public void release() {
    MyFirebaseMessagingService.clearAllNotifications();
  }

  //_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/// CALLBACKS /_/_/_/_/_/_/
  @Override
  public void onLowMemory() {
    super.onLowMemory();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    dbAdapter = new DBAdapter(this);
    selectedTeamId = 0;
    providerSelected = false;
    selectedProviderId = 0;

    // The four assets are the regular, bold, italic and bold-italic faces given to
    // TypefaceApplier.
    fontManager = new TypefaceApplier(getAppContext().getAssets(), "raleway_regular.ttf",
            "raleway_bold.ttf", "raleway_italic.ttf", "raleway-bolditalic.ttf");
    offlineMode = false;

    // Preferences must exist before any getPref call; "MY_PREFS" in private mode is the store
    // every getter here reads.
    preferences = getSharedPreferences("MY_PREFS", MODE_PRIVATE);
    preferencesEditor = preferences.edit();

    // Loads SQLCipher's native libraries, which must be in place before an encrypted database is
    // opened; this runs before AppInitializer.initialize.
    SQLiteDatabase.loadLibs(this);
    AppInitializer.initialize(this);
  }
}
