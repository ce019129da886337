/**
 * The player's music setting, chosen on the music prompt and toggled from the main menu.
 */
final class Settings {

    static boolean soundOn = true;

    /**
     * Nothing stores the setting, so every start begins with the default.
     */
    static void load() {
        // Overrides any earlier value, including a choice already made.
        soundOn = true;
    }
}
