package de.telnetec.geometry;

/**
 * An entry of the action log, by the name under which the log is handed one; the same kind of
 * command as {@link Repaint}.
 */
public abstract class LogEntry extends Repaint {
}
