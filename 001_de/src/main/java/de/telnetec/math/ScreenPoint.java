package de.telnetec.math;

public class ScreenPoint {
}
