package de.telnetec.algorithms;

public class ProofResult {
}
