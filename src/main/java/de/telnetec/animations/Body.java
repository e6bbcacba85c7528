package de.telnetec.animations;

/**
 * A body with a position, a mass and a charge (its type) on which springs act by adding forces.
 * getX and getY hand on to getPosX and getPosY, and getType to getCharge.
 */
public interface Body extends SimBody {

    default double getX() {
        return getPosX();
    }

    default double getY() {
        return getPosY();
    }

    default double getPosX() {
        return 0;
    }

    default double getPosY() {
        return 0;
    }

    double getMass();

    default int getType() {
        return getCharge();
    }

    default int getCharge() {
        return 0;
    }

    void addForceX(double x);

    void addForceY(double y);
}
