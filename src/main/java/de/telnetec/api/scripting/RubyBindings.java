package de.telnetec.api.scripting;

/**
 * The writer through which the Ruby language prints to the script console of a construction.
 */
public class RubyBindings extends java.io.Writer {

    private final Assignments assignments;

    public RubyBindings(Assignments assignments) {
        this.assignments = assignments;
    }

    @Override
    public void write(char[] buf, int off, int len) {
        assignments.printText(new String(buf, off, len));
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
