package de.telnetec.math;

public class Transforms {
}
