package de.telnetec.animations;

/**
 * What an element carries besides its geometry and draws with it: a hand-drawn scribble.
 */
public interface Behavior {
}
