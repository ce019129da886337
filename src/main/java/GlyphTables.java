/**
 * Character tables of the two bitmap fonts. Each strip (/fnt1.png small, /fnt2.png large) holds
 * one cell per charset character, left to right, all cells of a font equally wide.
 */
final class GlyphTables {

    static final String charsetMenuTxt = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
            + ".,:;!?¡¿'\"-()/%+&*=_<>#@«»"
            + "ÄÖÜäöüßÁÉÍÓÚÑáéíóúñÃÕÂÊÎÔÛÇãõâêîôûçÀÈÌÒÙàèìòùËÏŸëïÿŒœÆæ";
    /**
     * The same string, so a character has the same index in both fonts.
     */
    static final String charsetExtended = charsetMenuTxt;

    static int[] activeCharOffsets;
    static int[] activeCharWidths;
    static int[] activeCharMenuOffsets;
    static int[] activeCharMenuWidths;

    private static final int smallCellWidth = 6;
    private static final int largeCellWidth = 8;

    /**
     * Builds the offsets and widths of both fonts; called before the fonts load.
     */
    static void selectTables() {
        // Sized to the charset, so every indexOf result has an entry.
        activeCharWidths = new int[charsetMenuTxt.length()];
        activeCharOffsets = new int[charsetMenuTxt.length()];
        activeCharMenuWidths = new int[charsetExtended.length()];
        activeCharMenuOffsets = new int[charsetExtended.length()];
        for (int i = 0; i < activeCharWidths.length; i++) {
            activeCharWidths[i] = smallCellWidth;
            // Cells sit side by side: 'C', index 2, starts at 12 in the small strip and at 16 in
            // the large one.
            activeCharOffsets[i] = i * smallCellWidth;
        }
        for (int i = 0; i < activeCharMenuWidths.length; i++) {
            activeCharMenuWidths[i] = largeCellWidth;
            activeCharMenuOffsets[i] = i * largeCellWidth;
        }
    }
}
