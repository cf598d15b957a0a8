/*
 * Update manager that forwards each non-empty order to the updater as its own single-range batch,
 * scheduled on the dispatcher without merging orders.
 */
package com.solsalix.lib.dociterator.handling;

import com.solsalix.lib.dispatch.Dispatcher;
import com.solsalix.lib.dociterator.Range;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

public class SimpleDocumentUpdateManager implements DocumentUpdateManager {

    private final Dispatcher dispatcher;
    private       DocumentUpdater updater;
    private boolean initCalled;

    public SimpleDocumentUpdateManager(Dispatcher dispatcher) {
        this.dispatcher = Objects.requireNonNull(dispatcher, "dispatcher");
    }

    @Override
    public void init(DocumentUpdater docUp) {
        // A second init throws, so the updater can be set only once.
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
        // Zero-length ranges are dropped and nothing is scheduled.
        if (range.getLength() == 0) {
            return;
        }
        // The task captures this single-element collection and runs later on the dispatcher.
        Collection<Range> ranges = Collections.singleton(range);
        dispatcher.schedule(() -> updater.update(ranges));
    }
}
