package com.vallelia.barrage.bus;

/**
 * Interface for a simple event bus.
 */
public interface Bus {

    /**
     *空基类相当于一个标记
     */
    abstract class Event {
    }
}
