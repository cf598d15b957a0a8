/*
 * Base coordinator that stores the dispatcher given at construction, rejecting null, and returns
 * it; subclasses supply the sleep, wake-up and dispose behaviour.
 */
package com.solsalix.lib.dociterator.coordination;

import com.solsalix.lib.dispatch.Dispatcher;

import java.util.Objects;

public abstract class AbstractCoordinator implements Coordinator {
    private final Dispatcher dispatcher;

    public AbstractCoordinator(Dispatcher dispatcher) {
        this.dispatcher = Objects.requireNonNull(dispatcher, "dispatcher");
    }

    @Override
    public Dispatcher getDispatcher() {
        return dispatcher;
    }
}
