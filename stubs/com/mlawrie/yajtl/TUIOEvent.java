package com.mlawrie.yajtl;

/**
 * Stand-in for the TUIO library's cursor listener, which no registry serves.
 */
public interface TUIOEvent {
    void newCursorEvent(TUIOCursor cursor);

    void moveCursorEvent(TUIOCursor cursor);

    void removeCursorEvent(TUIOCursor cursor);
}
