package com.solsalix.lib.dociterator.scanning;

import com.solsalix.lib.dociterator.DocumentIterator;
import com.solsalix.lib.dociterator.RepositionException;
import com.solsalix.lib.dociterator.Token;
import com.solsalix.lib.dociterator.mark.MarkEditor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

/**
 * Finds tokens for a {@link DocumentIterator} using {@link TokenMatcher}s.
 */
public class TokenFinder implements Runnable
{
	/**
	 * Initial capacity of the internal scanning buffer,
	 * as described by the number of {@link #chunkSize}.
	 */
	private static final int INITIAL_BUFFER_CHUNK_CAPACITY = 2;
	
	/**
	 * Internal buffer, to temporarily store characters
	 * from the document {@link #iterator iterator}.
	 */
	private final StringBuilder buffer;
	
	private final DocumentIterator iterator;
	private final TokenMatcher matcher;
	private final int chunkSize;
	
	/**
	 * Last match reported by the matcher after scanning, or null if none is pending.
	 */
	private TokenMatch lastMatch;
	
	/** Offset of characters in the internal buffer. */
	private int offsetOfBuffer;
	
	/**
	 * Creates a token finder at the specified iterator, using specified matcher and chunk size.
	 * 
	 * @param iterator the document iterator.
	 * @param matcher the token matcher, which finds tokens in the incoming characters.
	 * @param chunkSize the size of character chunks to read.
	 */
	public TokenFinder(DocumentIterator iterator, TokenMatcher matcher, int chunkSize)
	{
		if(chunkSize <= 0)
			throw new IllegalArgumentException("chunkSize <= 0");
		
		buffer = new StringBuilder(INITIAL_BUFFER_CHUNK_CAPACITY * chunkSize);
		this.iterator = Objects.requireNonNull(iterator, "iterator");
		this.matcher = Objects.requireNonNull(matcher, "matcher");
		this.chunkSize = chunkSize;
		
		/* Delete marks when removals are reported from the container. */
		iterator.init(MarkEditor.DELETE_MARKS_AT_REMOVE);
	}
	
	/**
	 * Scans the iterator and adds each token to the iterator.
	 */
	@Override
	public void run()
	{
		// After a RepositionException the scan restarts with an empty buffer. The only normal exit
		// is reaching the end of the document.
		while(true)
		{
			try
			{
				while(addNextToBuffer())
				{
					Collection<TokenMatch> matches = scanBuffer();
					
					/* Add matches to iterator. */
					matches.stream()
						.map(m -> new Token(m.getRange(), m.getMetadata()))
						.forEach(iterator::addToken);
					
					if(lastMatch == null) /* No token is expected to be matched anymore. */
					{
						// The buffer is discarded only when nothing matched, not even partially.
						// When matches were found, scanBuffer has already removed the consumed
						// text and the remainder is kept. The position is marked only when at
						// least chunkSize characters are available.
						if(matches.isEmpty())
						{
							/* There's no token found in the current scan.
							 * The buffer is emptied for the next scan. */
							resetBuffer();
						
							/* Mark the position, which enables removal of old marks in the document iterator. */
							if(iterator.getAvailability().getAvailable() >= chunkSize)
								iterator.markPosition(0, true, null);
						}
					}
					
					else /* Partial match, we require more. */
					{
						// On a partial match the buffer is kept, and the next chunk is appended to
						// it.
						iterator.requireMore();
					}
				}
				
				return; /* We're done reading. */
			}
			
			catch(RepositionException e)
			{
				/* Recreate internal buffer. */
				resetBuffer();
				
				/* lastMatch is invalid */
				lastMatch = null;
			}
		}
	}
	
	/**
	 * Adds the next chunk to the internal buffer.
	 * 
	 * @return <code>true</code> unless the end of the file is reached.
	 * 
	 * @throws RepositionException if the cursor is repositioned.
	 */
	private boolean addNextToBuffer() throws RepositionException
	{
		// The offset is taken only for an empty buffer and before next() advances the iterator.
		// Later chunks append contiguous text, so the offset stays valid.
		if(buffer.length() == 0)
			offsetOfBuffer = iterator.getOffset(); /* Retrieve new offset of buffer. */
		
		Optional<String> text = iterator.next(chunkSize);
		if(text.isPresent())
			buffer.append(text.get()); /* Fetch data from iterator. */
		else
			return false; /* End of document. */
		
		return true; /* End of document not reached, yet. */
	}
	
	/**
	 * Scans the buffer for tokens.
	 * 
	 * @return an iterable collection of added matches.
	 */
	private Collection<TokenMatch> scanBuffer()
	{
		/* Scan buffer until the matcher reports no complete matches.
		 * lastMatch is handled as an incomplete last token.
		 */
		Collection<TokenMatch> matches = new ArrayList<>();
		lastMatch = matcher.nextMatch(buffer, offsetOfBuffer);
		while(lastMatch != null && lastMatch.isComplete())
		{
			/* Collect match for bulk-adding to iterator. */
			matches.add(lastMatch);
			
			// This converts the document end of the match to a buffer index. With offsetOfBuffer
			// 100 and a match ending at 108, the first 8 characters are removed and the offset
			// becomes 108.
			int fromIndex = lastMatch.getRange().getEnd() - offsetOfBuffer;
			buffer.delete(0, fromIndex);
			
			if(buffer.length() == 0)
			{
				/* No more characters to be scanned. */
				lastMatch = null;
			}
			
			else
			{
				/* offset of the buffer should reflect the current token end. */
				offsetOfBuffer += fromIndex;
				// Matchers must report ranges in document offsets, which include offsetOfBuffer.
				lastMatch = matcher.nextMatch(buffer, offsetOfBuffer);
			}
		}
		
		return matches;
	}
	
	/**
	 * Resets the buffer for a next scan.
	 */
	private void resetBuffer()
	{
		// trimToSize followed by ensureCapacity drops a backing array that grew while waiting for
		// a long partial token.
		buffer.delete(0, buffer.length());
		buffer.trimToSize();
		buffer.ensureCapacity(INITIAL_BUFFER_CHUNK_CAPACITY * chunkSize);
	}
}
