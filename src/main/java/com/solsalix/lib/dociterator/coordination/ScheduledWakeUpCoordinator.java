/*
 * Coordinator whose sleepers wait on the lock with no timeout and are woken by a task on an
 * executor, which calls notifyAll there instead of on the caller's thread. The executor is either
 * supplied or a fixed pool created here; dispose shuts it down through the dispatcher only when
 * shutDownWhenDone is set.
 */
package com.solsalix.lib.dociterator.coordination;

import com.solsalix.lib.dispatch.Dispatcher;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScheduledWakeUpCoordinator extends AbstractCoordinator {
    private final ExecutorService wakeUpService;
    private final boolean shutDownWhenDone;

    public ScheduledWakeUpCoordinator(
        Dispatcher dispatcher,
        ExecutorService wakeUpService,
        boolean shutDownWhenDone) {
        super(dispatcher);
        this.wakeUpService = Objects.requireNonNull(wakeUpService, "wakeUpService");
        this.shutDownWhenDone = shutDownWhenDone;
    }

    public ScheduledWakeUpCoordinator(Dispatcher dispatcher, int numberOfThreads) {
        // A pool created here belongs to this coordinator, so dispose shuts it down.
        this(dispatcher, Executors.newFixedThreadPool(numberOfThreads), true);
    }

    public ScheduledWakeUpCoordinator(Dispatcher dispatcher) {
        this(dispatcher, 1);
    }

    @Override
    public void wakeUp(Object lock) {
        // Once the service is shut down, wake-ups are dropped instead of submitted.
        if (!wakeUpService.isShutdown()) {
            wakeUpService.execute(() -> {
                synchronized (lock) {
                    lock.notifyAll();
                }
            });
        }
    }

    @Override
    public void sleep(Object lock) throws InterruptedException {
        synchronized (lock) {
            lock.wait();
        }
    }

    @Override
    public void dispose() {
        if (shutDownWhenDone) {
            getDispatcher().schedule(wakeUpService::shutdown);
        }
    }
}
