/*
 * Replacement for the RxBus library (com.blankj:rxbus, not served here): a small event bus with
 * the members the app calls. An event posted from any thread reaches, on the main thread, every
 * registered callback whose event type accepts it.
 */
package com.blankj.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RxBus {

    private final Map<Object, List<Callback<?>>> subscribers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RxBus() {
    }

    private static class Holder {
        private static final RxBus DEFAULT = new RxBus();
    }

    public static RxBus getDefault() {
        return Holder.DEFAULT;
    }

    public void post(final Object event) {
        final List<Callback<?>> targets = new ArrayList<>();
        synchronized (subscribers) {
            for (List<Callback<?>> callbacks : subscribers.values()) {
                for (Callback<?> callback : callbacks) {
                    if (callback.eventType.isInstance(event)) {
                        targets.add(callback);
                    }
                }
            }
        }
        for (final Callback<?> callback : targets) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A subscriber that unregistered before delivery no longer gets the event.
                    if (isRegistered(callback)) {
                        callback.deliver(event);
                    }
                }
            });
        }
    }

    public <T> void subscribe(Object subscriber, Callback<T> callback) {
        synchronized (subscribers) {
            List<Callback<?>> callbacks = subscribers.get(subscriber);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                subscribers.put(subscriber, callbacks);
            }
            callbacks.add(callback);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    private boolean isRegistered(Callback<?> callback) {
        synchronized (subscribers) {
            for (List<Callback<?>> callbacks : subscribers.values()) {
                if (callbacks.contains(callback)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Receives the events of type T, T being read from the subclass's type argument.
     */
    public abstract static class Callback<T> {

        final Class<?> eventType = findEventType(getClass());

        public abstract void onEvent(T t);

        @SuppressWarnings("unchecked")
        void deliver(Object event) {
            onEvent((T) event);
        }

        private static Class<?> findEventType(Class<?> type) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (argument instanceof Class) {
                    return (Class<?>) argument;
                }
            }
            return Object.class;
        }
    }
}
