package de.telnetec.math;

public class MatrixUtil {
}
