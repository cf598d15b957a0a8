/*
 * Callback that receives a batch of document ranges to refresh.
 */
package com.solsalix.lib.dociterator.handling;

import com.solsalix.lib.dociterator.Range;

import java.util.Collection;

@FunctionalInterface
public interface DocumentUpdater {
    void update(Collection<? extends Range> ranges);
}
