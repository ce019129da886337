/**
 * Path of the text file for the chosen language, set by the language picker.
 */
final class ResourcePaths {

    /**
     * Changing this makes GameEngine reload its table on the next lookup.
     */
    static String textPath = "/lang/en/text.txt";
}
