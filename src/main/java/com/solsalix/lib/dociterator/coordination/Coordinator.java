/*
 * Contract for putting a thread to sleep on a lock, waking it, and disposing of resources.
 */
package com.solsalix.lib.dociterator.coordination;

import com.solsalix.lib.dispatch.Dispatcher;

public interface Coordinator {

    Dispatcher getDispatcher();

    void wakeUp(Object lock);

    void sleep(Object lock) throws InterruptedException;

    void dispose();
}
