/*
 * Robolectric tests cover the chat path against a chat stub that each test starts and stops. Its
 * base URL is written into the two prefs the app reads for discovery and external web access.
 * joinedChat opens the chat screen and waits until the counsellor has joined and a messaging
 * connection exists. Only then are messages sent. Other tests drive UcwaConnection directly to
 * check its error reporting on a bad meeting address and on a refused join.
 */
package alvonia.com.iconnectyou;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import alvonia.com.iconnectyou.activities.MenuActivity;
import alvonia.com.iconnectyou.models.Message;
import alvonia.com.iconnectyou.ucwa.UcwaConnection;
import alvonia.com.iconnectyou.ucwa.UcwaConnectionListener;
import app.model.types.ConversationType;
import stub.UcwaStub;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends SignedInTest {
  @Before
  public void start() throws Exception {
    service.ucwa = UcwaStub.start(0);
    TestEnv.app().setPref("UCWA_EXT_WEB_URL", service.ucwa.baseUrl());
    // The discovery URL carries a trailing slash, and the external web URL does not.
    TestEnv.app().setPref("UCWA_DISCOVER_URL", service.ucwa.baseUrl() + "/");
  }

  @After
  public void stop() {
    service.ucwa.stop();
  }

  /**
   * Formats each adapter item as "name: text", the same form the stub records. An entry with an
   * empty display name therefore becomes ": text".
   */
  private static List<String> shown(MenuActivity menu) {
    ListView list = menu.findViewById(R.id.chat_messages);
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      Message message = (Message) list.getAdapter().getItem(i);
      texts.add(message.getDisplayName() + ": " + message.getMessage());
    }
    return texts;
  }

  /**
   * The chat is opened through the menu with conversation type Chat and id 1.
   */
  private MenuActivity joinedChat() throws Exception {
    MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    menu.openCommunicationFragment(ConversationType.Chat, 1);
    TestEnv.waitFor(() -> {
      TextView status = menu.findViewById(R.id.chat_status);
      return status != null && status.getText().toString().equals("Sam Lee joined the chat");
    });
    // The send link comes with the messaging state, asked for after joining.
    TestEnv.waitFor(() -> service.ucwa.messagingConnections > 0);
    return menu;
  }

  private static void say(MenuActivity menu, String text) {
    ((EditText) menu.findViewById(R.id.chat_input)).setText(text);
    menu.findViewById(R.id.chat_send).performClick();
  }

  @Test
  public void chatJoinsTheMeetingAndExchangesMessages() throws Exception {
    MenuActivity menu = joinedChat();
    // The first meeting the stub created, which is the one this chat joined.
    UcwaStub.Meeting meeting = service.chat.meetings.get(0);
    assertTrue(meeting.participants.contains("Dana Demo"));
    // Sent again every half second until the send link has come in.
    int[] tick = {0};
    TestEnv.waitFor(() -> {
      // The counter lives in an array so the lambda can change it. A message is sent on polls 0,
      // 25, 50 and so on, not on every poll.
      if (tick[0]++ % 25 == 0) say(menu, "Hello counsellor");
      return meeting.messages.contains("Dana Demo: Hello counsellor");
    });
    // The '+' in the text checks that it reaches the screen unchanged rather than being
    // form-decoded into a space.
    service.ucwa.say(meeting, "Sam Lee", "Hi Dana, how can I help? Day+night.");
    TestEnv.waitFor(() -> shown(menu).contains("Sam Lee: Hi Dana, how can I help? Day+night."));

    menu.findViewById(R.id.chat_leave).performClick();
    TestEnv.waitFor(() -> !meeting.participants.contains("Dana Demo"));
    // Leaving also sets the stub's first chat request to the status "Ended".
    TestEnv.waitFor(() -> "Ended".equals(service.chat.requests.get(0).get("Status").getAsString()));
  }

  @Test
  public void failedSendAndFailedPollsAreReported() throws Exception {
    MenuActivity menu = joinedChat();
    service.ucwa.failSends = true;
    int[] tick = {0};
    TestEnv.waitFor(() -> {
      if (tick[0]++ % 25 == 0) say(menu, "Lost");
      // List.contains needs an exact match, so the failure entry must have an empty display name.
      return shown(menu).contains(": The message could not be sent.");
    });
    // Three failing polls in a row are enough for the status line to report the disconnection.
    service.ucwa.failingPolls = 3;
    TestEnv.waitFor(() -> ((TextView) menu.findViewById(R.id.chat_status)).getText().toString()
        .equals("The chat was disconnected."));
  }

  @Test
  public void meetingAddressWithoutConferenceIdReportsTheError() throws Exception {
    String[] error = new String[1];
    // Built without any screen. The listener only records the error text, and onMeetingReady is
    // left empty.
    UcwaConnection connection = new UcwaConnection(TestEnv.app());
    connection.addListener(new UcwaConnectionListener() {
      @Override
      public void onError(String errorDescription) {
        error[0] = errorDescription;
      }

      @Override
      public void onMeetingReady(String authorization, String eventsUrl) {
      }
    });
    // No meeting was created for this address, and discovery ends in the "Couldn't obtain chat
    // key." error.
    connection.setOnlineMeetingUri("sip:counsellor@company.example;gruu");
    connection.discoverUser();
    TestEnv.waitFor(() -> error[0] != null);
    assertEquals("Couldn't obtain chat key.", error[0]);
  }

  @Test
  public void joinThatFailsWithoutABodyIsOnlyLogged() throws Exception {
    // The join is refused with an answer that carries no body.
    HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    // A length of -1 sends the headers with no response body.
    refusing.createContext("/", exchange -> exchange.sendResponseHeaders(304, -1));
    refusing.start();
    TestEnv.app().setPref("UCWA_EXT_WEB_URL", "http://127.0.0.1:" + refusing.getAddress().getPort());
    UcwaConnection connection = new UcwaConnection(TestEnv.app());
    // The meeting itself exists in the chat stub, so only the join against the refusing server
    // fails.
    connection.setOnlineMeetingUri(service.ucwa.createMeeting("Sam Lee").uri());
    connection.discoverUser();
    // No listener is attached, so the failure can be observed only through the "MY_APP" log tag.
    TestEnv.waitFor(() -> ShadowLog.getLogsForTag("MY_APP").stream()
        .anyMatch(log -> log.msg.startsWith("joinOnlineMeeting onFailure")));
    refusing.stop(0);
  }

}
