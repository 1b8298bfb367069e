// Stand-in for the fancydialoglib dialog's FancyAlertDialogListener (not served here): told when a dialog button is pressed.
package com.shashank.sony.fancydialoglib;

public interface FancyAlertDialogListener {
    void OnClick();
}
