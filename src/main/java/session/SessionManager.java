package session;

import android.app.Activity;

import alvonia.com.iconnectyou.transport.RestClient;

/**
 * Ends the user's session from any screen.
 */
public class SessionManager {
    private static SessionManager instance;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Removes the token, the cached and stored user, and returns to the login screen without an
     * error dialog.
     */
    public void logout(Activity activity) {
        RestClient.logoutToLogin(activity, null, null);
    }
}
