package de.telnetec.ports;

import de.telnetec.math.Matrix3;

/**
 * The turn and zoom of a spherical view: its rotation matrix (the projection's map), the pixel
 * radius that a drag spans for half a turn, and the position of its zoom slider. Pitch and yaw
 * turn the sphere about the screen's horizontal and vertical axes.
 */
public class Sphere {

    public Matrix3 matrix;

    /** Pixels of drag that turn the sphere by 180 degrees: the radius of the disk on screen. */
    public double scale = 1;

    /** The sphere under the name the rotate mode turns it by. */
    public final Sphere orientation = this;

    private final SphericalPort port;

    Sphere(SphericalPort port) {
        this.port = port;
        this.matrix = port.matrixPort.map;
    }

    /** Turns the view about the screen's horizontal axis by the given degrees. */
    public void setPitch(double degrees) {
        double a = Math.toRadians(degrees);
        double c = Math.cos(a), s = Math.sin(a);
        turn(new double[][] {{1, 0, 0}, {0, c, -s}, {0, s, c}});
    }

    /** Turns the view about the screen's vertical axis by the given degrees. */
    public void setYaw(double degrees) {
        double a = Math.toRadians(degrees);
        double c = Math.cos(a), s = Math.sin(a);
        turn(new double[][] {{c, 0, -s}, {0, 1, 0}, {s, 0, c}});
    }

    /**
     * Screen points move by r: the map (screen to world) becomes map * r^T and its inverse
     * r * inverse, r being a rotation.
     */
    private void turn(double[][] r) {
        Matrix3 m = matrix;
        double[][] a = {{m.xx, m.xy, m.xz}, {m.yx, m.yy, m.yz}, {m.zx, m.zy, m.zz}};
        double[][] inv = {{m.ixx, m.ixy, m.ixz}, {m.iyx, m.iyy, m.iyz}, {m.izx, m.izy, m.izz}};
        double[][] map = new double[3][3];
        double[][] inverse = new double[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                for (int k = 0; k < 3; k++) {
                    map[i][j] += a[i][k] * r[j][k];
                    inverse[i][j] += r[i][k] * inv[k][j];
                }
            }
        }
        m.xx = map[0][0]; m.xy = map[0][1]; m.xz = map[0][2];
        m.yx = map[1][0]; m.yy = map[1][1]; m.yz = map[1][2];
        m.zx = map[2][0]; m.zy = map[2][1]; m.zz = map[2][2];
        m.ixx = inverse[0][0]; m.ixy = inverse[0][1]; m.ixz = inverse[0][2];
        m.iyx = inverse[1][0]; m.iyy = inverse[1][1]; m.iyz = inverse[1][2];
        m.izx = inverse[2][0]; m.izy = inverse[2][1]; m.izz = inverse[2][2];
    }

    /** The position of the zoom slider, which an undo of a turn restores with the matrix. */
    public int getIndex() {
        return port.scaleModel.getValue();
    }

    public void setIndex(int index) {
        port.scaleModel.setValue(index);
    }
}
