package de.telnetec.math;

public class Angles {
}
