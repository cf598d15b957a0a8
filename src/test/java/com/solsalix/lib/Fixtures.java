package com.solsalix.lib;

import com.solsalix.lib.dispatch.AbstractDispatcher;
import com.solsalix.lib.dispatch.DispatchException;
import com.solsalix.lib.dociterator.Document;
import com.solsalix.lib.dociterator.Edit;
import com.solsalix.lib.dociterator.Range;
import com.solsalix.lib.dociterator.Token;
import com.solsalix.lib.dociterator.TokenHandler;
import com.solsalix.lib.dociterator.handling.SimpleDocumentUpdateManager;
import com.solsalix.lib.dociterator.handling.StylingTokenHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the library's caller hands in, for the tests: a document, a dispatcher and a styler.
 */
public final class Fixtures {
	private Fixtures() {}
	
	/**
	 * Token handler for tests of iteration alone.
	 */
	public static final TokenHandler NO_TOKENS = new TokenHandler() {
		@Override
		public void add(Token token, Object sourceKey) {}
		
		@Override
		public void remove(int fromKey, int toKey, Object sourceKey) {}
		
		@Override
		public void correctFor(Edit edit, Object sourceKey) {}
	};
	
	/**
	 * Document over a StringBuilder that the test edits.
	 */
	public static final class TextDocument implements Document {
		
		public final StringBuilder text;
		
		public TextDocument(String text) {
			this.text = new StringBuilder(text);
		}
		
		@Override
		public int getLength() {
			return text.length();
		}
		
		@Override
		public String getText(int offset, int length) {
			return text.substring(offset, offset + length);
		}
		
	}
	
	/**
	 * Runs every task on one daemon worker thread.
	 */
	public static final class WorkerDispatcher extends AbstractDispatcher {
		
		private volatile Thread thread;
		private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
			thread = new Thread(task);
			thread.setDaemon(true);
			return thread;
		});
		
		@Override
		public boolean isDestinationThread() {
			return Thread.currentThread() == thread;
		}
		
		@Override
		public void schedule(Runnable task) {
			executor.execute(task);
		}
		
		/**
		 * Runs the task on the worker, then waits for what it scheduled there.
		 */
		public void await(Runnable task) throws DispatchException {
			execute(() -> {
				task.run();
				return null;
			});
			execute(() -> null);
		}
		
	}
	
	/**
	 * Writes one style letter per character into a line that starts blank; '.' is the default.
	 */
	public static final class RecordingStyler extends StylingTokenHandler<Character> {
		
		public final StringBuilder styles;
		
		private RecordingStyler(WorkerDispatcher dispatcher, int length) {
			super(new SimpleDocumentUpdateManager(dispatcher), '.');
			styles = new StringBuilder(" ".repeat(length));
		}
		
		/**
		 * Made on the worker, so that its first update runs after it is set up.
		 */
		public static RecordingStyler on(WorkerDispatcher dispatcher, int length)
				throws DispatchException {
			return dispatcher.execute(() -> new RecordingStyler(dispatcher, length));
		}
		
		@Override
		protected void styleRange(Range range, Character style, boolean reset) {
			for (int i = range.getKey(); i < Math.min(range.getEnd(), styles.length()); i++) {
				styles.setCharAt(i, style);
			}
		}
		
	}
	
}
