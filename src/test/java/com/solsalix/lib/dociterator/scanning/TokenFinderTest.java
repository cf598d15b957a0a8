package com.solsalix.lib.dociterator.scanning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.solsalix.lib.Fixtures.RecordingStyler;
import com.solsalix.lib.Fixtures.TextDocument;
import com.solsalix.lib.Fixtures.WorkerDispatcher;
import com.solsalix.lib.dispatch.DispatchException;
import com.solsalix.lib.dociterator.CoordinatedIterator;
import com.solsalix.lib.dociterator.Document;
import com.solsalix.lib.dociterator.Edit;
import com.solsalix.lib.dociterator.EditType;
import com.solsalix.lib.dociterator.SimpleDocumentIterator;
import com.solsalix.lib.dociterator.TokenHandler;
import com.solsalix.lib.dociterator.coordination.Coordinator;
import com.solsalix.lib.dociterator.coordination.ScheduledWakeUpCoordinator;
import java.util.Locale;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(10)
class TokenFinderTest
{
	private static final TokenMatcher NUMBER = new PrefixedTokenMatcher("0x", Character::isLetterOrDigit, "number");
	private static final TokenMatcher COMMENT = new DelimitedTokenMatcher("/*", "*/", "comment");
	
	/**
	 * Formats a match as its metadata and "key+length".
	 */
	private static String describe(TokenMatch match)
	{
		return match.getMetadata() + " " + match.getRange().getKey() + "+" + match.getRange().getLength();
	}
	
	private static final String STYLED = "........HHHHHH..CCCCCCCCCC.....HHHH.";
	private static final String COMMENTED = "CCCCCCCCCCCCCCCCCCCCCCCCCCCC.....HHHH.";
	
	private final WorkerDispatcher dispatcher = new WorkerDispatcher();
	private final TextDocument document = new TextDocument("int a = 0xCAFE; /* note */ b = 0x1f;");
	/**
	 * Made anew for each test in setUp, on the worker, with 'C' and 'H' set there before the test
	 * starts.
	 */
	private RecordingStyler styler;
	
	/**
	 * The caller's iterator, which hears of edits through onEdit.
	 */
	private static final class EditedIterator extends CoordinatedIterator
	{
		EditedIterator(Document document, TokenHandler tokenHandler, Coordinator coordinator)
		{
			super(document, tokenHandler, coordinator);
		}
		
		void edit(Edit edit)
		{
			onEdit(edit);
		}
	}
	
	@BeforeEach
	void setUp() throws DispatchException
	{
		styler = RecordingStyler.on(dispatcher, document.getLength());
		dispatcher.await(() ->
		{
			styler.setStyle("comment", 'C');
			styler.setStyle("number", 'H');
		});
	}
	
	/**
	 * Opens a comment at the start of the text, moving the styles with it, as an editor does.
	 */
	private Edit openComment()
	{
		document.text.insert(0, "/*");
		// The style line is shifted by two default characters so that it stays as long as the
		// 38-character text.
		styler.styles.insert(0, "..");
		return new Edit(0, 2, EditType.INSERT);
	}
	
	@Test
	void tokensCrossingChunksReachTheHandlerAndAnOpenedCommentIsFoundAgain() throws Exception
	{
		SimpleDocumentIterator iterator = new SimpleDocumentIterator(document, styler);
		TokenFinder finder = new TokenFinder(iterator, new MultiMatcher(COMMENT, NUMBER), 3);
		dispatcher.await(finder);
		assertEquals(STYLED, styler.styles.toString());
		
		// The insertion at 0 lies before the finder's offset, so the next run starts again from
		// the new comment.
		iterator.correctFor(openComment());
		dispatcher.await(finder);
		assertEquals(COMMENTED, styler.styles.toString());
	}
	
	@Test
	void aFinderOnItsOwnThreadRestylesAfterEachEdit() throws Exception
	{
		EditedIterator iterator = new EditedIterator(document, styler, new ScheduledWakeUpCoordinator(dispatcher));
		// The finder runs on its own thread, while the styler applies styles on the worker.
		Thread finder = new Thread(new TokenFinder(iterator, new MultiMatcher(COMMENT, NUMBER), 3));
		finder.start();
		// The styles are read on the worker, where they are written, until they match.
		while(!dispatcher.execute(() -> styler.styles.toString()).equals(STYLED))
			Thread.sleep(10);
		
		dispatcher.execute(() ->
		{
			// The text change and the notice of it happen together in one task on the worker, as
			// from an editor's document listener.
			iterator.edit(openComment());
			return null;
		});
		while(!dispatcher.execute(() -> styler.styles.toString()).equals(COMMENTED))
			Thread.sleep(10);
		// The interrupt ends the finder's thread; dispose then releases the iterator.
		finder.interrupt();
		finder.join();
		iterator.dispose();
	}
	
	@Test
	void caseInsensitiveMatchersFindATokenWrittenInTheOtherCase()
	{
		TokenMatcher upper = CaseInsensitiveMatching.upperCase(
				new PrefixedTokenMatcher("0X", Character::isLetterOrDigit, "number"), Locale.ROOT);
		// The second argument is the buffer's position in the document: "0xff" starts at 2 in the
		// buffer, so the match is reported at 12, with length 4.
		assertEquals("number 12+4", describe(upper.nextMatch(new StringBuilder("a 0xff;"), 10)));
		TokenMatcher lower = CaseInsensitiveMatching.lowerCase(NUMBER, Locale.ROOT);
		assertEquals("number 12+4", describe(lower.nextMatch(new StringBuilder("a 0XFF;"), 10)));
		// Characters whose other case is longer keep the match on the original positions.
		assertEquals("number 12+4", describe(upper.nextMatch(new StringBuilder("\u00df 0xff;"), 10)));
		assertEquals("number 12+4", describe(lower.nextMatch(new StringBuilder("\u0130 0XFF;"), 10)));
	}
	
	@Test
	void multiMatcherTakesTheEarliestCompleteMatchAndAPartialOneBeforeAny()
	{
		MultiMatcher matcher = new MultiMatcher(COMMENT, NUMBER);
		// The number "0x1" ends before the comment starts, so the earliest complete match, 0+3, is
		// returned.
		assertEquals("number 0+3", describe(matcher.nextMatch(new StringBuilder("0x1 /* c */"), 0)));
		// Though a complete number starts at 0, the comment opened later has no end, and the
		// result is incomplete.
		assertFalse(matcher.nextMatch(new StringBuilder("0x1; /* open"), 0).isComplete());
	}
}
