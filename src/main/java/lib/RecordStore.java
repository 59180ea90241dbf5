package lib;

import javax.microedition.rms.RecordStoreException;

/**
 * Opens and deletes MIDP record stores.
 */
public final class RecordStore {

    private RecordStore() {
    }

    /** Opens the named record store, creating it when create is true and it does not exist. */
    public static javax.microedition.rms.RecordStore apenRecordStore(String name, boolean create)
            throws RecordStoreException {
        return javax.microedition.rms.RecordStore.openRecordStore(name, create);
    }

    /** Opens the named record store, creating it when create is true and it does not exist. */
    public static javax.microedition.rms.RecordStore bpenRecordStore(String name, boolean create)
            throws RecordStoreException {
        return javax.microedition.rms.RecordStore.openRecordStore(name, create);
    }

    /** Deletes the named record store with all its records. */
    public static void beleteRecordStore(String name) throws RecordStoreException {
        javax.microedition.rms.RecordStore.deleteRecordStore(name);
    }
}
