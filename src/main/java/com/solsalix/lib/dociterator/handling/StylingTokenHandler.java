/*
 * Styles document ranges from stored tokens. Each token change orders an update of its range. The
 * update manager later calls the inner updater, which resets each range to the default style and
 * then reapplies the styles mapped to the metadata of overlapping tokens. Subclasses apply the
 * actual styling through styleRange.
 */
package com.solsalix.lib.dociterator.handling;

import com.solsalix.lib.dociterator.Edit;
import com.solsalix.lib.dociterator.Range;
import com.solsalix.lib.dociterator.Token;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Uses a {@link DocumentUpdateManager} to style sections of a document.
 *
 * @param <T> The type of object used to store information about a certain document range.
 */
public abstract class StylingTokenHandler<T> extends AbstractTokenHandler {

    protected final DocumentUpdateManager stylingManager;

    private final Map<Object, T> styles = new HashMap<>();
    private final T defaultStyle;

    public StylingTokenHandler(DocumentUpdateManager stylingManager, T defaultStyle) {
        this.stylingManager = Objects.requireNonNull(stylingManager, "stylingManager");
        this.defaultStyle = Objects.requireNonNull(defaultStyle, "defaultStyle");
        // init must run before the first order, which covers the whole document so that it gets
        // the default style from the start.
        stylingManager.init(new Styler());
        stylingManager.orderUpdate(new Range(0, Integer.MAX_VALUE));
    }

    public void setStyle(Object tokenMetadata, T style) {
        Object nullableMetadata = Token.nullableMetadata(tokenMetadata);
        // A null style removes the mapping, so tokens with that metadata get only the default
        // reset.
        if (style == null) {
            // default style will be used
            styles.remove(nullableMetadata);
        } else {
            styles.put(nullableMetadata, style);
        }
    }

    protected abstract void styleRange(Range range, T style, boolean reset);

    @Override
    public void add(Token token, Object sourceKey) {
        getTokens(sourceKey).add(token);
        stylingManager.orderUpdate(token.getRange());
    }

    @Override
    public void remove(int fromKey, int toKey, Object sourceKey) {
        // updateTo stays 0 when nothing was removed, so no update is ordered. For example, removed
        // tokens 4–7 and 10–15 give Range(4, 11).
        int updateFrom = Integer.MAX_VALUE;
        int updateTo = 0;
        for (Token token : getTokens(sourceKey).remove(fromKey, toKey)) {
            updateFrom = Math.min(updateFrom, token.getKey());
            updateTo = Math.max(updateTo, token.getRange().getEnd());
        }
        if (updateTo > 0) {
            stylingManager.orderUpdate(new Range(updateFrom, updateTo - updateFrom));
        }
    }

    @Override
    public void correctFor(Edit edit, Object sourceKey) {
        // Shifts the stored tokens for the edit without ordering any restyling.
        getTokens(sourceKey).forEach(correctable -> correctable.correctFor(edit));
    }

    private void styleTokens(Range range) {
        for (Object sourceKey : getSourceKeys()) {
            for (Token token : getIntersectingTokens(range, sourceKey)) {
                T style = styles.get(token.getMetadata());
                if (style != null) {
                    styleRange(token.getRange(), style, false);
                }
            }
        }
    }

    private final class Styler implements DocumentUpdater {
        public Styler() {}

        @Override
        public void update(Collection<? extends Range> ranges) {
            for (Range range : ranges) {
                // The reset comes first so token styles overwrite it; a token that reaches past
                // the range is styled over its whole range.
                styleRange(range, defaultStyle, true);
                styleTokens(range);
            }
        }
    }
}
