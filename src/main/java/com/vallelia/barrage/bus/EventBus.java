package com.vallelia.barrage.bus;

import com.blankj.rxbus.RxBus;

/**
 * Delegates to the default RxBus. register does nothing, so subscribe is how events are received.
 */
public class EventBus implements Bus {

    public void post(Object e) {
        RxBus.getDefault().post(e);
    }

    public void unregister(Object o) {
        RxBus.getDefault().unregister(o);
    }

    private EventBus() {
    }

    public <T extends Event> void subscribe(Object subscriber, RxBus.Callback<T> callback) {
        RxBus.getDefault().subscribe(subscriber,callback);
    }

    public void register(Object subscriber) {

    }

    /**
     * The holder class delays creating the singleton until getInstance is first called. Class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final EventBus instance = new EventBus();
    }

    public static EventBus getInstance() {
        return InstanceHolder.instance;
    }
}
