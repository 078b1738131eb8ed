/*
 * Bundles a text label, a drawable, an integer communication type and a notification flag into one
 * item. Instances are built either through the full constructor or through the no-arg constructor
 * followed by setters. The no-arg constructor leaves the fields at null, 0 and false.
 */
package alvonia.com.iconnectyou.models;

import android.graphics.drawable.Drawable;

public class TextImageData {
  private Drawable imgDrawable;
  private String text;
  private int communicationType;
  private boolean showNotification;


  public TextImageData() {

  }

  /**
   * Note that the argument order differs from the field order: text comes first, then the
   * drawable.
   */
  public TextImageData(String text, Drawable imgDrawable, int communicationType, boolean showNotification) {
    this.text = text;
    this.imgDrawable = imgDrawable;
    this.communicationType = communicationType;
    this.showNotification = showNotification;
  }

  public int getCommunicationType() {
    return communicationType;
  }

  public Drawable getImgDrawable() {
    return imgDrawable;
  }

  public String getText() {
    return text;
  }

  public boolean isShowNotification() {
    return showNotification;
  }

  public void setCommunicationType(int communicationType) {
    this.communicationType = communicationType;
  }

  public void setImgDrawable(Drawable imgDrawable) {
    this.imgDrawable = imgDrawable;
  }

  public void setShowNotification(boolean showNotification) {
    this.showNotification = showNotification;
  }

  public void setText(String text) {
    this.text = text;
  }

}
