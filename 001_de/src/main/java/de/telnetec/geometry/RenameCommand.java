package de.telnetec.geometry;

/**
 * 
 */
public class RenameCommand extends Repaint {
}
