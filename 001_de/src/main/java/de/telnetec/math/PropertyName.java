package de.telnetec.math;

public class PropertyName {
}
