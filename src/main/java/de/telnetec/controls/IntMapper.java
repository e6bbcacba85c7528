/*
 * Maps an int value to another int; it has one method, so a lambda can implement it.
 */
package de.telnetec.controls;

public interface IntMapper {
	public int map(int value);
}
