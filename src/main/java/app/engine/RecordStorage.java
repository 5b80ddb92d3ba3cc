/*
 * Stores byte arrays under string keys in one RMS record store, with one record per key. Lookups
 * scan every record and compare the stored key prefix, so the cost of save and read grows with the
 * record count. save and read each close the store in finally, so one instance serves one call and
 * the next call needs a fresh instance from open.
 */
package app.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

// Each record starts with its key written as UTF, followed by the stored bytes.
public final class RecordStorage {
    private RecordStore store;

    /**
     * Creates the store if missing, with private authorisation and no writes from other suites.
     */
    private RecordStorage(String name) throws RecordStoreException {
        this.store = RecordStore.openRecordStore(name, true, 0, false);
    }

    /**
     * Returns null instead of throwing when the store cannot be opened, so callers must check the
     * result.
     */
    public static final RecordStorage open(String name) {
        RecordStorage storage = null;

        try {
            storage = new RecordStorage(name);
        } catch (RecordStoreFullException e) {
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
        }

        return storage;
    }

    /**
     * Overwrites the record already holding this key, or else adds one; the store is closed even
     * when writing fails, and the RMS exception reaches the caller.
     */
    public final void save(String key, byte[] value) throws RecordStoreException {
        int recordId = this.findRecordId(key);
        byte[] record = encode(key, value);
        try {
            if (recordId == -1) {
                this.store.addRecord(record, 0, record.length);
            } else {
                this.store.setRecord(recordId, record, 0, record.length);
            }
        } finally {
            this.close();
        }
    }

    private void close() {
        try {
            this.store.closeRecordStore();
        } catch (Exception e) {
        }

    }

    /**
     * Returns the key in writeUTF form (a two-byte length, then modified UTF-8) followed by the
     * value bytes, or null if writing fails.
     */
    private static byte[] encode(String key, byte[] value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(bytes);

        try {
            output.writeUTF(key);
            output.write(value);
            output.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                bytes.close();
                output.close();
            } catch (IOException e) {
            }

        }
    }

    /**
     * Skips the key so the returned stream starts at the stored value; it reads from the record's
     * byte array, so it stays usable after the store closes.
     */
    private static DataInputStream decode(byte[] record) {
        ByteArrayInputStream bytes = new ByteArrayInputStream(record);
        DataInputStream input = new DataInputStream(bytes);

        try {
            input.readUTF();
            return input;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns null when the key is absent or the record cannot be read, closing the store on every
     * path.
     */
    public final DataInputStream read(String key) {
        int recordId;
        if ((recordId = this.findRecordId(key)) == -1) {
            this.close();
            return null;
        }

        try {
            return decode(this.store.getRecord(recordId));
        } catch (Exception e) {
            return null;
        } finally {
            this.close();
        }
    }

    /**
     * Walks all records with no filter or ordering and returns the first id whose key matches, or
     * -1 when none does or a read fails; the enumeration is destroyed either way.
     */
    private final int findRecordId(String key) {
        RecordEnumeration records = null;

        try {
            int count = (records = this.store.enumerateRecords(null, null, false)).numRecords();

            for(int index = 1; index <= count; ++index) {
                int id = records.nextRecordId();
                byte[] record = this.store.getRecord(id);
                ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                String storedKey;
                if ((storedKey = new DataInputStream(bytes).readUTF()) != null && storedKey.equals(key)) {
                    return id;
                }
            }

            return -1;
        } catch (Exception e) {
        } finally {
            if (records != null) {
                records.destroy();
            }
        }

        return -1;
    }
}
