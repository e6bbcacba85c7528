package de.telnetec.algorithms;

public class Handle implements de.telnetec.ports.ElementType {
}
