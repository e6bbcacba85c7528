package de.telnetec.js;

/**
 * Which attributes of an element go into its JSON object: DEFAULT writes those that differ from
 * an element's defaults.
 */
enum AttributeMode {
	DEFAULT
}
