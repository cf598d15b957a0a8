package com.solsalix.lib.dociterator.handling;

import com.solsalix.lib.dociterator.Range;

/**
 * Controls how changes to the visible parts of a document are scheduled.
 * {@link #init(DocumentUpdater)} must be called before {@link #orderUpdate(Range)}.
 */
public interface DocumentUpdateManager {
    /**
     * Must be called exactly once and first; the managers here throw on a second call.
     */
    void init(DocumentUpdater docUp);

    void orderUpdate(Range range);
}
