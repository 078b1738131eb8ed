/*
 * Carries two public flags: whether iamok and mass communication are active.
 */
package alvonia.com.iconnectyou.models;

public class OutboundMessageEvent {

    public boolean iamokActive;
    public boolean massCommActive;

    public OutboundMessageEvent(boolean iamokActive, boolean massCommActive) {
        this.iamokActive = iamokActive;
        this.massCommActive = massCommActive;
    }
}
