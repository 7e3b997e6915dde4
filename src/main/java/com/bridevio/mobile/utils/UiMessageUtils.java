/*
 * Lazily creates one instance that holds the listeners. send wraps an id and an optional payload
 * in an immutable UiMessage and posts the delivery to the main looper even when called on the main
 * thread, so listeners always run later, in posting order.
 */
package com.bridevio.mobile.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide message bus (ids are the OcCode values). Every message is posted to the main
 * looper and handed there to each listener; a listener added twice is kept once.
 */
public class UiMessageUtils {
    private static UiMessageUtils instance;

    /**
     * The list is copy-on-write, so the loop in send walks a snapshot, and a listener added during
     * delivery does not break the iteration.
     */
    private final List<UiMessageCallback> listeners = new CopyOnWriteArrayList<>();

    private UiMessageUtils() {
    }

    public static UiMessageUtils getInstance() {
        if (instance == null) {
            instance = new UiMessageUtils();
        }
        return instance;
    }

    public void addListener(UiMessageCallback callback) {
        // contains uses equals, so an equal callback counts as already registered.
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void send(int id) {
        send(id, null);
    }

    public void send(int id, Object object) {
        final UiMessage message = new UiMessage(id, object);
        HandlerUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Listeners are read when the message runs, not when it is sent, so a listener
                // registered in between still receives it.
                for (UiMessageCallback callback : listeners) {
                    callback.handleMessage(message);
                }
            }
        });
    }

    public interface UiMessageCallback {
        void handleMessage(UiMessage message);
    }

    public static final class UiMessage {
        private final int id;
        private final Object object;

        UiMessage(int id, Object object) {
            this.id = id;
            this.object = object;
        }

        public int getId() {
            return id;
        }

        public Object getObject() {
            return object;
        }

        @Override
        public String toString() {
            return "UiMessage{id=" + id + ", object=" + object + "}";
        }
    }
}
