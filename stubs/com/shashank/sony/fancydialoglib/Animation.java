// Stand-in for the fancydialoglib dialog's Animation (not served here): the entrance the app names; the stand-in dialog shows without one.
package com.shashank.sony.fancydialoglib;

public enum Animation {
    POP
}
