package de.telnetec.ports;

import de.telnetec.geometry.formula.Formula;

import java.awt.Color;

/**
 * How a vector field is drawn: as a gradient image (renderMode 0) or as moving particles
 * (renderMode 1), with the particles' grid spacing, speed, trail and colours. The script
 * functions set the style under their option names (factor, resolution, ...); the drawing
 * command copies them into the renderer's names when it is recorded.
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

    // The options of the field-drawing script functions.

    public double factor = 1;

    public double needleSize = 10;

    public double resolution = 10;

    public double jitter = 10;

    public double move = 0.1;

    public int streamMode;

    public Color color1 = Color.red;

    public Color color2 = Color.blue;

    public boolean colorByFormula;

    public Formula colorFormula;
}
