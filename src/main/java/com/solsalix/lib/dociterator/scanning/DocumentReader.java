package com.solsalix.lib.dociterator.scanning;

import com.solsalix.lib.dociterator.DocumentIterator;
import com.solsalix.lib.dociterator.RepositionException;
import com.solsalix.lib.dociterator.Token;
import com.solsalix.lib.dociterator.mark.MarkContainer;
import com.solsalix.lib.dociterator.mark.MarkEditor;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * An implementation of {@link Reader} which reads from a {@link DocumentIterator}.
 */
public class DocumentReader extends Reader
{
	/**
	 * Enumeration which adheres to the state of this reader.
	 */
	private enum EOFState
	{
		/**
		 * No EOF has occured, but this might change in the future.
		 */
		NONE,
		
		/**
		 * The reader is at the end of file and this won't change in the future.
		 */
		EOF,
		
		/**
		 * The reader has been repositioned which made the original offset invalid.
		 * In this state {@link #read(char[], int, int)} returns -1.
		 */
		REPOSITIONED;
	}
	
	/**
	 * List of end positions of the chunks read while more scanning was required,
	 * used to decide whether a next scan requires more.
	 */
	private final List<Integer> endPositions = new ArrayList<>();
	
	/** The document iterator. */
	private final DocumentIterator iterator;
	
	/** Describes the state of the document iterator as a reader. */
	private EOFState eofState = EOFState.NONE;
	
	/** The start position, or -1 if this reader is not yet initialized. */
	private int startPosition = -1;
	
	/** The number of characters read since this reader started. */
	private int charactersRead;
	
	/** The last initialization position, or -1 if not applicable. */
	private int lastInitPosition = -1;
	
	/**
	 * Whether it is required to call {@link DocumentIterator#requireMore()}.
	 */
	private boolean requireMore;
	
	/**
	 * Creates a new document reader.
	 * This will, through the specified iterator, enable automatic
	 * mark deletion on character removals.
	 * 
	 * @param iterator the document iterator.
	 */
	public DocumentReader(DocumentIterator iterator)
	{
		this.iterator = iterator;
		// Constructing the reader initializes the iterator with an editor that deletes the marks
		// of removed characters.
		iterator.init(MarkEditor.DELETE_MARKS_AT_REMOVE);
	}
	
	/**
	 * @return the starting offset of this reader, or -1 if this reader
	 * has not started reading yet.
	 */
	public int getStartPosition()
	{
		// lock is the field inherited from Reader. All state of this reader is read and written
		// only while holding it.
		synchronized(lock)
		{
			return startPosition;
		}
	}
	
	/**
	 * Whether {@link #read(char[], int, int)} will fail because this reader is
	 * repositioned and returns -1 for each call.
	 * 
	 * @return <code>true</code> if this instance is repositioned.
	 */
	public boolean isRepositioned()
	{
		synchronized(lock)
		{
			return eofState == EOFState.REPOSITIONED;
		}
	}
	
	/**
	 * Prepares this reader for scanning the document using {@link #read(char[], int, int)}
	 * or {@link #receive(Token, boolean)}.
	 */
	public void getReady()
	{
		synchronized(lock)
		{
			endPositions.clear();
			startPosition = -1;
			charactersRead = 0;
			lastInitPosition = -1;
			
			// After a reposition the last mark cannot be relied on, so goTo is skipped and more
			// scanning is forced.
			if(eofState == EOFState.REPOSITIONED)
			{
				requireMore = true;
			}
			else
			{
				// If returning to the last mark fails, the reader falls back to forcing more
				// scanning, the same as in the repositioned case.
				try
				{
					/* Go back to the latest mark. */
					iterator.goTo(MarkContainer::getLastMark);
					requireMore = false;
				}
				
				catch(RepositionException e)
				{
					requireMore = true;
				}
			}
			
			// The state is reset last, so a reader that was at EOF or repositioned can read again
			// after this call.
			eofState = EOFState.NONE;
		}
	}
	
	/**
	 * Adds the specified token to this reader.
	 * 
	 * @param token the token to be added.
	 * @param initState whether the specified token is an initialization token, whose
	 * range end position is marked in the iterator when the next token is received.
	 * 
	 * @return <code>true</code> if the specified token is added,
	 * <code>false</code> if the iterator is repositioned while marking.
	 */
	public boolean receive(Token token, boolean initState)
	{
		synchronized(lock)
		{
			iterator.addToken(token);
			
			// The end of the previous initialization token is marked only now, after the next
			// token has been added.
			if(lastInitPosition >= 0)
			{
				try
				{
					iterator.markPosition(lastInitPosition, false, null);
				}
				
				catch(RepositionException e)
				{
					// From here on, read returns -1 until getReady is called.
					eofState = EOFState.REPOSITIONED;
					return false; /* current token is not marked. */
				}
				
				finally
				{
					// The pending position is cleared even when marking fails, so it is never
					// marked twice.
					lastInitPosition = -1;
				}
			}
			
			if(initState)
			{
				// Further scanning is skipped only if this token ends exactly on a recorded chunk
				// end.
				lastInitPosition = token.getRange().getEnd();
				
				/* Only scan more if next scan is outside endPositions. */
				requireMore = !endPositions.contains(lastInitPosition);
			}
			
			return true;
		}
	}
	
	@Override
	public void close() throws IOException { }
	
	@Override
	public int read(char[] cbuf, int off, int len) throws IOException
	{
		// These argument checks run before the zero-length shortcut. Requiring len <= cbuf.length
		// - off keeps every write inside cbuf.
		if(off < 0 || off > cbuf.length)
			throw new IllegalArgumentException("off");
		if(len < 0 || len > cbuf.length - off)
			throw new IllegalArgumentException("len");
		
		// A zero-length read leaves the iterator and the EOF state untouched.
		if(len == 0)
			return 0;
		
		synchronized(lock)
		{
			return readNext(cbuf, off, len);
		}
	}
	
	/**
	 * Writes at most {@code len} characters to the buffer at offset {@code off}.
	 * 
	 * @param cbuf the char buffer to write in.
	 * @param off the offset in the char buffer.
	 * @param len the number of characters to write.
	 * 
	 * @return the number of characters written into the buffer, or -1 if no characters
	 * could be written due to the end of file.
	 */
	private int readNext(char[] cbuf, int off, int len)
	{
		// Both EOF and REPOSITIONED keep returning -1 until getReady resets the state.
		if(eofState != EOFState.NONE)
			return -1;
		
		try
		{
			// The offset must be taken before next() advances the iterator, so that the start
			// position is the offset of the first character read.
			int iteratorPosition = getIteratorPositionIfNecessary();
			// requireMore is issued before next(), so it applies to the read that follows.
			requireMoreIfNecessary();
			
			/* Try to get some characters from the iterator.
			 * An empty optional implies we reached the end of the document. */
			Optional<String> next = iterator.next(len);
			if(next.isPresent())
			{
				String text = next.get();
				// This copy assumes next(len) returned at most len characters.
				text.getChars(0, text.length(), cbuf, off);
				
				/* Keep track of our start position if we haven't started reading yet. */
				updateStartPositionIfNecessary(iteratorPosition);
				
				/* Record the end position of this chunk if more scanning is required. */
				addEndPositionIfNecessary(text.length());
				
				return text.length();
			}
			
			// An empty result makes EOF stick until getReady is called.
			eofState = EOFState.EOF;
		}
		
		catch(RepositionException e)
		{
			eofState = EOFState.REPOSITIONED;
		}
		
		return -1;
	}
	
	/**
	 * Used to start reading somewhere in the iterator.
	 * 
	 * @return the current offset of the iterator, or -1 if this reader is
	 * already started (i.e. {@link #startPosition} &gt;= 0).
	 * 
	 * @throws RepositionException when the iterator position is invalidated.
	 */
	private int getIteratorPositionIfNecessary() throws RepositionException
	{
		if(startPosition < 0)
			return iterator.getOffset();
		// -1 is returned only once startPosition is set, and updateStartPositionIfNecessary then
		// ignores it.
		return -1;
	}
	
	/**
	 * Instructs the iterator to scan more, if this reader is marked for it.
	 */
	private void requireMoreIfNecessary()
	{
		if(requireMore)
			iterator.requireMore();
	}
	
	/**
	 * Updates the starting offset of this reader, in case it hasn't been set yet.
	 * 
	 * @param iteratorPosition the iterator position.
	 */
	private void updateStartPositionIfNecessary(int iteratorPosition)
	{
		if(startPosition < 0)
			startPosition = iteratorPosition;
	}
	
	/**
	 * Adds a new ending position to {@link #endPositions},
	 * calculated from start position and specified number of characters,
	 * in case the state of this reader {@link #requireMore} is <code>true</code>.
	 * 
	 * @param newCharacters the number of characters just read, counted whether
	 * or not more scanning is required.
	 */
	private void addEndPositionIfNecessary(int newCharacters)
	{
		charactersRead += newCharacters;
		if(!requireMore)
			return;
		
		// Chunk ends count from the start position, chunks read without more scanning included.
		// For example, start 100 and chunks of 40 and 40 give [140, 180].
		endPositions.add(startPosition + charactersRead);
	}
}
