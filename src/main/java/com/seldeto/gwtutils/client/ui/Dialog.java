/*
 * Base for composite dialogs holding a DialogCallback that subclasses use to tell their opener of
 * confirmation or denial.
 */
package com.seldeto.gwtutils.client.ui;

import com.google.gwt.user.client.ui.Composite;

public class Dialog extends Composite {

  protected final DialogCallback dialogCallback;
  
  public Dialog(DialogCallback dialogCallback) {
    super();

    // A null callback fails here, so subclasses can use dialogCallback without a null check.
    if (dialogCallback == null)
      throw new IllegalArgumentException("dialogCallback may not be null");
    
    this.dialogCallback = dialogCallback;
  }
}
