/*
 * Supplies new, unset PortSegmentGroup instances to the stroke pool.
 */
package de.telnetec.ports;

import scribble.ObjectFactory;
import scribble.Stroke2;

class PortSegmentGroupFactory implements ObjectFactory
{
	@Override
	public Stroke2 create()
	{
		return new PortSegmentGroup();
	}
}
