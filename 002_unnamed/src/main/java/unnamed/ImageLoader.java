/*
 * A Hashtable cache of images keyed by resource path; load goes through the shared resources
 * instance, while GameUtil keeps a separate one per screen.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * An image cache: each path is read once, until release().
 */
public final class ImageLoader {
    static final ImageLoader resources = new ImageLoader();
    private final Hashtable images = new Hashtable();

    public static Image load(String path) {
        return resources.get(path);
    }

    final Image get(String path) {
        Image image = (Image) images.get(path);
        if (image == null) {
            try {
                image = Image.createImage(path);
            } catch (IOException e) {
                // A missing or unreadable resource becomes an unchecked error naming the path, and
                // nothing is cached for it.
                throw new RuntimeException(path + ": " + e);
            }
            images.put(path, image);
        }
        return image;
    }

    public final void release() {
        images.clear();
    }
}
