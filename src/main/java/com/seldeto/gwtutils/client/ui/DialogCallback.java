package com.seldeto.gwtutils.client.ui;

/**
 * The callback for dialogs, notifying their opener when they are confirmed or denied.
 */
public interface DialogCallback {
  
  /**
   * Should be called once the dialog's widget confirmed some operation.
   * @param result If non-null, the result of the confirmation.
   */
  public void confirmed(Object result);
  
  
  /**
   * Should be called once the dialog's widget denied some operation.
   */
  public void denied();  
}
