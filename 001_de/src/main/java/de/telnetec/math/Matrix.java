package de.telnetec.math;

public class Matrix {
}
