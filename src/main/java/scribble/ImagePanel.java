/*
 * Paints one image stretched to the component's current size, and reports the image's own pixel
 * size as its preferred size.
 */
package scribble;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImagePanel extends java.awt.Component {
    Image image;
    public ImagePanel(Image image) {
        super();
        this.image = image;
    }
    
    @Override
    public void paint(Graphics g) {
        Dimension s = getSize();
        // Stretches to the current bounds, which may differ from the preferred size.
        g.drawImage(image, 0, 0, s.width, s.height, this);
    }
    
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(image.getWidth(this), image.getHeight(this));
    }
}
