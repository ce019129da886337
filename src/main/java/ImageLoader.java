import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Loads images from the jar's resources.
 */
final class ImageLoader {

    /**
     * Returns null when the resource is missing or not an image.
     */
    static Image loadImage(String path) {
        try {
            // Any failure becomes null, not only a missing resource.
            return Image.createImage(path);
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Cuts the image into cols x rows equal frames.
     */
    static Sprite loadSprite(String path, int cols, int rows) {
        Image image = loadImage(path);
        // Integer division: a 100-pixel-wide image in 3 columns gives 33-pixel frames, and the
        // last pixel is in none.
        return new Sprite(image, image.getWidth() / cols, image.getHeight() / rows);
    }
}
