package de.telnetec.toolkit;

/**
 * A piece of script source that the script compiler splits and extends while it parses; the same
 * thing as {@link SourceText}.
 */
public class CodeSegment extends SourceText {

    public CodeSegment(String text) {
        super(text);
    }

    public CodeSegment(SourceText other) {
        super(other.text);
    }

    @Override
    public CodeSegment substring(int from, int to) {
        return new CodeSegment(text.substring(from, to));
    }

    @Override
    public CodeSegment substring(int from) {
        return new CodeSegment(text.substring(from));
    }

    public boolean contentEquals(String s) {
        return text.equals(s);
    }

    public CodeSegment append(char c) {
        return new CodeSegment(text + c);
    }
}
