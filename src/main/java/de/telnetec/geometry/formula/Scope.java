package de.telnetec.geometry.formula;

/**
 * Where a script function comes from: the language core, a plug-in, or the user's script.
 */
public enum Scope {
	Core, Plugin, User
}
