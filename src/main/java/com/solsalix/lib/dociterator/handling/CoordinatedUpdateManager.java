package com.solsalix.lib.dociterator.handling;

import com.solsalix.lib.dociterator.OffsetsAndRanges;
import com.solsalix.lib.dociterator.Range;
import com.solsalix.lib.dociterator.coordination.Coordinator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

/**
 * Collects update orders on a dedicated worker thread and schedules them for the
 * {@link DocumentUpdater} through the coordinator's dispatcher. The {@link Coordinator} controls
 * how the worker thread sleeps and is woken up when new orders arrive.
 */
public class CoordinatedUpdateManager implements DocumentUpdateManager, Runnable {

    private final Collection<Range> orders = new ArrayList<>();
    /**
     * Started in the constructor, before init; it only sleeps until the first order arrives.
     */
    private final Thread           worker = new Thread(this);
    private final Coordinator      coordinator;
    private       DocumentUpdater  updater;
    private       boolean          initCalled;

    public CoordinatedUpdateManager(Coordinator coordinator) {
        this.coordinator = Objects.requireNonNull(coordinator, "coordinator");
        worker.start();
    }

    /**
     * Stops the worker thread used with this update manager. Also disposes of the coordinator used
     * with this update manager.
     */
    public void dispose() {
        // The interrupt makes the worker's sleep throw, ending run; pending orders are not
        // dispatched.
        worker.interrupt();
        coordinator.dispose();
    }

    @Override
    public void run() {
        try {
            // The worker keeps this monitor and gives it up only while sleeping, which is when
            // orderUpdate can add orders.
            synchronized (this) {
                while (!Thread.currentThread().isInterrupted()) {
                    if (orders.isEmpty()) {
                        coordinator.sleep(this);
                    } else {
                        // Copied because orders is cleared next, while the dispatched update runs
                        // later on another thread.
                        Collection<Range> ranges = new ArrayList<>(orders);
                        coordinator
                            .getDispatcher()
                            .schedule(() -> updater.update(ranges));
                        orders.clear();
                    }
                }
            }
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so the thread ends in the interrupted state.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void init(DocumentUpdater docUp) {
        if (initCalled) {
            throw new IllegalStateException("init must be the first method called.");
        }
        this.updater = Objects.requireNonNull(docUp, "docUp");
        initCalled = true;
    }

    @Override
    public void orderUpdate(Range range) {
        if (!initCalled) {
            throw new IllegalStateException("Init has not been called yet.");
        }
        // Empty ranges are dropped so they never wake the worker.
        if (range.getLength() == 0) {
            // ignore it
            return;
        }

        synchronized (this) {
            // Merged into pending orders, so orders arriving between wake-ups reach the updater in
            // one call.
            OffsetsAndRanges.join(orders, range);
            coordinator.wakeUp(this);
        }
    }
}
