import java.util.Calendar;

/**
 * The player's progress and the state shared by the run, the menus and SaveManager. Every field
 * listed in SaveManager survives a restart.
 */
final class GameState {

    /** Saved: the day the daily state was last stamped (DAY_OF_MONTH, zero-based MONTH, YEAR). */
    static int saveDay;
    static int saveMonth;
    static int saveYear;

    /** Saved: the wallet. */
    static int coins;
    /** Saved: jetpack upgrades bought in the shop, 0 (none) to 5. */
    static int jetpackLevel;
    /** Saved: the runner used in a run, 1 to 3. */
    static int selectedCharacter = 1;
    /** Saved: daily state, cleared when a new day starts. */
    static int unlocks;
    /** Saved: state of each of the 14 achievements: 0 not earned, 1 earned, 2 claimed. */
    static int[] achievementStates = new int[14];
    /** Saved: ownedRunners[i] is nonzero once runner i (1 to 3) is owned; runner 1 is owned from the start. */
    static int[] ownedRunners = {0, 1, 0, 0};
    static int[] runTimes = new int[4];
    static int bestDistance;
    static int bestCoins;
    static int totalRuns;
    static int totalCoins;
    static int totalTime;
    /** Saved in column 1: the daily letters to hunt, kind 60..67 in column 0, column 1 nonzero while not picked up. */
    static int[][] slots = new int[10][2];

    static int newRecord;
    static boolean alertShown;
    /** 1: the next coin or ground piece becomes the jetpack pickup, 2: it has, 0: off. */
    static int jetpackPickup;
    static int bonusTries;
    static int[] counts = new int[1];

    static int jetpackCost = 100;
    /**
     * Must match jetpackCost; every label is the number followed by "x".
     */
    static String jetpackPanel = "100x";
    static int reviveCost;
    static String revivePanel;

    /**
     * Indexed by shop page. Runner 1 is free, and entry 0 is replaced by setJetpackPrice.
     */
    static int[] prices = {0, 0, 2000, 5000};
    static String[] priceLabels = new String[4];
    static String[] rewardLabels = new String[14];
    private static final int[] rewards = {500, 500, 100, 100, 200, 300, 400, 500, 300, 300, 200, 100, 300, 500};
    private static final int[] jetpackPrices = {500, 1000, 2000, 3000, 5000};

    private static boolean running;
    private static int runCoins;
    private static int bonuses;
    private static int revives;
    private static int slidesUnder;

    static {
        for (int i = 0; i < 10; i++) {
            // The kinds cycle through 60..67, so rows 8 and 9 repeat kinds 60 and 61.
            slots[i][0] = 60 + i % 8;
            slots[i][1] = 1;
        }
        for (int i = 0; i < 14; i++) {
            rewardLabels[i] = rewards[i] + "x";
        }
        for (int i = 1; i < 4; i++) {
            priceLabels[i] = prices[i] + "x";
        }
        // Fills page 0's price and label, which the loop above skips. At level 0 that is 500.
        setJetpackPrice();
    }

    /**
     * Starts a run: the revive price and the run's counts begin again; wallet, records and
     * letters stay.
     */
    static void reset() {
        running = true;
        runCoins = 0;
        bonuses = 0;
        jetpackPickup = 0;
        reviveCost = 100;
        revivePanel = reviveCost + "x";
        // Counted when the run starts, so achievement 13 comes with the 50th run.
        if (++totalRuns >= 50 && isPending(13)) {
            award(13);
        }
    }

    static boolean isRunning() {
        return running;
    }

    static void stopRun() {
        running = false;
    }

    /**
     * Counts a coin picked up in the run; the run's coins reach the wallet at game over.
     */
    static void addCoin() {
        // bestCoins follows the running count live rather than at game over.
        if (++runCoins > bestCoins) {
            bestCoins = runCoins;
        }
        // totalCoins spans all runs; achievement 8 comes at 2000.
        if (++totalCoins >= 2000 && isPending(8)) {
            award(8);
        }
    }

    static void payRevive(int n) {
        coins -= n;
    }

    /**
     * Each revive in a run costs twice the one before.
     */
    static void endRevive() {
        // Doubles each time: 100, 200, 400, ...
        reviveCost <<= 1;
        revivePanel = reviveCost + "x";
    }

    static void onRevive() {
        // reset() never clears revives, so the five revives may span several runs. Once 9 is
        // earned, revives stops counting.
        if (isPending(9) && ++revives >= 5) {
            award(9);
        }
    }

    /**
     * A slide under a high obstacle has ended: it counts as a bonus.
     */
    static void clearBonus() {
        bonuses++;
        // slidesUnder is not cleared by reset() either, so ten slides may span runs.
        if (isPending(12) && ++slidesUnder >= 10) {
            award(12);
        }
    }

    static boolean hasBonus() {
        return bonuses > 0;
    }

    static String bonusText() {
        return bonuses > 0 ? bonuses + "x" : "";
    }

    /**
     * Page 0 is the jetpack, unlocked at its top level; pages 1 to 3 are the runners.
     */
    static boolean isUnlocked(int i) {
        return i == 0 ? jetpackLevel >= 5 : ownedRunners[i] != 0;
    }

    static boolean isSelected(int i) {
        // The jetpack page counts as selected as soon as it is unlocked.
        return i == 0 ? isUnlocked(0) : selectedCharacter == i;
    }

    static boolean canSelect(int i) {
        // The jetpack page is never selectable.
        return i != 0 && isUnlocked(i);
    }

    static void unlockCharacter(int i) {
        ownedRunners[i] = 1;
    }

    static void upgradeJetpack() {
        jetpackLevel++;
        setJetpackPrice();
    }

    /**
     * The jetpack page's price follows the level: set at start, after a load and on each upgrade.
     */
    static void setJetpackPrice() {
        // The level is clamped to 4 so level 5 stays inside the five-entry table. Level 2 gives
        // 2000.
        prices[0] = jetpackPrices[jetpackLevel < 5 ? jetpackLevel : 4];
        priceLabels[0] = prices[0] + "x";
    }

    static void recordPurchase(int price) {
        // The price is ignored; any purchase earns achievement 3.
        if (isPending(3)) {
            award(3);
        }
    }

    static boolean isPending(int id) {
        return achievementStates[id] == 0;
    }

    static void award(int id) {
        achievementStates[id] = 1;
        // Nothing here clears alertShown.
        alertShown = true;
    }

    static boolean hasNewAchievement() {
        for (int i = 0; i < 14; i++) {
            if (achievementStates[i] == 1) {
                return true;
            }
        }
        return false;
    }

    static boolean isAchievementEarned(int i) {
        return achievementStates[i] == 1;
    }

    static boolean isAchievementDone(int i) {
        return achievementStates[i] == 2;
    }

    /**
     * Pays an earned achievement's reward, once.
     */
    static void claimAchievement(int i) {
        // Only state 1 pays, so a second claim changes nothing.
        if (achievementStates[i] == 1) {
            achievementStates[i] = 2;
            coins += rewards[i];
        }
    }

    /**
     * A new day: the letters are hunted again, the daily state clears and today is stamped.
     */
    static void resetProgress() {
        // Column 0 keeps its kinds; only the picked-up flags come back.
        for (int i = 0; i < 10; i++) {
            slots[i][1] = 1;
        }
        unlocks = 0;
        Calendar calendar = Calendar.getInstance();
        saveDay = calendar.get(Calendar.DAY_OF_MONTH);
        // MONTH is zero-based, matching the saved stamp.
        saveMonth = calendar.get(Calendar.MONTH);
        saveYear = calendar.get(Calendar.YEAR);
    }
}
