package de.telnetec.modes;

/**
 * Paints the coordinates of the point being added beside it, while the add modes place it.
 */
class PreviewPainter extends CoordinateLabelPainter {
}
