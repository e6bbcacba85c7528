package com.mlawrie.yajtl;

/**
 * Stand-in for the TUIO library's cursor record, which no registry serves: a touch with its
 * session id, its last position and whether the last alive message named it.
 */
public class TUIOCursor {
    private float x;
    private float y;
    private final long id;
    private boolean alive = true;

    public TUIOCursor(float x, float y, long id) {
        this.x = x;
        this.y = y;
        this.id = id;
    }

    public long id() {
        return id;
    }

    public float x() {
        return x;
    }

    public float y() {
        return y;
    }

    public void signalMoved(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public boolean alive() {
        return alive;
    }

    public void alive(boolean alive) {
        this.alive = alive;
    }
}
