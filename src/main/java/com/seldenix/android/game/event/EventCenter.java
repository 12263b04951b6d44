package com.seldenix.android.game.event;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件中心: 把事件按 id 分发给所有已注册的接收者.
 * <p>
 * post runs on the calling thread. Each attached receiver gets the event on every method annotated
 * with {@link XSDKEventSubscribe} for that id whose parameters take the posted arguments, in order:
 * a primitive parameter takes its boxed value, a reference parameter also takes null. A handler may
 * detach its receiver or post again; a receiver detached during a post gets nothing more from it.
 */
public class EventCenter {
    private static final String TAG = "EventCenter";

    private final CopyOnWriteArrayList<Object> mReceivers = new CopyOnWriteArrayList<Object>();

    private final ConcurrentHashMap<Class<?>, List<Method>> mHandlers = new ConcurrentHashMap<Class<?>, List<Method>>();

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Attaching the same receiver twice keeps one entry, so it gets each event once.
     */
    public void register(Object receiver) {
        if (receiver != null) {
            mReceivers.addIfAbsent(receiver);
        }
    }

    public void unregister(Object receiver) {
        if (receiver != null) {
            mReceivers.remove(receiver);
        }
    }

    public void post(int event, Object... args) {
        if (args == null) {
            args = new Object[0];
        }
        // The iteration runs over a snapshot; receivers attached meanwhile wait for the next post.
        for (Object receiver : mReceivers) {
            for (Method method : handlersOf(receiver.getClass())) {
                if (!mReceivers.contains(receiver)) {
                    break;
                }
                if (method.getAnnotation(XSDKEventSubscribe.class).event() == event && accepts(method, args)) {
                    invoke(receiver, method, event, args);
                }
            }
        }
    }

    private List<Method> handlersOf(Class<?> clazz) {
        List<Method> handlers = mHandlers.get(clazz);
        if (handlers == null) {
            handlers = new ArrayList<Method>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(XSDKEventSubscribe.class)) {
                        method.setAccessible(true);
                        handlers.add(method);
                    }
                }
            }
            mHandlers.put(clazz, handlers);
        }
        return handlers;
    }

    private static boolean accepts(Method method, Object[] args) {
        Class<?>[] types = method.getParameterTypes();
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!boxed(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else {
            return Character.class;
        }
    }

    private static void invoke(Object receiver, Method method, int event, Object[] args) {
        try {
            method.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "#* EE: event " + event + " handler " + method.getName() + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "#* EE: event " + event + " handler " + method.getName() + " not accessible", e);
        }
    }

    private static class InstanceHolder {
        private static final EventCenter INSTANCE = new EventCenter();
    }
}
