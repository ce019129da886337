import javax.microedition.lcdui.Graphics;

// Classe que controla operacoes de texto no jogo.
final class Fonts {
   static BitmapFont smallFont  = null;
   static BitmapFont largeFont  = null;

   // Mapping with the fonts image file.
   static final void loadFonts() {
      Fonts.smallFont  = new BitmapFont(ImageLoader.loadImage("/fnt1.png"), GlyphTables.charsetMenuTxt, GlyphTables.activeCharOffsets, GlyphTables.activeCharWidths, 1, false);
      largeFont  = new BitmapFont(ImageLoader.loadImage("/fnt2.png"), GlyphTables.charsetExtended, GlyphTables.activeCharMenuOffsets, GlyphTables.activeCharMenuWidths, 1, false);
   }

   // Draws a text with the given font style.
   static final void drawText(Graphics graphics, int x, int y, String text, int font) {
      if(font == 0) {
         Fonts.smallFont.drawText(graphics, x, y, text);
      } else {
         largeFont.drawText(graphics, x, y, text);
      }

   }

   static final BitmapFont fontFor(int font) {
      // Any value other than 0 selects the large font here, unlike textWidth and fontHeight, which
      // return 0 for unknown types.
      return font == 0?Fonts.smallFont:largeFont;
   }

   static final int textWidth(String text, int font) {
      if(font == 0) {
         return Fonts.smallFont.stringWidth(text);
      } else {
         // Unknown font types measure 0 wide, so centering maths treats the text as empty.
         return font == 1? largeFont.stringWidth(text):0;
      }

   }

   // Height of the given font type, 0 for an unknown type.
   static final int fontHeight(int font) {
      if(font == 0) {
         return Fonts.smallFont.height;
      } else {
         return font == 1?largeFont.height:0;
      }

   }
}
