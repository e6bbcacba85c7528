package de.telnetec.math;

public class Arithmetic {
}
