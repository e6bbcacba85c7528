/*
 * Fetches an image from a URL into the construction's image registry under a key, reusing the
 * holder already registered for that key or creating and registering a new one. With a positive
 * interval it then loops: it refetches, marks the construction for redraw, applies results and
 * sleeps interval milliseconds. The loop has no exit condition, so only an exception ends it. An
 * InterruptedException or IOException ends the run and is logged as fatal through the owner's
 * logger.
 */
package de.telnetec.geometry.formula;

import de.telnetec.ports.ImageHolder;
import java.io.IOException;
import java.net.URL;

class ImageLoader implements Runnable {

    private final String key;

    private final String url;

    private final double interval;

    private boolean reload;

    private ImageHolder image;

    final LoadImageFunction owner;

    public ImageLoader(LoadImageFunction owner, String key, String url, double interval, boolean reload) {
        this.owner = owner;
        this.reload = false;
        this.key = key;
        this.url = url;
        this.interval = interval;
        this.reload = reload;
    }

    public void run() {
        try {
            image = fetchImage();

            // The reference URL is set on the first fetched image only, not on refetches.
            if (reload)
                image.setReference(url);

            if (interval > 0) {
                while (true) {
                    System.err.println("Reload image " + image.getName());

                    image = fetchImage();

                    owner.compiler.getConstruction().needsRedraw = true;
                    owner.compiler.getConstruction().applyResults();

                    // The cast truncates fractions, so an interval of 1500.7 sleeps 1500 ms.
                    Thread.sleep((long) interval);
                }
            }
        } catch (InterruptedException ex) {
            LoadImageFunction.log9.fatal(ex);

        } catch (IOException ex) {

            LoadImageFunction.log9.fatal(ex);
        }
    }

    private ImageHolder fetchImage() throws IOException {
        // The presence of a holder under key decides between reusing it and creating a new one.
        if (owner.compiler.getConstruction().getImage(key) != null)
            return reloadImage();
        else
            return createImage();
    }

    private ImageHolder reloadImage() throws IOException {
        ImageHolder imageHolder = owner.compiler.getConstruction().getImage(key);
        // new URL can throw MalformedURLException, a subclass of IOException, which run catches
        // and logs.
        imageHolder.load(key, new URL(url));
        return imageHolder;
    }

    private ImageHolder createImage() throws IOException {
        ImageHolder imageHolder = new ImageHolder(key, new URL(url));
        owner.compiler.getConstruction().addImage(imageHolder);
        return imageHolder;
    }
}
