/*
 * Bus event carrying one int, fixed when it is constructed.
 */
package com.vallelia.barrage.bus;

public class ValueEvent extends Bus.Event{
    int value;

    public ValueEvent(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }
}
