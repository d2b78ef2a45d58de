/*
 * An event bus that delivers each published event to the handlers registered for its exact event
 * class, each handler running on the executor it was registered with. Events published before
 * zza() runs are buffered, and zza() then replays them in order; after that, publish dispatches at
 * once. Registration, removal and handler lookup lock the instance. Each per-type handler map is a
 * ConcurrentHashMap, so dispatch can iterate it outside the lock while other threads subscribe or
 * unsubscribe.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class zzh implements Publisher, Subscriber {
    private final Executor defaultExecutor;
    // Events published before zza() runs are queued here; null once they have been flushed
    private Queue<Event<?>> pendingEvents = new ArrayDeque<>();
    /**
     * Keyed by the exact class from Event.getType(), so a handler registered for a supertype does
     * not receive subclass events; each value maps handler to executor.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlersByType = new HashMap<>();

    zzh(Executor defaultExecutor) {
        this.defaultExecutor = defaultExecutor;
    }

    /**
     * Swaps the queue to null under the lock, so any publish call after the swap dispatches
     * directly instead of queuing; the saved events are replayed outside the lock, and a second
     * call finds null and does nothing.
     */
    final void zza() {
        Queue<Event<?>> events;
        synchronized (this) {
            if (this.pendingEvents != null) {
                events = this.pendingEvents;
                this.pendingEvents = null;
            } else {
                events = null;
            }
        }
        if (events != null) {
            for (Event<?> event : events) {
                publish(event);
            }
        }
    }

    /**
     * Returns the live entry view of the concurrent map rather than a copy, so iterating it after
     * the lock is released does not throw if handlers change, and may or may not see those
     * changes; with no map for the type it returns an empty set.
     */
    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.handlersByType.get(event.getType());
        return handlers == null ? Collections.emptySet() : handlers.entrySet();
    }

    @Override // com.google.firebase.events.Publisher
    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }
        // Each handler gets its own task on its own executor, so one slow handler does not hold up
        // the others and the order they run in depends on the executors.
        for (Map.Entry<EventHandler<Object>, Executor> subscriber : getHandlers(event)) {
            subscriber.getValue().execute(() -> ((EventHandler) subscriber.getKey()).handle(event));
        }
    }

    @Override // com.google.firebase.events.Subscriber
    public synchronized <T> void subscribe(Class<T> eventType, Executor executor, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(eventType);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        // The per-type map is created on first subscription to that type.
        if (!this.handlersByType.containsKey(eventType)) {
            this.handlersByType.put(eventType, new ConcurrentHashMap<>());
        }
        // Subscribing a handler that is already registered for this type replaces its executor
        // rather than adding a second entry.
        this.handlersByType.get(eventType).put((EventHandler<Object>) handler, executor);
    }

    @Override // com.google.firebase.events.Subscriber
    public <T> void subscribe(Class<T> eventType, EventHandler<? super T> handler) {
        subscribe(eventType, this.defaultExecutor, handler);
    }

    @Override // com.google.firebase.events.Subscriber
    public synchronized <T> void unsubscribe(Class<T> eventType, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(eventType);
        Preconditions.checkNotNull(handler);
        if (this.handlersByType.containsKey(eventType)) {
            ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.handlersByType.get(eventType);
            handlers.remove(handler);
            // Dropping emptied maps keeps handlersByType from holding types that have no handlers
            // left.
            if (handlers.isEmpty()) {
                this.handlersByType.remove(eventType);
            }
        }
    }
}
