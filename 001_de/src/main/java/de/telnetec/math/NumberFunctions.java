package de.telnetec.math;

public class NumberFunctions {
}
