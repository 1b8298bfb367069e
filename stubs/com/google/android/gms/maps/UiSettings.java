// Stand-in for Google Maps' UiSettings (not served here): keeps the map toolbar setting for a run or test to read.
package com.google.android.gms.maps;

public class UiSettings {
    public boolean mapToolbarEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
