import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A font drawn from a horizontal strip: character i of the charset is the cell at offsets[i],
 * widths[i] wide and as high as the strip. A character outside the charset draws nothing and
 * advances like the first one.
 */
final class BitmapFont {

    /**
     * Height of the strip, so every glyph is drawn and clipped to this height.
     */
    int height;
    private Image image;
    private String charset;
    private int[] offsets;
    private int[] widths;
    private int spacing;

    /**
     * The last argument is false for both of the game's fonts and changes nothing.
     */
    BitmapFont(Image image, String charset, int[] offsets, int[] widths, int spacing, boolean unused) {
        this.image = image;
        this.charset = charset;
        this.offsets = offsets;
        this.widths = widths;
        this.spacing = spacing;
        this.height = image.getHeight();
    }

    private int advance(int index) {
        // Spacing follows every character, so a measured width includes one trailing gap: "AB"
        // with widths 6 and spacing 1 measures 14.
        return (index < 0 ? widths[0] : widths[index]) + spacing;
    }

    final int measureText(char[] chars, int offset, int length) {
        int width = 0;
        for (int i = offset; i < offset + length; i++) {
            width += advance(charset.indexOf(chars[i]));
        }
        return width;
    }

    final int stringWidth(String text) {
        return measureText(text.toCharArray(), 0, text.length());
    }

    final void drawText(Graphics g, int x, int y, String text) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        for (int i = 0; i < text.length(); i++) {
            int index = charset.indexOf(text.charAt(i));
            if (index >= 0) {
                // The clip is narrowed to this one cell so the neighbouring glyphs in the strip
                // stay hidden.
                g.setClip(x, y, widths[index], height);
                // Intersecting with the caller's clip keeps text inside the area the caller
                // allowed.
                g.clipRect(clipX, clipY, clipWidth, clipHeight);
                // Shifting the whole strip left by the cell's offset puts that cell at x.
                g.drawImage(image, x - offsets[index], y, 0);
                // The caller's clip is restored after each glyph.
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
            x += advance(index);
        }
    }
}
