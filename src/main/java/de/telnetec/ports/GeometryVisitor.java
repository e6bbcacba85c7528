package de.telnetec.ports;

/**
 * The element visitor of the interactive (Euclidean) ports.
 */
public interface GeometryVisitor extends ElementVisitor {
}
