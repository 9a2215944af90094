/*
 * Stand-in for MVVMHabit's me.goldze.mvvmhabit.bus.Messenger (library not served): a process-wide
 * message bus keyed by token strings. A recipient registers an action (no payload) or a consumer of
 * one payload class under a token; send/sendNoMsg run the matching ones at once on the caller's
 * thread. BaseActivity/BaseFragment unregister their view model when the screen is destroyed.
 */
package me.goldze.mvvmhabit.bus;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingConsumer;

public class Messenger {
    private static final Messenger DEFAULT = new Messenger();

    /** One registration: who, under which token, and what runs (an action or a typed consumer). */
    private static final class Entry {
        final Object recipient;
        final Object token;
        final Class<?> payloadClass;
        final BindingAction action;
        final BindingConsumer<Object> consumer;

        Entry(Object recipient, Object token, Class<?> payloadClass, BindingAction action, BindingConsumer<Object> consumer) {
            this.recipient = recipient;
            this.token = token;
            this.payloadClass = payloadClass;
            this.action = action;
            this.consumer = consumer;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public static Messenger getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object recipient, Object token, BindingAction action) {
        entries.add(new Entry(recipient, token, null, action, null));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> void register(Object recipient, Object token, Class<T> tClass, BindingConsumer<T> action) {
        entries.add(new Entry(recipient, token, tClass, null, (BindingConsumer<Object>) action));
    }

    /** Runs the actions registered under the token. */
    public void sendNoMsg(Object token) {
        for (Entry e : matching(token)) {
            if (e.action != null) e.action.call();
        }
    }

    /** Hands the message to the consumers registered under the token for its class. */
    public void send(Object message, Object token) {
        for (Entry e : matching(token)) {
            if (e.consumer != null && (message == null || e.payloadClass.isInstance(message))) e.consumer.call(message);
        }
    }

    public synchronized void unregister(Object recipient) {
        entries.removeIf(e -> e.recipient == recipient);
    }

    private synchronized List<Entry> matching(Object token) {
        List<Entry> found = new ArrayList<>();
        for (Entry e : entries) {
            if (e.token != null && e.token.equals(token)) found.add(e);
        }
        return found;
    }
}
