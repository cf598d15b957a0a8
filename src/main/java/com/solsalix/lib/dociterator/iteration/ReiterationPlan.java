/*
 * Holds the planned regions in an arrangement keyed by start offset and keeps them consistent
 * after marks change. normalize first swaps deleted boundary marks for live neighbours and only
 * then merges touching regions. The order matters because merging compares offsets read from those
 * marks.
 */
package com.solsalix.lib.dociterator.iteration;

import com.solsalix.lib.arrangement.Arrangement;
import com.solsalix.lib.arrangement.Succession;
import com.solsalix.lib.dociterator.mark.Mark;
import com.solsalix.lib.dociterator.mark.MarkContainer;

public class ReiterationPlan
{
    private final
        Arrangement<Reiteration> reiterations
            = new Succession<>();

    public ReiterationPlan()
    {
    }
    
    
    ////////////////////////////////////////////////////////////////////// Public
    public boolean isEmpty()
    {
        return reiterations.isEmpty();
    }
    
    public int size()
    {
        return reiterations.size();
    }
    
    public Reiteration get(int index)
    {
        return reiterations.get(index);
    }
    
    public int add(Reiteration reiteration)
    {
        return reiterations.add(reiteration);
    }
    
    public Reiteration remove(int index)
    {
        return reiterations.remove(index);
    }
    
    public void clear()
    {
        reiterations.clear();
    }
    
    public void normalize(MarkContainer marks)
    {
        replaceDeletedMarks(marks);
        uniteTouching();
    }
    
    
    ////////////////////////////////////////////////////////////////////// Private
    private void uniteTouching()
    {
        int index = 0;
        // The merged region is re-added by its key and the index is not advanced, so it is
        // compared with the following region too: 0..10, 10..20 and 20..30 collapse into 0..30.
        while (index < reiterations.size() - 1)
        {
            if (reiterations.get(index).touches(reiterations.get(index + 1))) {
                
                Reiteration re1 = reiterations.remove(index);
                Reiteration re2 = reiterations.remove(index);
                reiterations.add(re1.union(re2));
            }
            else { index++; }
        }
    }
    
    private void replaceDeletedMarks(MarkContainer marks)
    {
        // A deleted mark still reports its last offset, which anchors the search: a lost start
        // widens back to the nearest live mark at or before it, or to 0, and a lost end forward to
        // the next live mark after it, or to unbounded.
        for (int index = -1; ++index < reiterations.size();)
        {
            Reiteration re = reiterations.get(index);
            boolean startValid = re.getStart() == null || !re.getStart().isDeleted();
            boolean endValid   = re.getEnd()   == null || !re.getEnd().isDeleted();
            
            if (!startValid || !endValid)
            {
                Mark start, end;
                if (startValid) { start = re.getStart(); }
                else {
                    start = marks.getMarkAtOrBefore(re.getStart().getKey()).orElse(null);
                }
                if (endValid) { end = re.getEnd(); }
                else {
                    end = marks.getMarkAfter(re.getEnd().getKey()).orElse(null);
                }
                
                // The entry is replaced rather than changed because a Reiteration has final fields
                // and its key may differ.
                reiterations.remove(index);
                reiterations.add(new Reiteration(start, end));
            }
        }
    }
}
