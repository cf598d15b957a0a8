/*
 * Coordinator that never notifies; each sleep waits on the lock for at most sleepDuration
 * milliseconds, so sleepers recheck their state at that interval.
 */
package com.solsalix.lib.dociterator.coordination;

import com.solsalix.lib.dispatch.Dispatcher;

public class PeriodicWakeUpCoordinator extends AbstractCoordinator {
    /**
     * Passed to Object.wait, so zero makes sleep wait until notified.
     */
    private final long sleepDuration;
    public PeriodicWakeUpCoordinator(Dispatcher dispatcher, long sleepDuration) {
        super(dispatcher);
        this.sleepDuration = sleepDuration;
    }

    @Override
    public void wakeUp(Object lock) {}

    @Override
    public void sleep(Object lock) throws InterruptedException {
        synchronized (lock) {
            lock.wait(sleepDuration);
        }
    }

    @Override
    public void dispose() {}
}
