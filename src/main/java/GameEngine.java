import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The text table. Each line of the language file is KEY=text, read as UTF-8; a "\n" in the text
 * stands for a line break. The file is read on the first lookup after ResourcePaths.textPath
 * changes.
 */
public final class GameEngine {

    private Hashtable texts = new Hashtable();
    private String loadedPath = null;

    /**
     * Returns the key itself when the file has no text for it.
     */
    public final String getString(String key) {
        // loadedPath starts null, so the first lookup always loads.
        if (!ResourcePaths.textPath.equals(loadedPath)) {
            load(ResourcePaths.textPath);
        }
        String text = (String) texts.get(key);
        return text == null ? key : text;
    }

    private void load(String path) {
        // Set before reading, so a file that fails to open is not retried on every lookup; keys
        // then come back unchanged.
        loadedPath = path;
        texts.clear();
        StringBuffer line = new StringBuffer();
        try {
            InputStream stream = getClass().getResourceAsStream(path);
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            int c;
            while (true) {
                c = reader.read();
                // End of stream also closes the last line, so a file without a final newline keeps
                // its last entry.
                if (c == -1 || c == '\n') {
                    addLine(line.toString());
                    line.setLength(0);
                    if (c == -1) {
                        break;
                    }
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            reader.close();
        }
        catch (Exception ex) {}
    }

    private void addLine(String line) {
        int split = line.indexOf('=');
        // Lines without '=' or with an empty key before it are skipped.
        if (split <= 0) {
            return;
        }
        StringBuffer text = new StringBuffer();
        // Only the first '=' splits, so the text itself may contain '='.
        for (int i = split + 1; i < line.length(); i++) {
            if (line.charAt(i) == '\\' && i + 1 < line.length() && line.charAt(i + 1) == 'n') {
                text.append('\n');
                i++;
            } else {
                text.append(line.charAt(i));
            }
        }
        // The key is trimmed and the text is not; a later line with the same key replaces an
        // earlier one.
        texts.put(line.substring(0, split).trim(), text.toString());
    }
}
