/*
 * Tests DocumentReader, which serves a SimpleDocumentIterator's text through read into a
 * 4-character buffer and takes tokens from an outside lexer through receive, styling them and
 * marking their ends. getReady moves reading back to the last marked token end. After an edit
 * before the offset, read returns -1 and the reader reports itself repositioned until getReady.
 */
package com.solsalix.lib.dociterator.scanning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solsalix.lib.Fixtures.RecordingStyler;
import com.solsalix.lib.Fixtures.TextDocument;
import com.solsalix.lib.Fixtures.WorkerDispatcher;
import com.solsalix.lib.dociterator.Edit;
import com.solsalix.lib.dociterator.EditType;
import com.solsalix.lib.dociterator.Range;
import com.solsalix.lib.dociterator.SimpleDocumentIterator;
import com.solsalix.lib.dociterator.Token;
import java.io.IOException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(10)
class DocumentReaderTest
{
	private final WorkerDispatcher dispatcher = new WorkerDispatcher();
	private final TextDocument document = new TextDocument("abcdefghij");
	private final char[] buffer = new char[4];
	
	private String read(DocumentReader reader) throws IOException
	{
		int n = reader.read(buffer, 0, buffer.length);
		// End of input is written "-1" so it compares as text.
		return n < 0 ? "-1" : new String(buffer, 0, n);
	}
	
	@Test
	void readsToTheEndAndReturnsToTheLastMarkedTokenEnd() throws Exception
	{
		RecordingStyler styler = RecordingStyler.on(dispatcher, document.getLength());
		dispatcher.await(() -> styler.setStyle("word", 'W'));
		DocumentReader reader = new DocumentReader(new SimpleDocumentIterator(document, styler));
		assertEquals("abcd", read(reader));
		assertEquals("efgh", read(reader));
		assertEquals("ij", read(reader));
		assertEquals("-1", read(reader));
		
		// An outside lexer runs on the dispatcher's thread, where the styler works.
		dispatcher.await(() ->
		{
			for(int offset = 0; offset < 8; offset += 3)
				assertTrue(reader.receive(new Token(new Range(offset, Math.min(3, 8 - offset)), "word"), true));
		});
		assertEquals("WWWWWWWW..", styler.styles.toString());
		
		// The end of each token is marked once the next arrives, so the last mark is at 6.
		reader.getReady();
		// Reading resumes at 6 with four characters, "ghij".
		assertEquals("ghij", read(reader));
		assertEquals(6, reader.getStartPosition());
	}
	
	@Test
	void anEditBeforeTheOffsetRepositionsTheReaderUntilGetReady() throws Exception
	{
		RecordingStyler styler = RecordingStyler.on(dispatcher, document.getLength());
		SimpleDocumentIterator iterator = new SimpleDocumentIterator(document, styler);
		DocumentReader reader = new DocumentReader(iterator);
		assertEquals("abcd", read(reader));
		dispatcher.await(() ->
		{
			// Two tokens with null metadata end at 2 and 4. Only the end at 2 is marked, as only
			// the first token is followed by another.
			reader.receive(new Token(new Range(0, 2), null), true);
			reader.receive(new Token(new Range(2, 2), null), true);
		});
		assertEquals("efgh", read(reader));
		
		document.text.insert(3, "X");
		iterator.correctFor(new Edit(3, 1, EditType.INSERT));
		// The insertion at 3 lies before the offset 8, so reads give -1 until getReady.
		assertEquals("-1", read(reader));
		assertTrue(reader.isRepositioned());
		assertEquals("-1", read(reader));
		reader.getReady();
		assertFalse(reader.isRepositioned());
		// getReady goes back to the mark at 2, giving "cXde" from the edited text "abcXdefghij".
		assertEquals("cXde", read(reader));
		
		// A negative offset throws, an empty read at the buffer's end returns 0, and 1+4 runs past
		// the 4-character buffer.
		assertThrows(IllegalArgumentException.class, () -> reader.read(buffer, -1, 1));
		assertEquals(0, reader.read(buffer, 4, 0));
		assertThrows(IllegalArgumentException.class, () -> reader.read(buffer, 1, 4));
	}
}
