package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** zzh holds events until zza(), then hands each to the handlers of its exact type on their executors. */
public class zzhTest {

    private final List<String> log = new ArrayList<>();

    /** An executor that runs at once and notes its name first. */
    private Executor executor(String name) {
        return task -> {
            log.add(name);
            task.run();
        };
    }

    private <T> EventHandler<T> handler(String name) {
        return event -> log.add(name + ":" + event.getPayload());
    }

    @Test
    public void eventsPublishedBeforeZzaWaitAndArriveInOrderAfterIt() {
        zzh bus = new zzh(executor("default"));
        bus.subscribe(String.class, handler("text"));
        bus.publish(new Event<>(String.class, "one"));
        bus.publish(new Event<>(String.class, "two"));
        assertEquals(Arrays.asList(), log);

        bus.zza();
        assertEquals(Arrays.asList("default", "text:one", "default", "text:two"), log);
        bus.zza();
        assertEquals(4, log.size());
    }

    @Test
    public void afterZzaOnlyHandlersOfTheExactTypeGetAnEventEachOnItsExecutor() {
        zzh bus = new zzh(executor("default"));
        bus.zza();
        bus.subscribe(Integer.class, executor("numbers"), handler("int"));
        bus.subscribe(Number.class, handler("number"));
        bus.subscribe(String.class, handler("text"));
        bus.publish(new Event<>(Integer.class, 7));
        assertEquals(Arrays.asList("numbers", "int:7"), log);
    }

    @Test
    public void unsubscribeRemovesTheHandlerAndItsTypeOnceEmpty() throws Exception {
        zzh bus = new zzh(executor("default"));
        bus.zza();
        EventHandler<String> first = handler("first");
        EventHandler<String> second = handler("second");
        bus.subscribe(String.class, first);
        bus.subscribe(String.class, second);
        bus.unsubscribe(String.class, first);
        bus.publish(new Event<>(String.class, "a"));
        assertEquals(Arrays.asList("default", "second:a"), log);

        bus.unsubscribe(String.class, second);
        bus.publish(new Event<>(String.class, "b"));
        assertEquals(2, log.size());
        Field types = zzh.class.getDeclaredField("handlersByType");
        types.setAccessible(true);
        assertFalse(((Map<?, ?>) types.get(bus)).containsKey(String.class));
    }
}
