package de.telnetec.math;

public class Endpoint {
}
