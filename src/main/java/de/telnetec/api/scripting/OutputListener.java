package de.telnetec.api.scripting;

/**
 * Receives the output of the scripts: normal lines, errors and raw output. Each channel goes by
 * several names; each name hands on to the next, so an implementation overrides the one it uses.
 */
public interface OutputListener {

    /** A line of normal output. */
    default void print(String text) {
        printLine(text);
    }

    default void printLine(String text) {
        log(text);
    }

    default void log(String text) {
        onOutput(text);
    }

    default void onOutput(String text) {
    }

    /** A line of error output. */
    default void printError(String text) {
        logError(text);
    }

    default void logError(String text) {
        onError(text);
    }

    default void onError(String text) {
    }

    /** Output passed on as it is, such as debug text. */
    default void printRaw(String text) {
        printDebug(text);
    }

    default void printDebug(String text) {
        logInfo(text);
    }

    default void logInfo(String text) {
        onMessage(text);
    }

    default void onMessage(String text) {
    }

    /** Replaces all output shown so far. */
    default void setText(String text) {
    }
}
