// Stand-in for the fancydialoglib dialog's Icon (not served here): whether the dialog's icon shows.
package com.shashank.sony.fancydialoglib;

public enum Icon {
    Visible
}
