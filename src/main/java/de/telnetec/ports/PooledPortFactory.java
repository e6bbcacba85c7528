/*
 * Factory from which the PooledPort pool creates new PooledPort instances.
 */
package de.telnetec.ports;

import scribble.ObjectFactory;
import scribble.Stroke2;

class PooledPortFactory implements ObjectFactory
{

  public Stroke2 create()
  {
    return new PooledPort();
  }

}
