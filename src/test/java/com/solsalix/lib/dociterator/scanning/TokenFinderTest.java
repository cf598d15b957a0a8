package com.solsalix.lib.dociterator.scanning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.solsalix.lib.Fixtures.RecordingStyler;
import com.solsalix.lib.Fixtures.TextDocument;
import com.solsalix.lib.Fixtures.WorkerDispatcher;
import com.solsalix.lib.dociterator.Edit;
import com.solsalix.lib.dociterator.EditType;
import com.solsalix.lib.dociterator.SimpleDocumentIterator;
import java.util.Locale;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(10)
class TokenFinderTest
{
	private static final TokenMatcher NUMBER = new PrefixedTokenMatcher("0x", Character::isLetterOrDigit, "number");
	private static final TokenMatcher COMMENT = new DelimitedTokenMatcher("/*", "*/", "comment");
	
	private static String describe(TokenMatch match)
	{
		return match.getMetadata() + " " + match.getRange().getKey() + "+" + match.getRange().getLength();
	}
	
	@Test
	void tokensCrossingChunksReachTheHandlerAndAnOpenedCommentIsFoundAgain() throws Exception
	{
		WorkerDispatcher dispatcher = new WorkerDispatcher();
		TextDocument document = new TextDocument("int a = 0xCAFE; /* note */ b = 0x1f;");
		RecordingStyler styler = RecordingStyler.on(dispatcher, document.getLength());
		dispatcher.await(() ->
		{
			styler.setStyle("comment", 'C');
			styler.setStyle("number", 'H');
		});
		SimpleDocumentIterator iterator = new SimpleDocumentIterator(document, styler);
		TokenFinder finder = new TokenFinder(iterator, new MultiMatcher(COMMENT, NUMBER), 3);
		dispatcher.await(finder);
		assertEquals("........HHHHHH..CCCCCCCCCC.....HHHH.", styler.styles.toString());
		
		document.text.insert(0, "/*");
		styler.styles.insert(0, "..");
		iterator.correctFor(new Edit(0, 2, EditType.INSERT));
		dispatcher.await(finder);
		assertEquals("CCCCCCCCCCCCCCCCCCCCCCCCCCCC.....HHHH.", styler.styles.toString());
	}
	
	@Test
	void caseInsensitiveMatchersFindATokenWrittenInTheOtherCase()
	{
		TokenMatcher upper = CaseInsensitiveMatching.upperCase(
				new PrefixedTokenMatcher("0X", Character::isLetterOrDigit, "number"), Locale.ROOT);
		assertEquals("number 12+4", describe(upper.nextMatch(new StringBuilder("a 0xff;"), 10)));
		TokenMatcher lower = CaseInsensitiveMatching.lowerCase(NUMBER, Locale.ROOT);
		assertEquals("number 12+4", describe(lower.nextMatch(new StringBuilder("a 0XFF;"), 10)));
	}
	
	@Test
	void multiMatcherTakesTheEarliestCompleteMatchAndAPartialOneBeforeAny()
	{
		MultiMatcher matcher = new MultiMatcher(COMMENT, NUMBER);
		assertEquals("number 0+3", describe(matcher.nextMatch(new StringBuilder("0x1 /* c */"), 0)));
		assertFalse(matcher.nextMatch(new StringBuilder("0x1; /* open"), 0).isComplete());
	}
}
