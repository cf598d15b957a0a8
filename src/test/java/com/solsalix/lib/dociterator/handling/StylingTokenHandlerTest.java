/*
 * Tests StylingTokenHandler through RecordingStyler, which writes one style letter per character
 * into a 6-character line, and both DocumentUpdateManager kinds, whose updates record turns into
 * space-joined "key+length" lists. Calls on the styler go through dispatcher.await, so they run on
 * the worker, and the line is read only after the updates scheduled meanwhile have run.
 */
package com.solsalix.lib.dociterator.handling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.solsalix.lib.Fixtures.RecordingStyler;
import com.solsalix.lib.Fixtures.WorkerDispatcher;
import com.solsalix.lib.dispatch.DispatchException;
import com.solsalix.lib.dociterator.Range;
import com.solsalix.lib.dociterator.Token;
import com.solsalix.lib.dociterator.coordination.DirectWakeUpCoordinator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(10)
class StylingTokenHandlerTest {

    private final WorkerDispatcher dispatcher = new WorkerDispatcher();
    /**
     * Filled by record as the managers hand on updates, and cleared between managers.
     */
    private final List<String> updates = new ArrayList<>();

    private void record(Collection<? extends Range> ranges) {
        List<String> texts = new ArrayList<>();
        ranges.forEach(range -> texts.add(range.getKey() + "+" + range.getLength()));
        updates.add(String.join(" ", texts));
    }

    private void awaitUpdates() throws DispatchException {
        // The coordinated manager hands updates on from its own schedule, so one round on the
        // worker may not be enough; the loop repeats until a batch is recorded.
        do {
            dispatcher.await(() -> { });
        } while (updates.isEmpty());
    }

    @Test
    void tokensAreStyledByTheirMetadataAndReturnToTheDefault() throws Exception {
        RecordingStyler styler = RecordingStyler.on(dispatcher, 6);
        dispatcher.await(() -> { });
        // The line starts as six blanks, so the dots show that the first update restyled it with
        // the default.
        assertEquals("......", styler.styles.toString());

        dispatcher.await(() -> {
            styler.setStyle("kind", 'K');
            // Both tokens carry the metadata "kind", which now maps to 'K', so offsets 1, 2 and 4
            // turn to 'K'.
            styler.add(new Token(new Range(1, 2), "kind"), "source");
            styler.add(new Token(new Range(4, 1), "kind"), "source");
        });
        assertEquals(".KK.K.", styler.styles.toString());

        // Removing 3 to 5 from "source" drops the token at 4, whose character returns to the
        // default, and keeps 1+2.
        dispatcher.await(() -> styler.remove(3, 6, "source"));
        assertEquals(".KK...", styler.styles.toString());

        dispatcher.await(() -> {
            styler.setStyle("kind", null);
            // After the style of "kind" is set to null, restyling the whole line gives back only
            // the default.
            styler.stylingManager.orderUpdate(new Range(0, 6));
        });
        assertEquals("......", styler.styles.toString());
    }

    @Test
    void theCoordinatedManagerHandsTouchingOrdersOnMerged() throws Exception {
        CoordinatedUpdateManager manager = new CoordinatedUpdateManager(new DirectWakeUpCoordinator(dispatcher));
        manager.init(this::record);
        // Holding the manager's monitor keeps its worker from taking the orders one by one.
        synchronized (manager) {
            // 0+2 and 2+3 touch at 2 and are expected to merge into 0+5, while 8+1 stands apart;
            // all three reach record as one batch.
            manager.orderUpdate(new Range(0, 2));
            manager.orderUpdate(new Range(8, 1));
            manager.orderUpdate(new Range(2, 3));
        }
        awaitUpdates();
        assertEquals(List.of("8+1 0+5"), updates);
        manager.dispose();
    }

    @Test
    void managersRequireOneInitFirstAndDropZeroLengthOrders() throws Exception {
        DocumentUpdateManager[] managers = {
            new SimpleDocumentUpdateManager(dispatcher),
            new CoordinatedUpdateManager(new DirectWakeUpCoordinator(dispatcher))
        };
        for (DocumentUpdateManager manager : managers) {
            // orderUpdate before init throws, and so does a second init.
            assertThrows(IllegalStateException.class, () -> manager.orderUpdate(new Range(0, 1)));
            manager.init(this::record);
            assertThrows(IllegalStateException.class, () -> manager.init(this::record));
            synchronized (manager) {
                // The zero-length order 5+0 is dropped, so "0+1" is the only range recorded.
                manager.orderUpdate(new Range(5, 0));
                manager.orderUpdate(new Range(0, 1));
            }
            awaitUpdates();
            assertEquals(List.of("0+1"), updates);
            updates.clear();
        }
        ((CoordinatedUpdateManager) managers[1]).dispose();
    }
}
