/*
 * Walks the shop through its pages by key presses and checks purchases against the wallet: 499
 * coins buys nothing, 2100 buys runner 2 for 2000, 500 buys one jetpack level and moves its label
 * to the next price, and the bought runner is then used in a run.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class ShopTest {

    /**
     * Presses a key and waits until the shop shows the given page, so the next key acts on that
     * page.
     */
    static void page(MainScreen shop, int key, int page) {
        Game.key(key);
        Game.waitFor("page " + page, () -> (Integer) Game.get(shop, "levelIndex") == page);
    }

    @Test
    void theShopSellsWhenCoinsSufficeAndSelectsAnOwnedRunner() {
        Game.start();
        MainScreen shop = Game.toMenu(false);
        GameState.coins = 499;
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        Game.waitFor("the shop", () -> (Integer) Game.get(shop, "state") == 2);
        Game.key(Game.LEFT_SOFT);
        page(shop, Game.RIGHT, 1);
        page(shop, Game.RIGHT, 2);
        Game.key(Game.LEFT_SOFT);
        page(shop, Game.LEFT, 1);
        assertEquals(0, GameState.jetpackLevel);
        assertFalse(GameState.isUnlocked(2));
        // Failed buys on pages 0 and 2 leave level, unlock and wallet untouched.
        assertEquals(499, GameState.coins);

        GameState.coins = 2100;
        page(shop, Game.RIGHT, 2);
        Game.key(Game.LEFT_SOFT);
        Game.waitFor("runner 2 bought", () -> GameState.isUnlocked(2));
        assertEquals(100, GameState.coins);
        Game.key(Game.LEFT_SOFT);
        Game.waitFor("runner 2 selected", () -> GameState.selectedCharacter == 2);

        GameState.coins = 500;
        page(shop, Game.LEFT, 1);
        page(shop, Game.LEFT, 0);
        Game.key(Game.LEFT_SOFT);
        Game.waitFor("a jetpack level at the next price", () -> GameState.jetpackLevel == 1 && "1000x".equals(GameState.priceLabels[0]));
        assertEquals(0, GameState.coins);

        Game.key(Game.RIGHT_SOFT);
        Game.waitFor("the menu", () -> (Integer) Game.get(shop, "state") == 1);
        Game.key(Game.LEFT);
        Game.waitFor("the first entry", () -> (Integer) Game.get(shop, "menuIndex") == 0);
        Game.startRun();
        // The runner pixel now shows runner 2's colour.
        Game.waitFor("the run with runner 2", () -> Game.rgb(16, 280) == 0x28A0DC);
    }
}
