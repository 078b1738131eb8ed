/*
 * Groups small event payload classes under one lazily created shared instance. Each event is a
 * non-static inner class, so it can only be created through an enclosing object, as in
 * EventBusModels.getInstance().new SMSRefreshEvent(id). The events carry ids, messages and flags
 * through getters and setters, and none of them holds logic.
 */
package alvonia.com.iconnectyou.models;

public class EventBusModels {

    /**
     * Public and writable, so any code can replace or clear the shared instance; getInstance
     * creates a new one whenever the field is null.
     */
    public static EventBusModels instance;

    private EventBusModels() {}

    /**
     * Creates the instance on the first call and returns that same object for as long as the field
     * is unchanged.
     */
    public static EventBusModels getInstance() {
        if (instance == null) {
            instance = new EventBusModels();
        }
        return instance;
    }

    /**
     * Carries the staff member that was picked; the reference is stored as given.
     */
    public class SelectedStaffEvent {

        private Staff selectedStaff;

        public SelectedStaffEvent(Staff staff) {
            this.selectedStaff = staff;
        }

        public Staff getSelectedStaff() {
            return selectedStaff;
        }

        public void setSelectedStaff(Staff selectedStaff) {
            this.selectedStaff = selectedStaff;
        }
    }

    /**
     * Holds whether the menu resumed; the value can still be changed through setMenuResumed after
     * the event is created.
     */
    public class MenuResumeEvent {

        private boolean isMenuResumed;

        public MenuResumeEvent(boolean isMenuResumed) {
            this.isMenuResumed = isMenuResumed;
        }

        public boolean isMenuResumed() {
            return isMenuResumed;
        }

        public void setMenuResumed(boolean menuResumed) {
            isMenuResumed = menuResumed;
        }
    }

    /**
     * Names the conversation to refresh; the one-argument constructor sets uniqueNotificationId to
     * 0 explicitly.
     */
    public class ConversationListRefreshEvent {

        private int conversationId;
        private int uniqueNotificationId;

        public ConversationListRefreshEvent(int convId) {
            this.conversationId = convId;
            this.uniqueNotificationId = 0;
        }

        public ConversationListRefreshEvent(int convId, int uniqueNotificationId) {
            this.conversationId = convId;
            this.uniqueNotificationId = uniqueNotificationId;
        }

        public int getConversationId() {
            return conversationId;
        }

        public int getUniqueNotificationId() {
            return uniqueNotificationId;
        }

        public void setConversationId(int conversationId) {
            this.conversationId = conversationId;
        }

        public void setUniqueNotificationId(int uniqueNotificationId) {
            this.uniqueNotificationId = uniqueNotificationId;
        }
    }

    /**
     * Carries an SMS id, its notification id and the message text, all three given at
     * construction.
     */
    public class SMSReceivedEvent {

        private int id;
        private int uniqueNotificationId;
        private String msg;

        public SMSReceivedEvent(int id, int uniqueNotificationId, String msg) {
            this.id = id;
            this.uniqueNotificationId = uniqueNotificationId;
            this.msg = msg;
        }

        public int getId() {
            return id;
        }

        public String getMsg() {
            return msg;
        }

        public int getUniqueNotificationId() {
            return uniqueNotificationId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setUniqueNotificationId(int uniqueNotificationId) {
            this.uniqueNotificationId = uniqueNotificationId;
        }
    }

    public class SMSRefreshEvent {

        private int id;
        private int uniqueNotificationId;

        /**
         * Leaves uniqueNotificationId at its default 0, the same value that the one-argument
         * ConversationListRefreshEvent sets.
         */
        public SMSRefreshEvent(int id) {
            this.id = id;
        }

        public SMSRefreshEvent(int id, int uniqueNotificationId) {
            this.id = id;
            this.uniqueNotificationId = uniqueNotificationId;
        }

        public int getId() {
            return id;
        }

        public int getUniqueNotificationId() {
            return uniqueNotificationId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUniqueNotificationId(int uniqueNotificationId) {
            this.uniqueNotificationId = uniqueNotificationId;
        }
    }

    /**
     * Carries a received message, the conversation it belongs to and its notification id.
     */
    public class AsyncMsgReceivedEvent {

        private int conversationId;
        private String message;
        private int uniqueNotificationId;

        public AsyncMsgReceivedEvent(int conversationId, String message, int uniqueNotificationId) {
            this.conversationId = conversationId;
            this.message = message;
            this.uniqueNotificationId = uniqueNotificationId;
        }

        public int getConversationId() {
            return conversationId;
        }

        public String getMessage() {
            return message;
        }

        public int getUniqueNotificationId() {
            return uniqueNotificationId;
        }

        public void setConversationId(int conversationId) {
            this.conversationId = conversationId;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setUniqueNotificationId(int uniqueNotificationId) {
            this.uniqueNotificationId = uniqueNotificationId;
        }
    }
}
