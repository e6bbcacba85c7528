package de.telnetec.math;

public class MathOps {
}
