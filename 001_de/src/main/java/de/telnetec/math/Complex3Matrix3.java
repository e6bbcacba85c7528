package de.telnetec.math;

public class Complex3Matrix3 {
}
