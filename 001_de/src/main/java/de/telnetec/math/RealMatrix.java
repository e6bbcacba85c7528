package de.telnetec.math;

public class RealMatrix {
}
