/*
 * Checks that an earned achievement lights a red badge on the menu and that its reward is paid
 * only once. A purchase in the shop earns achievement 3. The first left soft key on its page
 * claims the reward; a second press changes nothing, and the page then shows the done icon.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AchievementsTest {

    @Test
    void anEarnedAchievementRaisesTheBadgeAndIsClaimedOnce() {
        Game.start();
        MainScreen menu = Game.toMenu(false);
        // Worked numbers: the 500 coins go on the purchase, and the claim then adds rewards[3] =
        // 100. The coins end at exactly 100 only if both steps happen once.
        GameState.coins = 500;
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        Game.waitFor("the shop", () -> (Integer) Game.get(menu, "state") == 2);
        Game.key(Game.LEFT_SOFT);
        Game.key(Game.RIGHT_SOFT);
        Game.waitFor("the menu", () -> (Integer) Game.get(menu, "state") == 1);
        // The badge pixel sits on the achievements entry, which is entry 2 after this second step
        // to the right.
        Game.key(Game.RIGHT);
        Game.waitFor("the badge on the achievements entry", () -> Game.rgb(140, 210) == 0xFF0000);

        Game.key(Game.FIRE);
        Game.waitFor("the achievements", () -> (Integer) Game.get(menu, "state") == 8);
        for (int i = 0; i < 3; i++) {
            Game.key(Game.RIGHT);
        }
        Game.waitFor("the purchase achievement", () -> (Integer) Game.get(menu, "achIndex") == 3);
        assertTrue(GameState.isAchievementEarned(3));
        Game.key(Game.LEFT_SOFT);
        Game.waitFor("the claim", () -> GameState.isAchievementDone(3) && GameState.coins == 100);
        // A second claim on the same achievement must not pay again, so the coins stay at 100.
        Game.key(Game.LEFT_SOFT);
        Game.key(Game.RIGHT);
        Game.waitFor("the next achievement", () -> (Integer) Game.get(menu, "achIndex") == 4);
        assertEquals(100, GameState.coins);
        Game.key(Game.LEFT);
        // The option's y position is read once, and the done icon is checked at a fixed offset
        // below it.
        int y = (Integer) Game.get(menu, "optionY");
        Game.waitFor("the done icon", () -> Game.rgb(120, y + 6) == 0xFFFFFF);
    }
}
