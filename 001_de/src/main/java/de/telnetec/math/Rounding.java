package de.telnetec.math;

public class Rounding {
}
