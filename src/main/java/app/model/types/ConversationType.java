/*
 * Conversation kinds, each mapped to an integer code from 1 to 13 in the public, mutable value
 * field.
 */
package app.model.types;

public enum ConversationType {
    Video(1),
    Chat(2),
    SMS(3),
    Appointment(4),
    History(5),
    IamOk(6),
    MassCommunication(7),
    MakeRequest(8),
    AsyncMessages(9),
    PhoneCall(10),
    EmergencyCall(11),
    CloseConversationReminder(12),
    /**
     * Unknown takes the last code, 13, not 0.
     */
    Unknown(13);

    public int value;

    ConversationType(int i) {
        value = i;
    }
}
