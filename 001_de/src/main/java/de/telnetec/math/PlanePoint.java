package de.telnetec.math;

public class PlanePoint {
}
