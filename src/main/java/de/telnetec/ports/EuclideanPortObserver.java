/*
 * Observer that, on any notification, copies the port's snap and rectangular-mesh toggle values
 * into its transform, re-lays out the port and asks the application scheduler to refresh it;
 * nothing happens while the port's darkener is null.
 */
package de.telnetec.ports;

import de.telnetec.Application;

import java.util.Observable;
import java.util.Observer;

class EuclideanPortObserver implements Observer
{
  final EuclideanPort port;

  EuclideanPortObserver(EuclideanPort port)
  {
    this.port = port;
  }

  public void update(Observable observable, Object arg)
  {
    if (port.darkener != null)
    {
      port.transform.setSnapEnabled(port.snapToggle.value);
      port.transform.setRectGrid(port.rectangularMesh.value);
      port.reapplyLayout();
      Application.scheduler.refresh(port);
    }
  }
}
