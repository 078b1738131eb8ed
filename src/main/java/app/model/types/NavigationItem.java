/*
 * Navigation targets, each paired with an integer code held in value.
 */
package app.model.types;

public enum NavigationItem {
    /**
     * Codes start at 0 with Home and rise by one through 14, so each equals the constant's
     * ordinal.
     */
    Home(0),
    Articles(1),
    Search(2),
    PhoneCall(3),
    VideoCall(4),
    EmergencyCall(5),
    IM(6),
    SMS(7),
    RequestAppointment(8),
    History(9),
    Settings(10),
    LogOut(11),
    MakeRequest(12),
    GWQ(13),
    GlobalTraningCatalog(14);

    public int value;

    NavigationItem(int i) {
        value = i;
    }
}
