/*
 * Supplies new, unset PortStyledGroup instances to the stroke pool.
 */
package de.telnetec.ports;

import scribble.ObjectFactory;
import scribble.Stroke2;

class PortStyledGroupFactory implements ObjectFactory
{
	@Override
	public Stroke2 create()
	{
		return new PortStyledGroup();
	}
}
