/*
 * Receives Firebase Cloud Messaging pushes and turns each data payload into a system notification,
 * plus event-bus events for async and SMS messages. onMessageReceived turns the data map into a
 * JSON string. sendNotification reads its "type", "id" and "message" keys, records which
 * notification id belongs to which request id, builds a PendingIntent to the login or menu screen,
 * and passes the text to sendNotificationToChannel with the matching channel. The static
 * notificationManager and request map are shared with static helpers that screens call later to
 * look up, cancel or list notifications. onNewToken saves each new FCM token in preferences.
 */
package alvonia.com.iconnectyou.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.model.types.ConversationType;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import preferences.PreferenceHelper;
import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.activities.LoginActivity;
import alvonia.com.iconnectyou.activities.MenuActivity;
import alvonia.com.iconnectyou.models.EventBusModels;
import alvonia.com.iconnectyou.transport.RestClient;

@Instrumented
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Static so the static helpers below can reach it without a service instance; it stays null
     * until one of the paths that assign it has run in this process.
     */
    private static NotificationManager notificationManager;
    /**
     * Keys are request ids taken from the payload "id" and values are the notification ids posted
     * for them; pushes without an id all use key 0, so a later one overwrites an earlier one.
     */
    public static HashMap<Integer, Integer> notifId_reqId = new HashMap<>();
    /**
     * Channel ids registered by createNotificationChannels and passed to the builder; on O and
     * later a different id is a different channel, and an old channel keeps its user settings.
     */
    public static final String VIDEO_NOTIFICATIION_CHANNEL = "VideoNotificationChannel";
    public static final String IM_NOTIFICATIION_CHANNEL = "IMNotificationChannel";
    public static final String IAMOK_NOTIFICATIION_CHANNEL = "IAMOKNotificationChannel";
    public static final String MASS_COMMN_NOTIFICATIION_CHANNEL = "MassCommNotificationChannel";
    public static final String SMS_NOTIFICATIION_CHANNEL = "SMSNotificationChannel";
    public static final String ASYNC_NOTIFICATIION_CHANNEL = "AsyncNotificationChannel";
    /**
     * Each createNotificationChannels call appends the six channels here and then hands the whole
     * list to the manager in one call.
     */
    private List<NotificationChannel> notificationChannels = new ArrayList();
    /**
     * Null until createNotificationChannels runs; the O+ branch of sendNotificationToChannel posts
     * through it, so that method has to run first on those versions.
     */
    private NotificationManagerCompat notificationManagerCompat = null;

    NotificationCompat.Builder builder;
    /**
     * Notification Related Functions
     */

    private static int getAppVersion(Context context) {
        // Returns this package's versionCode; the checked NameNotFoundException is rethrown as a
        // RuntimeException, so callers need no handler.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Saves the token under "deviceToken" together with the versionCode running when it arrived,
     * stored as a string under "appVersion".
     */
    public void storeRegistrationId(Context context, String regId) {
        final int appVersion = getAppVersion(context);
        PreferenceHelper.putString("deviceToken", regId);
        PreferenceHelper.putString("appVersion", "" + appVersion);
        PreferenceHelper.getString("deviceToken");
    }

    /**
     * Looks up the notification id that sendNotification recorded for a request id; returns 0 when
     * none was recorded or when cancelNotifications has already removed it.
     */
    public static int getNotificationId(int reqId) {
        if (RestClient.loggingEnabled) {
            Log.i("MY_APP", "notifId_reqId:" + notifId_reqId);
            Log.i("MY_APP", "notifId_reqId.containsKey(reqId)):" + notifId_reqId.containsKey(reqId));
        }
        if (notifId_reqId != null && notifId_reqId.containsKey(reqId)) {
            return notifId_reqId.get(reqId);
        } else {
            return 0;
        }
    }

    /**
     * Works only once notificationManager has been assigned by createNotificationChannels, the
     * pre-O branch of sendNotificationToChannel or getNotifications. Before that it only logs, and
     * the map is left unchanged.
     */
    public static void cancelNotifications(int notificationId) {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
            // Removes only the first map entry whose value equals this id, so getNotificationId
            // for that request then returns 0.
            notifId_reqId.values().remove(notificationId);
        } else {
            Log.e("MY_APP", "Notification Manager is null");
        }
    }
    /**
     * Does nothing while notificationManager is still null, and the request id map is not cleared
     * in either case.
     */
    public static void clearAllNotifications() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
    /**
     * Reads back the "notification_id" extra that sendNotification puts on the content intent;
     * returns 0 when it is absent.
     */
    public static int getNotificationId(Bundle bundle) {
        return bundle.getInt("notification_id", 0);
    }
    /**
     * Below API 23 this returns null, not an empty array. Before any push in this process the
     * manager is fetched from the application.
     */
    public static StatusBarNotification[] getNotifications() {
        StatusBarNotification barNotifications[] = null;
        if (notificationManager == null) {
            notificationManager = (NotificationManager) CustomApplication.getAppContext().getSystemService(NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            barNotifications = notificationManager.getActiveNotifications();
        }
        return barNotifications;
    }
    /**
     * Maps the payload "type" found in the "message_string" extra to a ConversationType; malformed
     * JSON, a missing type or an unlisted value all give Unknown, and sendNotification shows
     * nothing for Unknown.
     */
    public static ConversationType getNotificationType(Bundle bundle) {
        String full_message_string = bundle.getString("message_string");

        ConversationType conversationType = ConversationType.Unknown;
        String convType = "";
        try {
            JSONObject jsonObject = new JSONObject(full_message_string);
            convType = jsonObject.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
            convType = "";
        }

        if (convType.equals("IncomingShortMessage")) {
            conversationType = ConversationType.SMS;
        } else if (convType.equals("IncomingAsyncMessage")) conversationType = ConversationType.AsyncMessages;
        else if (convType.equals("ConvId"))
            conversationType = ConversationType.CloseConversationReminder;
        else if (convType.equals("VideoCallId"))
            conversationType = ConversationType.Video;
        else if (convType.equals("ChatRequestId"))
            conversationType = ConversationType.Chat;
        else if (convType.equals("MassCommunicationNotification"))
            conversationType = ConversationType.MassCommunication;
        else if (convType.equals("IAmOkMessageNotification"))
            conversationType = ConversationType.IamOk;

        return conversationType;
    }

    private int getUniqueNotificationId(){
        // Seconds since the epoch, kept within the int range
        Date now = new Date();
        return (int) (now.getTime() / 1000L % Integer.MAX_VALUE);
    }
    /**
     * Parses the payload "id" as a decimal int; if the JSON cannot be parsed or has no "id", the
     * result is 0.
     */
    private int getRequestId(String full_message_string){
        String requestID ="";
        try {
            JSONObject jsonObject = new JSONObject(full_message_string);
            requestID = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestID.isEmpty() ? 0 : Integer.parseInt(requestID);
    }

    /**
     * The bundle built here becomes the content intent's extras and carries the raw JSON under
     * "message_string" plus the new notification id, which are the keys that getNotificationType
     * and getNotificationId read back.
     */
    private void sendNotification(String data) {
        Log.d("MY_APP", "Inside sendNotification()    data:"+data);

        Bundle bundle = new Bundle();
        bundle.putString("message_string", data);
        ConversationType type = getNotificationType(bundle);
        int uniquenotificationid = getUniqueNotificationId();
        bundle.putInt("notification_id", uniquenotificationid);
        int requestID = getRequestId(data);
        Log.d("MY_APP", "id:" + requestID);
        // Keyed by request id, so a second push for the same request replaces the stored id, and
        // only the newest notification can be found or cancelled by request.
        notifId_reqId.put(getRequestId(data), uniquenotificationid);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intent;
        // If token is empty redirect to Login else to Menu
        if (PreferenceHelper.isEmpty("token")){ // EMPTY
            intent = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
        } else {
            intent = new Intent(MyFirebaseMessagingService.this, MenuActivity.class);
        }
        intent.putExtras(bundle);
        // The notification id is the request code, so each notification keeps its own
        // PendingIntent and extras; FLAG_UPDATE_CURRENT only refreshes one with the same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, uniquenotificationid /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String message ="";

        try {
            JSONObject jsonObject = new JSONObject(data);
             message = jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
            message = "";
        }
        // The text is URL-decoded, so a payload {type=ChatRequestId, id=42,
        // message=Hi%20there+you} gives type Chat, request id 42 and the text "Hi there you",
        // because both %20 and + become spaces.
        try {
            message = URLDecoder.decode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Runs for every push on O and later, including types that show nothing, so the channels
        // and notificationManagerCompat exist before sendNotificationToChannel posts.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels();
        }
        // Async messages also go out on the event bus: a plain event for current subscribers, and
        // a sticky list-refresh event that a subscriber registering later still receives.
        if (type == ConversationType.AsyncMessages) {
            EventBusModels.AsyncMsgReceivedEvent event = EventBusModels.getInstance().new AsyncMsgReceivedEvent(requestID, message, uniquenotificationid);
            EventBus.getDefault().post(event);
            EventBusModels.ConversationListRefreshEvent conversationListRefreshevent = EventBusModels.getInstance().new ConversationListRefreshEvent(requestID,uniquenotificationid);
            EventBus.getDefault().postSticky(conversationListRefreshevent);
        }

        // Each known type gets its own channel and group name; close-conversation reminders share
        // the async channel and group, and Unknown falls through without a notification.
        if (type == ConversationType.Chat) {
            sendNotificationToChannel(message, sound, pendingIntent, uniquenotificationid, IM_NOTIFICATIION_CHANNEL, "IM Notifications Group");
        } else if (type == ConversationType.Video) {
            sendNotificationToChannel(message, sound, pendingIntent, uniquenotificationid, VIDEO_NOTIFICATIION_CHANNEL, "Video Notification Group");
        } else if (type == ConversationType.MassCommunication) {
            sendNotificationToChannel(message, sound, pendingIntent, uniquenotificationid, MASS_COMMN_NOTIFICATIION_CHANNEL, "Mass Comm Notification Group");
        } else if (type == ConversationType.IamOk) {
            sendNotificationToChannel(message, sound, pendingIntent, uniquenotificationid, IAMOK_NOTIFICATIION_CHANNEL, "IAMOK Notification Group");
        } else if (type == ConversationType.SMS) {
            sendNotificationToChannel(message, sound, pendingIntent, uniquenotificationid, SMS_NOTIFICATIION_CHANNEL, "SMS Notification Group");
            // SMS pushes also post an SMSReceivedEvent with the request id, notification id and
            // text; the text is re-read from the JSON, so when parsing works the event carries it
            // without URL decoding.
            String sms_message=message;
            String sms_reqID=null;
            try {
                JSONObject obj = new JSONObject(data);
                sms_reqID = obj.getString("id");
                sms_message = obj.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("MY_APP", "SMS Notification received. requestIdString:" + sms_reqID  + "   uniqueNotificationID:" + uniquenotificationid + "  Message:" + sms_message);
            EventBusModels.SMSReceivedEvent msgReceivedEvent = EventBusModels.getInstance().new SMSReceivedEvent(requestID, uniquenotificationid, sms_message);
            EventBus.getDefault().post(msgReceivedEvent);
        } else if (type == ConversationType.AsyncMessages) {
            sendNotificationToChannel(message, sound, pendingIntent, uniquenotificationid, ASYNC_NOTIFICATIION_CHANNEL, "Async Notification Group");
        } else if (type == ConversationType.CloseConversationReminder) {
            sendNotificationToChannel(message, sound, pendingIntent, uniquenotificationid, ASYNC_NOTIFICATIION_CHANNEL, "Async Notification Group");
        }

    }

    /**
     * Posts one notification under the given id. On O and later the channel's own importance and
     * sound apply. Below O the builder's sound, vibration and priority are used, and the manager
     * is fetched here. Auto-cancel removes the notification when it is tapped.
     */
    private void sendNotificationToChannel(String message, Uri sound, PendingIntent pendingIntent, int uniquenotificationid, String channel_id, String group_name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationCompat.Builder(this, channel_id)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setVibrate  (new long[]{500,500,500,500})
                    .setSound(sound)
                    .setAutoCancel(true)
                    .setGroup(group_name)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .build();
            // notificationManagerCompat is set only by createNotificationChannels, which
            // sendNotification calls just before on these versions.
            notificationManagerCompat.notify(uniquenotificationid, notification);

        } else {

            notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // The vibration pattern waits 500 ms, vibrates 500 ms, pauses 500 ms and vibrates 500
            // ms again.
            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setVibrate(new long[]{500,500,500,500})
                    .setSound(sound)
                    .setGroup(group_name)
                    .setAutoCancel(true).setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .build();

            notificationManager.notify(uniquenotificationid, notification);

        }

    }

    /**
     * Called when there is a new message coming
     *
     * @param message representing the pushed message
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The data map holds only strings, so the JSON built from it has string fields, and
        // getRequestId parses "id" from text.
        super.onMessageReceived(message);
        Log.d("MY_APP",
                "onMessageReceived: There is an incoming message:"+ message.getData());
        // A push with no data fields becomes "{}"; its missing type gives Unknown, so no
        // notification is shown.
        if (message.getData() != null) {
            Map<String, String> params = message.getData();
            JSONObject object = new JSONObject(params);
            String data = object.toString();
            sendNotification(data);
        }
    }

    /**
     * Registers the six channels, all IMPORTANCE_HIGH; creating a channel whose id already exists
     * leaves the user's changed settings for it in place, so calling this on every push does not
     * reset them.
     */
    private void createNotificationChannels(){
        notificationManagerCompat = NotificationManagerCompat.from(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel videoChannel = new NotificationChannel(VIDEO_NOTIFICATIION_CHANNEL,
                    "Video Notification Channel", NotificationManager.IMPORTANCE_HIGH);

            NotificationChannel imChannel = new NotificationChannel(IM_NOTIFICATIION_CHANNEL,
                    "IM Notification Channel", NotificationManager.IMPORTANCE_HIGH);

            NotificationChannel iamOkChannel = new NotificationChannel(IAMOK_NOTIFICATIION_CHANNEL,
                    "IAMOK Notification Channel", NotificationManager.IMPORTANCE_HIGH);

            NotificationChannel massCommChannel = new NotificationChannel(MASS_COMMN_NOTIFICATIION_CHANNEL,
                    "Mass Communication Notification channel",NotificationManager.IMPORTANCE_HIGH);

            NotificationChannel smsChannel = new NotificationChannel(SMS_NOTIFICATIION_CHANNEL,
                    "SMS Notification channel",NotificationManager.IMPORTANCE_HIGH);

            NotificationChannel asyncChannel = new NotificationChannel(ASYNC_NOTIFICATIION_CHANNEL,
                    "Async Notification channel",NotificationManager.IMPORTANCE_HIGH);

            notificationChannels.add(videoChannel);
            notificationChannels.add(imChannel);
            notificationChannels.add(iamOkChannel);
            notificationChannels.add(massCommChannel);
            notificationChannels.add(smsChannel);
            notificationChannels.add(asyncChannel);

            // Also assigns the static manager, which lets cancelNotifications and
            // clearAllNotifications act on O and later after the first push.
            notificationManager = getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannels(notificationChannels);
        }

    }
    /**
     * Called when the FCM token is updated; stores the new token.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        if (RestClient.loggingEnabled) Log.i("MY_APP", "FCM Token:" + token);
        storeRegistrationId(getApplicationContext(), token);
    }
}
