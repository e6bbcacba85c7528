package de.telnetec.ports;

import de.telnetec.geometry.formula.Formula;

import java.awt.Color;

/**
 * How a vector field is drawn: as a gradient image (renderMode 0) or as moving particles
 * (renderMode 1), with the particles' grid spacing, speed, trail and colours.
 */
public class ObjectStyle {

    public int renderMode;

    /** Factor of the field vector. */
    public double strength = 1;

    /** Grid spacing of the particles, in pixels. */
    public double spacing = 10;

    /** Longest step of a particle, in pixels. */
    public double maxSpeed = 10;

    /** Spread of the particles' random start offsets. */
    public double amplitude = 10;

    public double timeStep = 0.1;

    public int trailCount = 6;

    public double maxAge = 15;

    public Color colorA = Color.red;

    public Color colorB = Color.blue;

    /** The colour formula, used when useColorFormula is set. */
    public Formula formula;

    public boolean useColorFormula;
}
