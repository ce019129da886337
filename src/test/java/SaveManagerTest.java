/*
 * Checks that saving and loading round-trip every persisted game value and that loading without a
 * save store changes nothing. fill writes a distinct number into each field from a base, record
 * flattens the same fields into one array, and the test compares arrays across a save, an
 * overwrite and a load.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

class SaveManagerTest {

    static int[] record() {
        int[] values = {GameState.saveDay, GameState.coins, GameState.jetpackLevel, GameState.saveMonth,
                GameState.selectedCharacter, GameState.unlocks, GameState.bestDistance, GameState.bestCoins,
                GameState.totalRuns, GameState.totalCoins, GameState.totalTime, GameState.saveYear};
        // Twelve scalars, 14 achievement states, 4 owned runners, 4 run times and one column of
        // the 10 slots make 44 ints, which puts the later blocks at offsets 12, 26, 30 and 34.
        int[] all = new int[values.length + 14 + 4 + 4 + 10];
        System.arraycopy(values, 0, all, 0, values.length);
        System.arraycopy(GameState.achievementStates, 0, all, values.length, 14);
        System.arraycopy(GameState.ownedRunners, 0, all, values.length + 14, 4);
        System.arraycopy(GameState.runTimes, 0, all, values.length + 18, 4);
        for (int i = 0; i < 10; i++) {
            all[values.length + 22 + i] = GameState.slots[i][1];
        }
        return all;
    }

    /**
     * Values never repeat within one base, e.g. fill(100) sets coins to 102 and the first slot to
     * 160, so a field loaded into the wrong place shows up.
     */
    static void fill(int base) {
        GameState.saveDay = base + 1;
        GameState.coins = base + 2;
        GameState.jetpackLevel = base + 3;
        GameState.saveMonth = base + 4;
        GameState.selectedCharacter = base + 5;
        GameState.unlocks = base + 6;
        GameState.bestDistance = base + 7;
        GameState.bestCoins = base + 8;
        GameState.totalRuns = base + 9;
        GameState.totalCoins = base + 10;
        GameState.totalTime = base + 11;
        GameState.saveYear = base + 12;
        for (int i = 0; i < 14; i++) {
            GameState.achievementStates[i] = base + 20 + i;
        }
        for (int i = 0; i < 4; i++) {
            GameState.ownedRunners[i] = base + 40 + i;
            GameState.runTimes[i] = base + 50 + i;
        }
        for (int i = 0; i < 10; i++) {
            GameState.slots[i][1] = base + 60 + i;
        }
    }

    @Test
    void theRecordReadsBackFieldForFieldAndAMissingStoreKeepsTheValues() throws Exception {
        Game.start();
        fill(100);
        int[] saved = record();
        SaveManager.save();
        fill(500);
        SaveManager.load();
        assertArrayEquals(saved, record());
        RecordStore store = RecordStore.openRecordStore("RMS_GLOBALS", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();

        // With the store gone, load must leave the 700-based values in place.
        RecordStore.deleteRecordStore("RMS_GLOBALS");
        fill(700);
        int[] kept = record();
        SaveManager.load();
        assertArrayEquals(kept, record());
    }
}
