package de.telnetec.controls;

/**
 * A source of the messages a view's picker shows.
 */
public interface MessageProvider {
}
