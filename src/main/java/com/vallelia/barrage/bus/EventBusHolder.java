/*
 * Lazily caches the shared EventBus singleton behind a double-checked lock, so every caller of
 * getBus gets the same instance.
 */
package com.vallelia.barrage.bus;

public class EventBusHolder {

    private static EventBus bus;

    public static EventBus getBus(){
       //单例模式
        if(bus == null) {
            synchronized (EventBusHolder.class) {
                if (bus == null) {
                    bus = EventBus.getInstance();
                }
            }
        }
        return bus;
    }
}
