/*
 * Bus event carrying an on/off flag, which stays false unless set from within this package.
 */
package com.vallelia.barrage.bus;

public class ToggleEvent extends Bus.Event{
    boolean enabled = false;

    public boolean getEnabled(){
        return enabled;
    }
}
