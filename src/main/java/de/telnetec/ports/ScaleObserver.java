package de.telnetec.ports;

import de.telnetec.toolkit.IntModel;

import java.util.Observable;
import java.util.Observer;

/**
 * Follows the sphere scale slider of a spherical port: the slider's middle (500 of 0 to 1000)
 * is scale 1, every 250 steps double or halve it.
 */
class ScaleObserver implements Observer {

    private final SphericalPort port;

    ScaleObserver(SphericalPort port) {
        this.port = port;
    }

    @Override
    public void update(Observable o, Object arg) {
        double scale = Math.pow(2, (((IntModel) o).getValue() - 500) / 250.0);
        port.matrixPort.scale = scale;
        port.matrixPort.inverseScale = 1 / scale;
        port.markForRedraw();
        port.repaint();
    }
}
