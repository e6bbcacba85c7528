package de.telnetec.ports;

/**
 * How the views of a document are drawn at the moment. mode: 0 and 1 on screen, 2 off screen (an
 * export or a print, all layers rendered fully), 3 on screen after a zoom; state: 0 idle, 1
 * dragging, 3 zooming; value: 1 while a stroke is drawn.
 */
public class DrawMode {

    public int mode;

    public int state;

    public int value;
}
