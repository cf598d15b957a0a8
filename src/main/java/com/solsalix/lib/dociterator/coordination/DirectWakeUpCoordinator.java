/*
 * Coordinator that sleeps by waiting on the lock with no timeout and wakes sleepers at once with
 * notifyAll on that lock; dispose has nothing to release.
 */
package com.solsalix.lib.dociterator.coordination;

import com.solsalix.lib.dispatch.Dispatcher;

public class DirectWakeUpCoordinator extends AbstractCoordinator {

    public DirectWakeUpCoordinator(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void wakeUp(Object lock) {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void sleep(Object lock) throws InterruptedException {
        synchronized (lock) {
            lock.wait();
        }
    }

    @Override
    public void dispose() {}
}
