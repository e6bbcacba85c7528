package scribble;

import java.io.IOException;
import java.io.Reader;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.misc.Interval;

/**
 * The characters of a construction text as the ConstructionReader reads them: the whole text of a
 * Reader, read at once, as an ANTLR character stream.
 */
public class InputReader implements CharStream {
	private final CharStream chars;

	public InputReader(Reader reader) throws IOException {
		chars = CharStreams.fromReader(reader);
	}

	@Override
	public String getText(Interval interval) {
		return chars.getText(interval);
	}

	@Override
	public void consume() {
		chars.consume();
	}

	@Override
	public int LA(int i) {
		return chars.LA(i);
	}

	@Override
	public int mark() {
		return chars.mark();
	}

	@Override
	public void release(int marker) {
		chars.release(marker);
	}

	@Override
	public int index() {
		return chars.index();
	}

	@Override
	public void seek(int index) {
		chars.seek(index);
	}

	@Override
	public int size() {
		return chars.size();
	}

	@Override
	public String getSourceName() {
		return chars.getSourceName();
	}
}
