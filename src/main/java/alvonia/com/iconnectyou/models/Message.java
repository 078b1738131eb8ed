/*
 * Immutable chat message with text, sender name, send date as text, and whether it was outbound.
 */
package alvonia.com.iconnectyou.models;

public class Message {

    private String message;
    private String displayName;
    private String dateSent;
    private boolean messageIsOutbound;

    /**
     * isOutbound is boxed but stored unboxed, so it must not be null.
     */
    public Message(String message, String displayName, String dateSent, Boolean isOutbound) {
        this.message = message;
        this.displayName = displayName;
        this.dateSent = dateSent;
        this.messageIsOutbound = isOutbound;
    }

    public String getDateSent() {
        return dateSent;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMessage() {
        return message;
    }

    public boolean isMessageOutbound() {
        return messageIsOutbound;
    }

}
