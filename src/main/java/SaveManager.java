/*
 * Persists the game's progress in a single record of the RMS_GLOBALS record store, written as a
 * flat run of ints taken from GameState fields. save opens or creates the store and then
 * overwrites the record or adds it. load reads the ints back into GameState in the same order and
 * then calls GameState.setJetpackPrice. Both methods swallow every exception, so a failure leaves
 * the stored or in-memory values as they were when it happened.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveManager {
    
    /**
     * Shared by save and load, which each open it and close it again; it is not held open between
     * calls.
     */
    private static RecordStore recordStore;
    
    static {
        recordStore = null;
    }
    
    
    static void save() {
        System.out.println("ukladame");
        
        String RMS_GLOBALS = "RMS_GLOBALS";
        // The one record is replaced in place, so a save that fails leaves the last one.
        try {
            recordStore = RecordStore.openRecordStore(RMS_GLOBALS, true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // Layout: 6 ints, 14 achievement states, 4 ownedRunners, 4 runTimes, 6 totals and 10
            // slot values, which is 44 ints or 176 bytes. load must read them in this same order.
            dataOutputStream.writeInt(GameState.saveDay);
            
            dataOutputStream.writeInt(GameState.coins);
            dataOutputStream.writeInt(GameState.jetpackLevel);
            dataOutputStream.writeInt(GameState.saveMonth);

            dataOutputStream.writeInt(GameState.selectedCharacter);                        

            dataOutputStream.writeInt(GameState.unlocks);  
           
            for (int i = 0; i < 14; i++) {
                dataOutputStream.writeInt(GameState.achievementStates[i]);
            }
            
            for (int i = 0; i < 4; i++) {
                dataOutputStream.writeInt(GameState.ownedRunners[i]);
            }

            for (int i = 0; i < 4; i++) {
                dataOutputStream.writeInt(GameState.runTimes[i]);
            }

            dataOutputStream.writeInt(GameState.bestDistance);
            dataOutputStream.writeInt(GameState.bestCoins);
            dataOutputStream.writeInt(GameState.totalRuns);
            dataOutputStream.writeInt(GameState.totalCoins);
            dataOutputStream.writeInt(GameState.totalTime);
            dataOutputStream.writeInt(GameState.saveYear);
            
            for (int i = 0; i < 10; i++) {
                // Only column 1 of each of the first 10 slots is stored.
                dataOutputStream.writeInt(GameState.slots[i][1]);
            }

            byte[] record = byteArrayOutputStream.toByteArray();
            // The first record id returned by the enumeration is the one overwritten; if there are
            // no records yet, one is added.
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(recordStore.enumerateRecords(null, null, false).nextRecordId(), record, 0, record.length);
            } else {
                recordStore.addRecord(record, 0, record.length);
            }
            recordStore.closeRecordStore();
           
        }
        catch (Exception ex) {}
        finally {
           try {
                // This closes the store when an exception skipped the close above; after a normal
                // close, any exception from this second call is ignored.
                if (recordStore != null) recordStore.closeRecordStore();
            }
            catch (Exception ex) {}
        }
    }
    
    static void load() {
        System.out.println("loadujeme");
         String RMS_GLOBALS = "RMS_GLOBALS";
        
        try {
            // Opening with false fails when nothing has been saved yet, which leaves every
            // GameState field at its current value.
            recordStore = RecordStore.openRecordStore(RMS_GLOBALS, false);
            int nextRecordId = recordStore.enumerateRecords(null, null, false).nextRecordId();
            byte[] array = recordStore.getRecord(nextRecordId);
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
            // A record shorter than 176 bytes makes a readInt throw partway through: the fields
            // read so far keep their new values, the rest stay unchanged and setJetpackPrice is
            // skipped.
            GameState.saveDay = dataInputStream.readInt();
            
            GameState.coins = dataInputStream.readInt();
            GameState.jetpackLevel = dataInputStream.readInt();
            GameState.saveMonth = dataInputStream.readInt();
            
            GameState.selectedCharacter = dataInputStream.readInt();      
            
            GameState.unlocks = dataInputStream.readInt();                    
                        
        
           for (int i = 0; i < 14; i++) {
                GameState.achievementStates[i] = dataInputStream.readInt();
            }
            
            for (int i = 0; i < 4; i++) {
                GameState.ownedRunners[i] = dataInputStream.readInt();
            }

            for (int i = 0; i < 4; i++) {
                GameState.runTimes[i] = dataInputStream.readInt();
            }

            GameState.bestDistance = dataInputStream.readInt();
            GameState.bestCoins = dataInputStream.readInt();
            GameState.totalRuns = dataInputStream.readInt();
            GameState.totalCoins = dataInputStream.readInt();
            GameState.totalTime = dataInputStream.readInt();         
            GameState.saveYear = dataInputStream.readInt();         
            
            for (int i = 0; i < 10; i++) {
                GameState.slots[i][1] = dataInputStream.readInt();
            }        
            GameState.setJetpackPrice();
          
            recordStore.closeRecordStore();
        }
        catch (Exception ex) {}
        finally {
            try {
                if (recordStore != null) recordStore.closeRecordStore();
            }
            catch (Exception ex2) {}
        }

    }
    
    private static void deleteStorage() {
        String RMS_GLOBALS = "RMS_GLOBALS";
        try {
            // This removes the whole store, so the next load finds nothing and the next save
            // creates it again; failures are ignored.
            RecordStore.deleteRecordStore(RMS_GLOBALS);
        }
        catch (Exception ex) {}
    }
    
}
