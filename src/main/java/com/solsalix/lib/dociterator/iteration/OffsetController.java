/*
 * Tracks the iterator's offset and plans which stretches of the document must be read again after
 * edits. When an edit moves the current offset, or lands while a plan exists and the offset is not
 * past its last region's start, the stretch between the marks around the edit becomes a
 * Reiteration. When a plan is started, it also gets a region running from the last mark onward.
 * The iterator jumps to the first planned region and reads to its end mark. It then either grows
 * the region to the next mark, if more was required, or jumps to the next region, dropping marks
 * and tokens inside each region it re-enters. Repositions set a flag that IterationController
 * reads and clears through wasRepositioned.
 */
package com.solsalix.lib.dociterator.iteration;

import com.solsalix.lib.dociterator.Availability;
import com.solsalix.lib.dociterator.Correctable;
import com.solsalix.lib.dociterator.Edit;
import com.solsalix.lib.dociterator.OffsetsAndRanges;
import com.solsalix.lib.dociterator.Token;
import com.solsalix.lib.dociterator.TokenHandler;
import com.solsalix.lib.dociterator.mark.Mark;
import com.solsalix.lib.dociterator.mark.MarkEditor;
import com.solsalix.lib.dociterator.mark.MarkSelector;

import java.util.Objects;
import java.util.Optional;

public class OffsetController
implements Correctable
{
    private final ReiterationPlan plan = new ReiterationPlan();
    private final MarkManager marks = new MarkManager();
    private final TokenHandler tokenHandler;
    /**
     * Absolute position of the next character to read.
     */
    private int offset;
    /**
     * Set by reposition; cleared by wasRepositioned or reset.
     */
    private boolean repositioned;
    private Mark currentMark;
    /**
     * One-shot request set by requireMore and cleared by the next prepareNext, reposition or
     * reset.
     */
    private boolean requireMore;
    /**
     * Snapshot of the plan's first region taken in addReiteration, used to skip a reposition when
     * that region is unchanged.
     */
    private Head head;
    
    public OffsetController(TokenHandler tokenHandler)
    {
        this.tokenHandler = Objects.requireNonNull(tokenHandler, "tokenHandler");
    }
    
    
    ////////////////////////////////////////////////////////////////////// Public
    public void setMarkEditor(MarkEditor markEditor)
    {
        marks.setMarkEditor(markEditor);
    }
    
    public void addMark(int offs, Object mark)
    {
        marks.addMark(offs, mark);
    }
    
    public void addToken(Token token)
    {
        tokenHandler.add(token, this);
    }
    
    public int getOffset()
    {
        return offset;
    }
    
    public Object goTo(MarkSelector markSelector)
    {
        Optional<Mark> destination = markSelector.getMark(marks);
        if (destination.isPresent()) {
            Mark mark = destination.get();
            reset(mark.getKey());
            return mark.getObject();
        }
        else {
            // With no matching mark the iterator restarts at the document start and reports
            // NULL_MARK.
            reset(0);
            return Mark.NULL_MARK;
        }
    }
    
    public boolean wasRepositioned()
    {
        if (repositioned) {
            repositioned = false;
            return true;
        }
        return false;
    }
    
    public Object getMark()
    {
        if (currentMark == null) return Mark.NULL_MARK;
        return currentMark.getObject();
    }
    
    public void requireMore()
    {
        requireMore = true;
    }
    
    public boolean prepareNext()
    {
        // Only acts once the offset has reached the first region's end. Example: region 10..20,
        // offset 20: with requireMore set the region grows to the next mark and reading continues
        // without a jump; otherwise the region is dropped, the iterator jumps to the next one and
        // true is returned. Off the boundary the request is discarded, so requireMore must come
        // just before the read that reaches the end.
        if (!plan.isEmpty() && offset >= plan.get(0).getEndOffset()) {
            
            if (requireMore) {
                
                prepareMore();
                requireMore = false;
                return false;
            }
            else {
                
                plan.remove(0);
                reposition(plan.get(0));
                return true;
            }
        }
        else { requireMore = false; return false; }
    }
    
    public int next(int length, int docLength)
    {
        // Example: length 40, offset 30, document length 100, first region ending at 50: 20
        // characters are taken and the offset becomes 50.
        int actualLength =
            Math.min(length, getAvailability(docLength).getAvailable());
        offset += actualLength;
        return actualLength;
    }
    
    public Availability getAvailability(int docLength)
    {
        int remaining = docLength - offset;
        // Reading stops at the first region's end so prepareNext can act there; with no plan the
        // limit is Integer.MAX_VALUE and only the document end counts.
        int available = Math.min(remaining, (getNextRepositionOffset() - offset));
        return new Availability(available, remaining);
    }
    
    @Override
    public void correctFor(Edit edit)
    {        
        // Marks move first so normalize sees their new offsets and deleted flags, and the token
        // handler is corrected before a reposition can remove tokens.
        marks.correctFor(edit);
        plan.normalize(marks);
        tokenHandler.correctFor(edit, this);
        
        // correctOffset is true only when the edit changed the current offset.
        if (correctOffset(edit)) {
            
            addReiteration(edit);                           // Current.
        }
        else if (!plan.isEmpty() && (offset <= plan.get(plan.size() - 1).getStartOffset()))
        {
            // The offset did not move, but a plan exists and the offset lies at or before the
            // start of its last region, so the edit is still planned; otherwise no region is
            // added.
            addReiteration(edit);                           // After.
        }
    }

    
    ////////////////////////////////////////////////////////////////////// Private
    private void reset(int newOffset)
    {
        offset = newOffset;
        plan.clear();
        head = null;
        repositioned = false;
        currentMark = null;
        requireMore = false;
        // Everything from the new offset onward will be read again, so its tokens are dropped.
        tokenHandler.remove(offset, Integer.MAX_VALUE, this);
    }
    
    private int getNextRepositionOffset()
    {
        if (!plan.isEmpty()) return plan.get(0).getEndOffset();
        else return Integer.MAX_VALUE;
    }
    
    private boolean correctOffset(Edit edit)
    {
        int correctedOffset = OffsetsAndRanges.correct(offset, edit, false);
        if (offset != correctedOffset) {
            offset = correctedOffset; 
            return true;
        }
        return false;
    }
    
    private void addReiteration(Edit edit)
    {
        if (plan.isEmpty()) {
            // The first region starts at the last mark and is unbounded, so after the edited
            // stretches the iterator returns to that mark and continues to the end.
            plan.add(new Reiteration(marks.getLastMark().orElse(null), null));
        }
        
        // The edit's region runs from the nearest mark at or before the edit offset to the next
        // mark after it; a missing mark makes that side 0 or unbounded.
        Mark start = marks.getMarkAtOrBefore(edit.getOffset()).orElse(null);
        Mark end   = marks.getMarkAfter(edit.getOffset()).orElse(null);
        Reiteration re = new Reiteration(start, end);
        plan.add(re);
        
        plan.normalize(marks);

        Reiteration first = plan.get(0);
        Head oldHead = head;
        head = new Head(first);
        // Example: an edit that only adds or changes a region after the first leaves the head
        // identical, so the current read is not interrupted; a changed first region resets the
        // offset to its start.
        if (oldHead == null || !oldHead.isIdenticalTo(head)) reposition(first);
    }
    
    private void reposition(Reiteration re)
    {
        offset = re.getStartOffset();
        repositioned = true;
        currentMark = re.getStart();
        requireMore = false;
        // Trimming starts one past the start offset so the start mark survives; marks and tokens
        // inside the region are dropped because the region is read afresh.
        marks.remove(re.getStartOffset() + 1, re.getEndOffset());   // Trim.
        tokenHandler.remove(re.getStartOffset(), re.getEndOffset(), this);
        // Entering an unbounded region leaves nothing to resume, so the plan is dropped.
        clearPlanIfUnbound();
    }
    
    private void prepareMore()
    {
        // Deleting the end mark and normalizing replaces it with the next live mark after it:
        // region 10..20 with marks at 20 and 35 becomes 10..35. With no later mark the end turns
        // unbounded and clearPlanIfUnbound drops the plan.
        plan.get(0).getEnd().delete();
        plan.normalize(marks);
        Reiteration re = plan.get(0);
        marks.remove(re.getStartOffset() + 1, re.getEndOffset());
        clearPlanIfUnbound();
        // Only tokens from the current offset to the new region end are dropped; those before the
        // offset are kept.
        tokenHandler.remove(offset, getNextRepositionOffset(), this);
    }
    
    private void clearPlanIfUnbound()
    {
        if (!plan.isEmpty() && plan.get(0).getEndOffset() == Integer.MAX_VALUE) {
            plan.clear();
            head = null;
        }
    }
    
    
    /**
     * Copies the offsets as well as the marks, because a Reiteration reads its offsets live from
     * its marks and they would shift along with them.
     */
    private static final class Head
    {
        private final Mark start;
        private final Mark end;
        private final int startOffset;
        private final int endOffset;
        
        public Head(Reiteration re)
        {
            this.start       = re.getStart();
            this.end         = re.getEnd();
            this.startOffset = re.getStartOffset();
            this.endOffset   = re.getEndOffset();
        }
        
        public boolean isIdenticalTo(Head head)
        {
            // Marks are compared by identity.
            if (start       == head.start
             && end         == head.end
             && startOffset == head.startOffset
             && endOffset   == head.endOffset)
            {
                return true;
            }
            return false;
        }
    }
}
