import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * StoreUtil wraps one record store (RMS) at a time. Each record holds
 * one string: the saved game, or one game's score.
 */
public class StoreUtil {

    /** The open record store, null while none is open */
    private RecordStore recordStore;

    /**
     * Opens the named store, creating it when it doesn't exist.
     * @param name store name
     */
    public void openStore(String name) {
        try {
            recordStore = RecordStore.openRecordStore(name, true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a record holding the text.
     * @param text text to store
     */
    public void addRecord(String text) {
        try {
            byte[] data = text.getBytes();
            recordStore.addRecord(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every record in the order it was added.
     * @return the records as Strings, empty when there are none
     */
    public Vector readRecords() {
        Vector records = new Vector();
        try {
            for (int id = 1; id < recordStore.getNextRecordID(); id++) {
                try {
                    records.addElement(new String(recordStore.getRecord(id)));
                } catch (InvalidRecordIDException e) {
                    // a deleted record leaves a gap in the ids
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Reads the score records, highest score first.
     * @return the scores as Strings, empty when there are none
     */
    public Vector readScoreRecords() {
        Vector scores = readRecords();
        // insertion sort, highest first
        for (int i = 1; i < scores.size(); i++) {
            Object score = scores.elementAt(i);
            int value = Integer.parseInt(score.toString());
            int j = i;
            while (j > 0 && Integer.parseInt(scores.elementAt(j - 1).toString()) < value) {
                scores.setElementAt(scores.elementAt(j - 1), j);
                j--;
            }
            scores.setElementAt(score, j);
        }
        return scores;
    }

    /**
     * Closes the open store.
     */
    public void closeStore() {
        try {
            if (recordStore != null) {
                recordStore.closeRecordStore();
                recordStore = null;
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the named store; does nothing when it doesn't exist.
     * @param name store name
     */
    public static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreNotFoundException e) {
            // nothing to delete
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
