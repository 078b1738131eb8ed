/*
 * Robolectric tests for asynchronous conversations and push notifications, run as a signed-in user
 * against the shared `service` field, whose stored conversations both the app and the assertions
 * read. Each test builds activities or the messaging service directly, drives them through views
 * or EventBus posts, and waits for the UI and the service's stored JSON to agree. The sticky
 * EventBus events are cleared before each test so a refresh event posted in one test cannot
 * satisfy an assertion in another.
 */
package alvonia.com.iconnectyou;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import alvonia.com.iconnectyou.activities.AsyncConversationActivity;
import alvonia.com.iconnectyou.activities.LoginActivity;
import alvonia.com.iconnectyou.activities.MenuActivity;
import alvonia.com.iconnectyou.activities.StaffListActivity;
import alvonia.com.iconnectyou.gcm.MyFirebaseMessagingService;
import alvonia.com.iconnectyou.models.EventBusModels;
import app.model.types.ConversationType;
import preferences.PreferenceHelper;
import stub.WebServiceStub;
import ui.ConversationList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationsTest extends SignedInTest {
  @Before
  public void start() throws Exception {
    // The default EventBus is process-wide, so a sticky `ConversationListRefreshEvent` left by an
    // earlier push would otherwise make the `assertNotNull` in the push test pass without a new
    // post.
    EventBus.getDefault().removeAllStickyEvents();
  }

  /**
   * Scans user 15's conversations and returns the matching element itself, not a copy, so the
   * app's changes show up in it and edits made here change what the app loads; returns null when
   * no conversation has that id.
   */
  private JsonObject conversation(int id) {
    for (com.google.gson.JsonElement c : service.conversations.of(15)) {
      if (c.getAsJsonObject().get("Id").getAsInt() == id) return c.getAsJsonObject();
    }
    return null;
  }

  /**
   * Goes the way a user does: opens the async messages fragment, waits for its two rows, taps the
   * first and builds the conversation activity from the very intent the tap started, so the
   * activity sees the list's real extras.
   */
  private AsyncConversationActivity openFromList() throws Exception {
    MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    menu.openCommunicationFragment(ConversationType.AsyncMessages, 0);
    TestEnv.waitFor(() -> {
      RecyclerView list = menu.findViewById(R.id.categories_recycler);
      // Checked inside the condition because the list may not be inflated yet, and checking again
      // after the wait would fail while the first call returned null.
      return list != null && list.getChildCount() == 2;
    });
    RecyclerView list = menu.findViewById(R.id.categories_recycler);
    assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ConversationList);
    list.getChildAt(0).performClick();
    Intent intent = LoginFlowTest.nextStarted();
    // The first row of the list is conversation 7, which every later assertion in the tests relies
    // on.
    assertEquals(7, intent.getIntExtra("CONV_ID", 0));
    return Robolectric.buildActivity(AsyncConversationActivity.class, intent).setup().get();
  }

  private static int messageCount(AsyncConversationActivity activity) {
    // Counts the adapter's items, not visible children, so rows scrolled off screen still count.
    return ((RecyclerView) activity.findViewById(R.id.conv_messages_recyclerview)).getAdapter().getItemCount();
  }

  @Test
  public void conversationOpensRepliesClosesAndChangesStaff() throws Exception {
    AsyncConversationActivity activity = openFromList();
    TestEnv.waitFor(() -> messageCount(activity) == 2);
    assertEquals("Sleep trouble", ((TextView) activity.findViewById(R.id.subject_value_tv)).getText().toString());
    assertEquals("Sam Lee", activity.getSupportActionBar().getTitle().toString());
    // Opening the conversation is expected to mark the second message read in the stored data, not
    // only in the UI.
    TestEnv.waitFor(() -> conversation(7).getAsJsonArray("Messages").get(1).getAsJsonObject().get("IsRead").getAsBoolean());

    ((EditText) activity.findViewById(R.id.chatText)).setText("Thank you, I will try.");
    // Sending adds the reply both to the screen (2 → 3 items) and to the stored conversation as
    // its third message.
    activity.findViewById(R.id.buttonSend).performClick();
    TestEnv.waitFor(() -> messageCount(activity) == 3);
    JsonArray stored = conversation(7).getAsJsonArray("Messages");
    assertEquals("Thank you, I will try.", stored.get(2).getAsJsonObject().get("Message").getAsString());

    // The staff member chosen in the staff list takes over the conversation.
    ActivityController<StaffListActivity> staff = Robolectric.buildActivity(StaffListActivity.class,
        new Intent().putExtra("SwapSpecialist", true)).setup();
    // The staff list is opened with `SwapSpecialist` while the conversation activity stays alive,
    // so the title check below shows the open screen updating without being rebuilt.
    RecyclerView staffList = staff.get().findViewById(R.id.staff_recycler);
    TestEnv.waitFor(() -> staffList.getChildCount() == 2);
    staffList.getChildAt(1).performClick();
    // Picking a specialist finishes the staff list straight away, before the stored provider name
    // has changed.
    assertTrue(staff.get().isFinishing());
    TestEnv.waitFor(() -> "Ruth Okafor".equals(conversation(7).get("ProviderName").getAsString()));
    assertEquals("Ruth Okafor", activity.getSupportActionBar().getTitle().toString());

    activity.findViewById(R.id.async_conv_close_btn).performClick();
    // Closing waits for the reply form to go; the stored `IsCompleted` flag and the closed banner
    // are then checked without a further wait.
    TestEnv.waitFor(() -> activity.findViewById(R.id.async_form).getVisibility() == View.GONE);
    assertTrue(conversation(7).get("IsCompleted").getAsBoolean());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.closed_conv_layout).getVisibility());
  }

  @Test
  public void emptyConversationTakesAFirstReply() throws Exception {
    // Replacing the stored message array with an empty one makes the activity load a conversation
    // with no messages; the first reply must then give a count of exactly 1.
    conversation(7).add("Messages", new JsonArray());
    Intent intent = new Intent(TestEnv.app(), AsyncConversationActivity.class).putExtra("CONV_ID", 7);
    AsyncConversationActivity activity = Robolectric.buildActivity(AsyncConversationActivity.class, intent).setup().get();
    ((EditText) activity.findViewById(R.id.chatText)).setText("Hello");
    activity.findViewById(R.id.buttonSend).performClick();
    TestEnv.waitFor(() -> messageCount(activity) == 1);
  }

  @Test
  public void pushWhileTheHeaderLoadsShowsEachMessageOnce() throws Exception {
    java.util.concurrent.atomic.AtomicInteger reads = new java.util.concurrent.atomic.AtomicInteger();
    // Counts each read-status request so the test can tell how many loads finished; the reply text
    // is not inspected.
    service.route("updatereadstatus", 400, r -> {
      reads.incrementAndGet();
      return WebServiceStub.information("read");
    });
    Intent intent = new Intent(TestEnv.app(), AsyncConversationActivity.class)
        .putExtra("CONV_ID", 7).putExtra("isIncomingNotification", true);
    AsyncConversationActivity activity;
    // The service holds its answers back, so a push for this conversation reloads it while the
    // header request is still out.
    synchronized (service) {
      // Setup and the push both happen while this test holds the lock on `service`, so the push
      // for conversation 7 arrives while the first load is still waiting.
      activity = Robolectric.buildActivity(AsyncConversationActivity.class, intent).setup().get();
      EventBus.getDefault().post(EventBusModels.getInstance().new AsyncMsgReceivedEvent(7, "Sam replied", 1));
    }
    // Each finished load marks the messages read.
    TestEnv.waitFor(() -> reads.get() == 2);
    // Two loads ran, yet the two messages appear once each, not four times.
    assertEquals(2, messageCount(activity));
  }

  @Test
  public void closedConversationHidesTheReplyForm() throws Exception {
    Intent intent = new Intent(TestEnv.app(), AsyncConversationActivity.class)
        .putExtra("CONV_ID", 8).putExtra("CONV_COMPLETED", true);
    AsyncConversationActivity activity = Robolectric.buildActivity(AsyncConversationActivity.class, intent).setup().get();
    // With `CONV_COMPLETED` set, the form and the close button are hidden as soon as setup
    // returns, with no wait on the service.
    assertEquals(View.GONE, activity.findViewById(R.id.async_form).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.async_conv_close_btn).getVisibility());
  }

  @Test
  public void expiredSessionLogsOut() throws Exception {
    // A token the service does not accept; the activity must finish and hand over to the login
    // screen.
    PreferenceHelper.putString("token", "gone");
    Intent intent = new Intent(TestEnv.app(), AsyncConversationActivity.class).putExtra("CONV_ID", 7);
    AsyncConversationActivity activity = Robolectric.buildActivity(AsyncConversationActivity.class, intent).setup().get();
    TestEnv.waitFor(activity::isFinishing);
    assertEquals(LoginActivity.class.getName(), LoginFlowTest.nextStarted().getComponent().getClassName());
  }

  /**
   * Calls `onMessageReceived` directly on a created service, as Firebase would. Message text is
   * form-encoded, so "Sam+replied" is shown as "Sam replied".
   */
  private static void push(String type, String id, String message) {
    Bundle data = new Bundle();
    data.putString("type", type);
    data.putString("id", id);
    data.putString("message", message);
    MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    service.onMessageReceived(new RemoteMessage(data));
  }

  private static NotificationManager notifications() {
    return (NotificationManager) TestEnv.app().getSystemService(Context.NOTIFICATION_SERVICE);
  }

  @Test
  public void asyncPushNotifiesAndOpeningTheConversationClearsIt() throws Exception {
    push("IncomingAsyncMessage", "7", "Sam+replied");
    // Only one notification exists here because each test starts without any.
    Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
    assertEquals(MyFirebaseMessagingService.ASYNC_NOTIFICATIION_CHANNEL, shown.getChannelId());
    assertEquals("Sam replied", shown.extras.getString(Notification.EXTRA_TEXT));
    assertNotNull(EventBus.getDefault().getStickyEvent(EventBusModels.ConversationListRefreshEvent.class));
    // While the notification is showing its id for conversation 7 is non-zero; after the
    // conversation opens it reads 0 again.
    int notificationId = MyFirebaseMessagingService.getNotificationId(7);
    assertNotEquals(0, notificationId);

    // The notification opens the menu, which hands on to the conversation and clears it.
    Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
    // The notification does not open the conversation itself: the menu receives it and starts the
    // conversation activity with `CONV_ID` 7.
    assertEquals(MenuActivity.class.getName(), tapped.getComponent().getClassName());
    Robolectric.buildActivity(MenuActivity.class, tapped).setup();
    Intent opened = LoginFlowTest.nextStarted();
    assertEquals(AsyncConversationActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals(7, opened.getIntExtra("CONV_ID", 0));
    assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    assertEquals(0, MyFirebaseMessagingService.getNotificationId(7));

    // A push a second later gets a notification of its own; the earlier one still opens its
    // conversation.
    Thread.sleep(1000);
    push("IncomingAsyncMessage", "8", "Ruth+replied");
    // The first pending intent still carries the first push's payload, with id 7 in its
    // `message_string` JSON.
    assertTrue(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("message_string").contains("\"id\":\"7\""));
    // The notifications can be listed before this process has handled a push.
    org.robolectric.util.ReflectionHelpers.setStaticField(MyFirebaseMessagingService.class, "notificationManager", null);
    assertEquals(1, MyFirebaseMessagingService.getNotifications().length);
  }

  @Test
  public void smsAndUnknownPushes() {
    push("IncomingShortMessage", "3", "Your+appointment");
    Notification sms = shadowOf(notifications()).getAllNotifications().get(0);
    assertEquals(MyFirebaseMessagingService.SMS_NOTIFICATIION_CHANNEL, sms.getChannelId());
    // Cancelling clears the SMS notification so the unknown type can be shown to post nothing.
    notifications().cancelAll();
    push("SomethingElse", "4", "ignored");
    assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    // Without a session the notification leads to the login screen.
    PreferenceHelper.remove("token");
    // With the token removed, an SMS push still notifies, but its tap leads to `LoginActivity`.
    push("IncomingShortMessage", "5", "Hello");
    PendingIntent intent = shadowOf(notifications()).getAllNotifications().get(0).contentIntent;
    assertEquals(LoginActivity.class.getName(), shadowOf(intent).getSavedIntent().getComponent().getClassName());
  }
}
