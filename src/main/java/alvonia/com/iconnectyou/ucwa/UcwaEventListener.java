/*
 * Callbacks UcwaEvents fires while polling: incoming messages, participants joining or leaving,
 * typing changes, and failed sends or polls.
 */
package alvonia.com.iconnectyou.ucwa;

public interface UcwaEventListener {
    void onMessageFailed(int sessionContext);

    void onMessageReceived(String message, String participant, String timestamp);

    void onEventsFailed();

    void onParticipantAdded(String participant);

    void onParticipantRemoved(String participant);

    void onTypingStarted(String participant);

    void onTypingStopped(String participant);
}
