// Replacement for LoonAndroid's TinyBus, written from this app's calls: send delivers at once, on the
// calling thread, to each registered object's @Subscribe method taking the event's class.
package com.loonandroid.pc.tinybus;

import com.loonandroid.pc.ioc.Injector;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TinyBus {
    private static final List<Object> receivers = new ArrayList<>();

    public static void register(Object receiver) {
        receivers.add(receiver);
    }

    public static void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    public static void send(Object event) {
        for (Object receiver : new ArrayList<>(receivers)) {
            for (Method m : receiver.getClass().getMethods()) {
                if (m.isAnnotationPresent(Subscribe.class) && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0] == event.getClass()) {
                    Injector.call(m, receiver, event);
                }
            }
        }
    }
}
