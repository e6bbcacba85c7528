/*
 * Supplies new, unset PortDcGroup instances to the stroke pool.
 */
package de.telnetec.ports;

import scribble.ObjectFactory;
import scribble.Stroke2;

class PortDcGroupFactory implements ObjectFactory
{
	@Override
	public Stroke2 create()
	{
		return new PortDcGroup();
	}
}
