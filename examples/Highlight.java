import com.solsalix.lib.dispatch.AbstractDispatcher;
import com.solsalix.lib.dociterator.Document;
import com.solsalix.lib.dociterator.Edit;
import com.solsalix.lib.dociterator.EditType;
import com.solsalix.lib.dociterator.Range;
import com.solsalix.lib.dociterator.SimpleDocumentIterator;
import com.solsalix.lib.dociterator.handling.SimpleDocumentUpdateManager;
import com.solsalix.lib.dociterator.handling.StylingTokenHandler;
import com.solsalix.lib.dociterator.scanning.DelimitedTokenMatcher;
import com.solsalix.lib.dociterator.scanning.MultiMatcher;
import com.solsalix.lib.dociterator.scanning.PrefixedTokenMatcher;
import com.solsalix.lib.dociterator.scanning.TokenFinder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Styles comments and hex numbers of a file, then applies the given edits one by one and styles
 * the text again after each. Prints the text with its style line under it each time.
 */
public class Highlight {

	private static final String USAGE = "usage: java -cp target/classes examples/Highlight.java"
			+ " FILE [insert OFFSET TEXT | remove OFFSET LENGTH]...";

	/**
	 * Runs every task on one daemon worker thread.
	 */
	private static final class Worker extends AbstractDispatcher {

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

	}

	/**
	 * Writes one style letter per character of the text into a style line.
	 */
	private static final class Styler extends StylingTokenHandler<Character> {

		private final StringBuilder styles;

		Styler(Worker worker, StringBuilder styles) {
			super(new SimpleDocumentUpdateManager(worker), '.');
			this.styles = styles;
		}

		@Override
		protected void styleRange(Range range, Character style, boolean reset) {
			for (int i = range.getKey(); i < Math.min(range.getEnd(), styles.length()); i++) {
				styles.setCharAt(i, style);
			}
		}

	}

	public static void main(String[] args) throws Exception {
		StringBuilder text = new StringBuilder();
		try {
			text.append(Files.readString(Path.of(args[0])));
		} catch (IOException | IndexOutOfBoundsException ex) {
			usage();
		}
		StringBuilder styles = new StringBuilder(".".repeat(text.length()));

		Document document = new Document() {
			@Override
			public int getLength() {
				return text.length();
			}

			@Override
			public String getText(int offset, int length) {
				return text.substring(offset, offset + length);
			}
		};
		Worker worker = new Worker();
		// Made on the worker, where it styles, so its first update can't run before it is set up.
		Styler styler = worker.execute(() -> {
			Styler onWorker = new Styler(worker, styles);
			onWorker.setStyle("comment", 'C');
			onWorker.setStyle("number", 'H');
			return onWorker;
		});
		SimpleDocumentIterator iterator = new SimpleDocumentIterator(document, styler);
		TokenFinder finder = new TokenFinder(iterator,
				new MultiMatcher(new DelimitedTokenMatcher("/*", "*/", "comment"),
						new PrefixedTokenMatcher("0x", Character::isLetterOrDigit, "number")),
				4);

		highlight(finder, worker, text, styles);
		for (int i = 1; i < args.length; i += 3) {
			if (i + 2 >= args.length) {
				usage();
			}
			int offset = parse(args[i + 1], 0, text.length());
			if (args[i].equals("insert")) {
				text.insert(offset, args[i + 2]);
				styles.insert(offset, ".".repeat(args[i + 2].length()));
				iterator.correctFor(new Edit(offset, args[i + 2].length(), EditType.INSERT));
			} else if (args[i].equals("remove")) {
				int length = parse(args[i + 2], 0, text.length() - offset);
				text.delete(offset, offset + length);
				styles.delete(offset, offset + length);
				iterator.correctFor(new Edit(offset, length, EditType.REMOVE));
			} else {
				usage();
			}
			highlight(finder, worker, text, styles);
		}
	}

	/**
	 * Runs the finder on the worker, where the styles are applied too, waits for the styling
	 * ordered meanwhile and prints the text with its style line.
	 */
	private static void highlight(TokenFinder finder, Worker worker, StringBuilder text,
			StringBuilder styles) throws Exception {
		worker.execute(() -> {
			finder.run();
			return null;
		});
		worker.execute(() -> null);
		System.out.println(text);
		System.out.println(styles);
	}

	private static int parse(String number, int min, int max) {
		try {
			int value = Integer.parseInt(number);
			if (value >= min && value <= max) {
				return value;
			}
		} catch (NumberFormatException ex) {
			// falls through to the usage line
		}
		usage();
		return -1;
	}

	private static void usage() {
		System.err.println(USAGE);
		System.exit(1);
	}

}
