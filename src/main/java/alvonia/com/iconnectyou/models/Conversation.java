/*
 * Mutable holder for one conversation: ids, subject, last message and its date, read and completed
 * flags, creation time and provider name. It has no parsing or logic. Callers fill it through the
 * full constructor, or through the no-arg constructor plus setters.
 */
package alvonia.com.iconnectyou.models;

public class Conversation {

    public static final int ROW_TYPE_SENDER = 2;
    public static final int ROW_TYPE_SELF = 1;

    private int id;
    private int senderId;
    private String Subject;
    private String lastMessage;
    /**
     * isRead and isCompleted start false and change only through the constructor or their setters.
     */
    private boolean isRead;
    /**
     * Dates are kept as text exactly as given; nothing here parses or formats them.
     */
    private String lastMessageDate;
    private String convCreatedDateTime;
    private String convProviderName;
    private boolean isCompleted;

    /**
     * Leaves every field at 0, false or null until the setters are called.
     */
    public Conversation() {}

    /**
     * Takes every field in declaration order, so no setter call is needed afterwards.
     */
    public Conversation(int id, int senderId, String subject, String lastMessage,
                        boolean isRead, String lastMessageDate, String convCreatedDateTime,
                        String convProviderName, boolean isCompleted) {
        this.id = id;
        this.senderId = senderId;
        Subject = subject;
        this.lastMessage = lastMessage;
        this.isRead = isRead;
        this.lastMessageDate = lastMessageDate;
        this.convCreatedDateTime = convCreatedDateTime;
        this.convProviderName = convProviderName;
        this.isCompleted = isCompleted;
    }

    public String getConvCreatedDateTime() {
        return convCreatedDateTime;
    }

    public String getConvProviderName() {
        return convProviderName;
    }

    public int getId() {
        return id;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getLastMessageDate() {
        return lastMessageDate;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getSubject() {
        return Subject;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public void setConvCreatedDateTime(String convCreatedDateTime) {
        this.convCreatedDateTime = convCreatedDateTime;
    }

    public void setConvProviderName(String convProviderName) {
        this.convProviderName = convProviderName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessageDate(String lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    /**
     * Lists all nine fields by name. String values are wrapped in single quotes, so a null shows
     * as 'null' and an empty one as ''.
     */
    @Override
    public String toString() {
        return "Conversation{" +
                "id=" + id +
                ", senderId=" + senderId +
                ", Subject='" + Subject + '\'' +
                ", lastMessage='" + lastMessage + '\'' +
                ", isRead=" + isRead +
                ", lastMessageDate='" + lastMessageDate + '\'' +
                ", convCreatedDateTime='" + convCreatedDateTime + '\'' +
                ", convProviderName='" + convProviderName + '\'' +
                ", isCompleted=" + isCompleted +
                '}';
    }
}
