package de.telnetec.math;

public class AffineMatrix {
}
