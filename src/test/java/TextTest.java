/*
 * Tests the language text table and the text wrapper. file reads a language's text file as UTF-8
 * and text finds one key=value line, returning null when absent; the first test compares the
 * engine's lookups with them and checks every English key in all six languages, the second feeds
 * known strings to the wrapper and scroller.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class TextTest {

    static String file(String language) throws Exception {
        try (InputStream in = TextTest.class.getResourceAsStream("/lang/" + language + "/text.txt")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String text(String language, String key) throws Exception {
        for (String line : file(language).split("\n")) {
            if (line.startsWith(key + "=")) {
                return line.substring(key.length() + 1);
            }
        }
        return null;
    }

    @Test
    void theTableReadsTheChosenFileAndAnswersAMissingKeyWithTheKey() throws Exception {
        GameEngine engine = new GameEngine();
        ResourcePaths.textPath = "/lang/fr/text.txt";
        assertEquals(text("fr", "GO"), engine.getString("GO"));
        assertEquals("NO_SUCH_KEY", engine.getString("NO_SUCH_KEY"));
        // The same engine must answer from the new path.
        ResourcePaths.textPath = "/lang/de/text.txt";
        assertEquals(text("de", "GO"), engine.getString("GO"));
        assertTrue(engine.getString("INSTRUCTIONS_KEY").indexOf('\n') > 0);
        for (String language : new String[]{"en", "de", "es", "pt", "it", "fr"}) {
            for (String line : file("en").split("\n")) {
                // Every English line must hold '=', or substring throws.
                String key = line.substring(0, line.indexOf('='));
                String value = text(language, key);
                assertTrue(value != null && !value.isEmpty(), language + " lacks " + key);
                for (char c : value.toUpperCase().toCharArray()) {
                    // Uppercased characters must be a space, a backslash or a glyph of the menu
                    // font table.
                    assertTrue(c == ' ' || c == '\\' || GlyphTables.charsetMenuTxt.indexOf(c) >= 0, language + " " + key + " uses " + c);
                }
            }
        }
    }

    @Test
    void wrappingBreaksAtSpacesAndNewlinesAndKeepsALongWordWhole() {
        Game.start();
        int cell = 7; // 6 px glyphs and 1 px spacing in the small font
        Vector lines = GameRenderer.wrapText("AAA BBB CCC\nDD", 8 * cell, 0);
        // 56 px fits eight cells: "AAA BBB" fits, the space before CCC starts the next line, and
        // the newline forces DD onto a third.
        assertEquals("[AAA BBB,  CCC, DD]", lines.toString());
        lines = GameRenderer.wrapText("ABCDEFGHIJ KL", 5 * cell, 0);
        // A ten-letter word wider than five cells stays whole on its own line.
        assertEquals("[ABCDEFGHIJ, KL]", lines.toString());
        // four lines in a box of two visible lines: scrolling stops at both ends
        GameRenderer.setupTextList("A\nB\nC\nD", 200, 3 * 10, 0);
        for (int i = 0; i < 5; i++) {
            GameRenderer.scrollDown();
        }
        // Four lines minus two visible gives a last index of 2.
        assertEquals(2, Game.get(GameRenderer.class, "scrollIndex"));
        for (int i = 0; i < 5; i++) {
            GameRenderer.scrollUp();
        }
        assertEquals(0, Game.get(GameRenderer.class, "scrollIndex"));
    }
}
