/*
 * Callbacks for connection setup: a failure text, or the authorization value and events address
 * once the meeting is joined.
 */
package alvonia.com.iconnectyou.ucwa;

public interface UcwaConnectionListener {
    void onError(String errorDescription);

    void onMeetingReady(String authorization, String eventsUrl);
}
