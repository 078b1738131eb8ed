/*
 * Appointment states, each carrying an integer code from 1 to 6 in value.
 */
package app.model.types;

public enum AppointmentStatus {
    Accepted(1),
    Canceled(2),
    Completed(3),
    Declined(4),
    Expired(5),
    Pending(6);

    public int value;

    AppointmentStatus (int i) {
        value = i;
    }
}
