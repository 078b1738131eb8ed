package alvonia.com.iconnectyou.services;

import android.app.Activity;
import android.app.Application;

import alvonia.com.iconnectyou.gcm.MyFirebaseMessagingService;

/**
 * Lets a screen clear the notification of what it is showing.
 */
public class PushNotificationHelper {
    public PushNotificationHelper(Activity activity, Application application) {
    }

    public void cancelNotification(int notificationId) {
        MyFirebaseMessagingService.cancelNotifications(notificationId);
    }
}
