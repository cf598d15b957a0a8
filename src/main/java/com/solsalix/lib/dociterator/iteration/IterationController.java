/*
 * Routes reads, position queries and mark moves through a dispatcher, and turns an
 * OffsetController into a text iterator over a Document. Edits reported through correctFor are
 * only queued. Each dispatched query or move first applies that queue to the offset controller,
 * then checks whether the controller repositioned the iterator, so corrections always come before
 * the reposition check and the read. A pending reposition is raised inside the dispatched task as
 * a DispatchException wrapping a RepositionException. The public methods unwrap it, along with any
 * unchecked cause, and hand it back to the caller.
 */
package com.solsalix.lib.dociterator.iteration;

import com.solsalix.lib.dispatch.DispatchException;
import com.solsalix.lib.dispatch.Dispatcher;
import com.solsalix.lib.dociterator.Availability;
import com.solsalix.lib.dociterator.Correctable;
import com.solsalix.lib.dociterator.Document;
import com.solsalix.lib.dociterator.Edit;
import com.solsalix.lib.dociterator.RepositionException;
import com.solsalix.lib.dociterator.Token;
import com.solsalix.lib.dociterator.TokenHandler;
import com.solsalix.lib.dociterator.mark.MarkEditor;
import com.solsalix.lib.dociterator.mark.MarkSelector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public class IterationController
implements Correctable
{
    /**
     * Edits queued by correctFor; processEdits applies and empties them at the start of dispatched
     * work.
     */
    private final Collection<Edit> edits = new ArrayList<>();
    private final OffsetController offsetController;
    private final Document document;
    private final Dispatcher dispatcher;
    
    public IterationController(
        Document document, TokenHandler tokenHandler, Dispatcher dispatcher)
    {
        this.offsetController = new OffsetController(tokenHandler);
        this.document = Objects.requireNonNull(document, "document");
        this.dispatcher = Objects.requireNonNull(dispatcher, "dispatcher");
    }
    
    
    ////////////////////////////////////////////////////////////////////// Private
    private void processEdits()
    {
        // Applies queued edits in arrival order, then empties the queue so no edit is applied
        // twice.
        edits.forEach( it -> offsetController.correctFor(it) );
        edits.clear();
    }
    
    private void checkIfRepositioned()
    throws DispatchException
    {
        // wasRepositioned clears the controller's flag as it reports it, so one check only signals
        // each reposition; the exception carries the object of the mark the iterator now stands
        // on.
        if (offsetController.wasRepositioned()) {
            throw new DispatchException(new RepositionException(offsetController.getMark(),
                "The iterator has been repositioned."));
        }
    }
    
    /**
     * Rethrows the wrapped cause unchanged when it is unchecked; otherwise returns and lets the
     * caller fall through to its fallback value.
     */
    private static void checkIfRuntime(DispatchException ex)
    {
        if (ex.getCause() instanceof RuntimeException) {
            throw (RuntimeException) ex.getCause();
        }
    }
    
    /**
     * A wrapped RepositionException reaches the caller as a checked exception, then any unchecked
     * cause is rethrown; other causes are swallowed.
     */
    private static void checkIfRepositionOrRuntime(DispatchException ex)
    throws RepositionException
    {
        if (ex.getCause() instanceof RepositionException) {
            throw (RepositionException) ex.getCause();
        }
        checkIfRuntime(ex);
    }
    
    /**
     * Returns null at the document end. prepareNext returns true when the iterator reached the end
     * of the current planned region and jumped to the next one; the read is then aborted with a
     * reposition. Otherwise next advances the offset by at most length, capped by the document end
     * and the next region end, and that many characters are read from the old offset.
     */
    private String getText(int length)
    throws DispatchException
    {
        int offset = offsetController.getOffset();
        if (offset == document.getLength()) { return null; }
        if (offsetController.prepareNext()) { checkIfRepositioned(); }
        return document.getText(offset,
            offsetController.next(length, document.getLength()));
    }
    
    
    ////////////////////////////////////////////////////////////////////// Public
    public void setMarkEditor(MarkEditor markEditor)
    {
        // Goes through schedule, which yields no result, so no edits are applied and no reposition
        // is checked here.
        dispatcher.schedule( () -> offsetController.setMarkEditor(markEditor) );
    }
    
    public String next(int length)
    throws RepositionException
    {
        try {
            return dispatcher.execute( () -> {
                processEdits();
                checkIfRepositioned();
                return getText(length);
            } );
        }
        catch (DispatchException ex) {
            // Reached only for a cause that is neither a RepositionException nor unchecked; null
            // is the fallback.
            checkIfRepositionOrRuntime(ex); return null;
        }
    }
    
    public void requireMore()
    {
        // Sets a one-shot flag that the next prepareNext clears; it only has an effect if that
        // call finds the offset at the end of the current region.
        dispatcher.schedule( offsetController::requireMore );
    }
    
    public Availability getAvailability()
    throws RepositionException
    {
        try {
            return dispatcher.execute( () -> {
                processEdits();
                checkIfRepositioned();
                return offsetController.getAvailability(document.getLength());
            } );
        }
        catch (DispatchException ex) {
            checkIfRepositionOrRuntime(ex); return null;
        }
    }
    
    public int getOffset()
    throws RepositionException
    {
        try {
            return dispatcher.execute( () -> {
                processEdits();
                checkIfRepositioned();
                return offsetController.getOffset();
            } );
        }
        catch (DispatchException ex) {
            // -1 is returned only when the wrapped cause is checked and not a RepositionException.
            checkIfRepositionOrRuntime(ex); return -1;
        }
    }
    
    public void markPosition(int offset, boolean relative, Object mark)
    throws RepositionException
    {
        try {
            dispatcher.execute( () -> {
                processEdits();
                checkIfRepositioned();
                // A relative offset counts from the current position: with the iterator at 10 and
                // offset -4, the mark goes to 6.
                int absOffset = relative ? offsetController.getOffset() + offset : offset;
                // Offsets from 0 to the document length inclusive are legal; anything else reaches
                // the caller as an IllegalArgumentException through checkIfRuntime.
                ensureLegalMarkPosition(absOffset);
                offsetController.addMark(absOffset, mark);
                return null;
            } );
        }
        catch (DispatchException ex) { checkIfRepositionOrRuntime(ex); }
    }
    
    private void ensureLegalMarkPosition(int absOffset)
    throws DispatchException
    {
        if (absOffset >= 0 && absOffset <= document.getLength()) return;
        throw new DispatchException(
            new IllegalArgumentException(
                "Invalid absolute mark position: " + absOffset));
    }
    
    public Object goTo(MarkSelector markSelector)
    throws RepositionException
    {
        // Checked before dispatch so a null selector fails on the calling side.
        Objects.requireNonNull(markSelector, "markSelector");
        try {
            return dispatcher.execute( () -> {
                processEdits();
                checkIfRepositioned();
                Object markObject = offsetController.goTo(markSelector);
                // Validated after moving, so a selected mark lying outside the document raises
                // IllegalStateException to the caller.
                ensureLegalOffset(offsetController.getOffset());
                return markObject;
            } );
        }
        catch (DispatchException ex) {
            checkIfRepositionOrRuntime(ex); return null;
        }
    }
    
    private void ensureLegalOffset(int offset)
    throws DispatchException
    {
        if (offset >= 0 && offset <= document.getLength()) return;
        throw new DispatchException(
            new IllegalStateException(
                "The iterator was positioned to an invalid offset: " + offset));
    }
    
    public void addToken(Token token)
    {
        Objects.requireNonNull(token, "token");
        dispatcher.schedule( () -> {
            // Unlike the query methods, queued edits are applied after the token is added and no
            // reposition is checked.
            offsetController.addToken(token);
            processEdits();
        } );
    }
    
    @Override
    public void correctFor(Edit edit)
    {
        // Only queues the edit; it takes effect at the next dispatched call that runs
        // processEdits.
        Objects.requireNonNull(edit, "edit");
        edits.add(edit);
    }
}
