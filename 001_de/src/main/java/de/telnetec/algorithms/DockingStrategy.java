package de.telnetec.algorithms;

public class DockingStrategy implements de.telnetec.ports.ElementType {
}
