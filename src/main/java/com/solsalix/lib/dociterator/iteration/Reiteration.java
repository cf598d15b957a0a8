/*
 * Describes a stretch of the document to read again, bounded by two marks whose current offsets
 * give its extent. A null start means offset 0 and a null end means Integer.MAX_VALUE, an
 * unbounded region. Its key is the start offset, so regions are arranged by where they begin.
 */
package com.solsalix.lib.dociterator.iteration;

import com.solsalix.lib.arrangement.Arrangable;
import com.solsalix.lib.dociterator.mark.Mark;

public class Reiteration
implements Arrangable
{
    private final Mark start;
    private final Mark end;

    public Reiteration(Mark start, Mark end)
    {
        this.start = start;
        this.end = end;
    }
    
    
    ////////////////////////////////////////////////////////////////////// Public
    public Mark getStart()
    {
        return start;
    }
    
    public Mark getEnd()
    {
        return end;
    }
    
    public int getStartOffset()
    {
        if (start == null) return 0;
        return start.getKey();
    }
    
    public int getEndOffset()
    {
        if (end == null) return Integer.MAX_VALUE;
        return end.getKey();
    }
    
    public boolean touches(Reiteration re)
    {
        // Bounds are inclusive, so regions sharing an end point touch: 10..20 and 20..30 touch,
        // 10..20 and 21..30 do not.
        if (getStartOffset() > re.getEndOffset()) return false;
        if (getEndOffset() < re.getStartOffset()) return false;
        return true;
    }
    
    public Reiteration union(Reiteration re)
    {
        // On equal offsets the argument's mark is kept.
        Mark unionStart = getStartOffset() < re.getStartOffset() ? start : re.start;
        Mark unionEnd   = getEndOffset() > re.getEndOffset() ? end : re.end;
        return new Reiteration(unionStart, unionEnd);
    }
    
    
    //////////////////////////////////////////////////////////////////// Arrangable
    @Override
    public int getKey()
    {
        return getStartOffset();
    }
}
