/*
 * Creates the blank PooledTextElement instances that the text stroke pool hands out.
 */
package de.telnetec.ports;

import scribble.ObjectFactory;
import scribble.Stroke2;

class TextElementFactory implements ObjectFactory
{
	TextElementFactory()
	{
	}

	@Override
	public Stroke2 create()
	{
		return new PooledTextElement();
	}
}
