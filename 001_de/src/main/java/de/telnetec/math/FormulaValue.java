package de.telnetec.math;

public class FormulaValue {
}
