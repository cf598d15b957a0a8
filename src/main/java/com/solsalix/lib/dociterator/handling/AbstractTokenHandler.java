/*
 * Base for token handlers that keeps an ordered arrangement of tokens per source key and finds
 * which of a source's tokens overlap a given range.
 */
package com.solsalix.lib.dociterator.handling;

import com.solsalix.lib.arrangement.Arrangement;
import com.solsalix.lib.arrangement.Succession;
import com.solsalix.lib.dociterator.Range;
import com.solsalix.lib.dociterator.Token;
import com.solsalix.lib.dociterator.TokenHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class AbstractTokenHandler implements TokenHandler {

    private final Map<Object, Arrangement<Token>> tokens = new HashMap<>();

    protected final Set<Object> getSourceKeys() {
        return Collections.unmodifiableSet(tokens.keySet());
    }

    protected final Arrangement<Token> getTokens(Object sourceKey) {
        Arrangement<Token> fromSource = tokens.get(sourceKey);
        // An unknown key gets a new empty arrangement, so even a query adds the key to
        // getSourceKeys.
        if (fromSource == null) {
            fromSource = new Succession<>();
            tokens.put(sourceKey, fromSource);
        }
        return fromSource;
    }

    protected final Collection<Token> getIntersectingTokens(Range range, Object sourceKey) {
        Arrangement<Token> fromSource = getTokens(sourceKey);
        Collection<Token> inRange = fromSource.get(range.getKey(), range.getEnd());
        Collection<Token> intersecting = new ArrayList<>(inRange.size() + 1);
        intersecting.addAll(inRange);
        // A token that starts before the range but reaches into it is missed by the key lookup, so
        // the single token just before the range start is also checked. For example, with range
        // 10–20, a token at 5 with length 8 is added.
        int insertionIndex = fromSource.getInsertionIndex(range.getKey());
        if (insertionIndex > 0) {
            Token before = fromSource.get(insertionIndex - 1);
            if (before.getKey() < range.getKey() && before.getRange().intersects(range)) {
                intersecting.add(before);
            }
        }
        return intersecting;
    }

    protected final void clearTokens() {
        tokens.clear();
    }
}
