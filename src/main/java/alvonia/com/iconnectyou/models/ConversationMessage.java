/*
 * Holds one conversation message, set once through the constructor and read back through getters.
 * The creation time is kept as the string it was given, with no parsing, and the sender appears
 * both as a display name and as an int id.
 */
package alvonia.com.iconnectyou.models;

/**
 * One message of an asynchronous conversation.
 */
public class ConversationMessage {
    private int id;
    private String message;
    private String createdDateTime;
    private String senderName;
    /**
     * Set only at construction; no setter exists, so a message later marked read must be
     * represented by a new instance.
     */
    private boolean isRead;
    private int senderId;

    public ConversationMessage(int id, String message, String createdDateTime, String senderName,
                               boolean isRead, int senderId) {
        this.id = id;
        this.message = message;
        this.createdDateTime = createdDateTime;
        this.senderName = senderName;
        this.isRead = isRead;
        this.senderId = senderId;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public String getSenderName() {
        return senderName;
    }

    public boolean isRead() {
        return isRead;
    }

    public int getSenderId() {
        return senderId;
    }
}
