package de.telnetec.algorithms;

public class EditableText extends AbstractAlgorithm {
}
