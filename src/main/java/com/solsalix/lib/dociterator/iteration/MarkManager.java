/*
 * Keeps the iterator's marks in an arrangement keyed by offset, moves them when the document is
 * edited, and answers neighbour lookups by offset. Each mark is wrapped in a ManagedMark that can
 * take itself out of the arrangement and carries a deleted flag, so holders of a removed mark can
 * tell it is gone. An optional MarkEditor is called before and again after the offsets are
 * corrected for an edit, and it can inspect or remove marks through this container.
 */
package com.solsalix.lib.dociterator.iteration;

import com.solsalix.lib.arrangement.Arrangement;
import com.solsalix.lib.arrangement.Succession;
import com.solsalix.lib.dociterator.Correctable;
import com.solsalix.lib.dociterator.Edit;
import com.solsalix.lib.dociterator.OffsetsAndRanges;
import com.solsalix.lib.dociterator.mark.Mark;
import com.solsalix.lib.dociterator.mark.MarkContainer;
import com.solsalix.lib.dociterator.mark.MarkEditor;

import java.util.Optional;
import java.util.function.Consumer;

public class MarkManager
implements MarkContainer, Correctable
{
    private final Arrangement<ManagedMark> marks = new Succession<>();
    /**
     * May stay null; correctFor then skips both editor calls.
     */
    private MarkEditor markEditor;
    
    public MarkManager()
    {
    }
    
    public void setMarkEditor(MarkEditor markEditor)
    {
        this.markEditor = markEditor;
    }
    
    public void addMark(int offset, Object mark)
    {
        // The remover lets a mark's own delete take it out of this arrangement.
        marks.add(new ManagedMark(offset, mark, it -> marks.remove(it)));
    }
    
    @Override
    public void correctFor(Edit edit)
    {
        // Called with false before offsets move and with true after, so the editor sees the marks
        // both before and after correction.
        if (markEditor != null) {
            markEditor.editMarks(this, edit, false);
        }
        
        marks.forEach( it -> it.correctFor(edit) );
        
        if (markEditor != null) {
            markEditor.editMarks(this, edit, true);
        }
    }
    
    @Override
    public int getMarkCount()
    {
        return marks.size();
    }
    
    @Override
    public Mark get(int index)
    {
        return marks.get(index);
    }
    
    @Override
    public void remove(int index)
    {
        // Removal through the container also sets the deleted flag, which ReiterationPlan checks
        // when replacing a region's boundary.
        marks.remove(index).dispose();
    }
    
    /**
     * With marks at 0, 10 and 20 and offset 15, the insertion index is 2 and the mark at 10 is
     * returned; with offset -1 the index is 0 and the result is empty.
     */
    @Override
    public Optional<Mark> getMarkAtOrBefore(int offset)
    {
        // Index of the first mark after offset.
        int index = marks.getInsertionIndex(offset);
        // If that is the first mark, no mark is at or before offset.
        if (index == 0) return Optional.empty();
        // Return the mark preceding it.
        return Optional.of(marks.get(index - 1));
    }
    
    @Override
    public Optional<Mark> getMarkAfter(int offset)
    {
        // Index of the first mark after offset.
        int index = marks.getInsertionIndex(offset);
        // If no such mark exists, there is no mark after offset.
        if (index == marks.size()) return Optional.empty();
        // With marks at 0, 10 and 20 and offset 15, this is the mark at 20; with offset 25 the
        // index equals the size and the result is empty.
        return Optional.of(marks.get(index));
    }
    
    @Override
    public Optional<Mark> getLastMark()
    {
        if (!marks.isEmpty()) {
            return Optional.of(marks.get(marks.size() - 1));
        }
        return Optional.empty();
    }
    
    @Override
    public void remove(int fromOffset, int toOffset)
    {
        // Every mark the arrangement removes for the range is flagged deleted.
        marks.remove(fromOffset, toOffset).forEach(ManagedMark::dispose);
    }
    
    private static final class ManagedMark
    implements Mark, Correctable
    {
        private final Object obj;
        private final Consumer<Object> remover;
        private int offset;
        private boolean deleted;
        
        public ManagedMark(int offset, Object obj, Consumer<Object> remover)
        {
            this.obj = Mark.nullableMark(obj);
            this.remover = remover;
            this.offset = offset;
        }
        
        public void dispose()
        {
            // Only flags the mark; getKey keeps returning the last offset, which ReiterationPlan
            // uses to look for a replacement.
            deleted = true;
        }
        
        
        ////////////////////////////////////////////////////////////////////// Mark
        @Override
        public Object getObject()
        {
            return obj;
        }
        
        @Override
        public void delete()
        {
            // Leaves the arrangement first, then flags itself deleted.
            remover.accept(this);
            dispose();
        }
        
        @Override
        public boolean isDeleted()
        {
            return deleted;
        }
        
        @Override
        public int getKey()
        {
            return offset;
        }
        
        
        //////////////////////////////////////////////////////////////// Correctable
        @Override
        public void correctFor(Edit edit)
        {
            // A mark at offset 0 is never moved by an edit, so it stays anchored at the document
            // start.
            if (offset == 0) return;
            
            offset = OffsetsAndRanges.correct(offset, edit, true);
        }
    }
}
