package de.telnetec.algorithms;

public class InputHandler implements de.telnetec.ports.ElementType {
}
