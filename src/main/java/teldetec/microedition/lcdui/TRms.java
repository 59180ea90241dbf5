package teldetec.microedition.lcdui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class TRms {
	public TRms() {
	}

	/**
	 * Writes firstStart and then text as record 1 of store storeName, creating the store if needed.
	 * Every failure is caught, so the caller gets no signal that nothing was written.
	 */
	public void save(String storeName, String text, boolean firstStart) {

		RecordStore rmsStore = null;

		try {

			rmsStore = RecordStore.openRecordStore(storeName, true);
		}

		catch (RecordStoreException e) {

		}

		if (rmsStore != null) {

			byte[] outbyte = null;

			try {

				ByteArrayOutputStream outByteStream = new ByteArrayOutputStream();

				DataOutputStream out = new DataOutputStream(outByteStream);

				out.writeBoolean(firstStart);

				// writeUTF accepts at most 65535 encoded bytes. A longer string throws, lands in
				// the last catch, and nothing is written.
				out.writeUTF(text);

				out.flush();

				outbyte = outByteStream.toByteArray();

				out.close();

				// outbyte is assigned before setRecord can throw, so the add path below always has
				// the bytes. On a fresh store, setRecord fails because record 1 does not exist.
				rmsStore.setRecord(1, outbyte, 0, outbyte.length);
			}

			catch (InvalidRecordIDException iid) {
				// The first record does not exist yet, so create it
				try {
					rmsStore.addRecord(outbyte, 0, outbyte.length);
				}

				catch (RecordStoreException re) {

				}

			}

			catch (Exception e) {

			}
		}

		if (rmsStore != null) {
			try {
				rmsStore.closeRecordStore();
				rmsStore = null;
			}

			catch (RecordStoreException re) {

			}
		}
	}

	/**
	 * The read order, a boolean then a UTF string, must match what save writes. Returns null when
	 * the store is empty or cannot be opened, or when record 1 cannot be parsed.
	 */
	public String read(String storeName, boolean firstStart) {

		String text = null;

		RecordStore rmsStore = null;

		try {

			rmsStore = RecordStore.openRecordStore(storeName, true);
		}

		catch (RecordStoreException e) {
		}

		try {

			if (rmsStore != null && rmsStore.getNumRecords() != 0) {
				DataInputStream in = new DataInputStream(
						new ByteArrayInputStream(rmsStore.getRecord(1)));

				firstStart = in.readBoolean();

				text = in.readUTF();

				in.close();

			}

		}

		catch (Exception e) {

			text = null;
		}

		// An open store cannot be deleted (the wipe of local data), so it is closed again.
		try {
			if (rmsStore != null) {
				rmsStore.closeRecordStore();
			}
		} catch (Exception e) {
		}

		return text;
	}

	/**
	 * Stores value as decimal text. An empty store gets a record added and then set to the same
	 * bytes.
	 */
	public void savein(String storeName, int value) {
		byte[] bytes = String.valueOf(value).getBytes();
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, true);

			if (rs.getNumRecords() < 1) {
				rs.addRecord(bytes, 0, bytes.length);
			}
			rs.setRecord(1, bytes, 0, bytes.length);
			rs.closeRecordStore();
		} catch (Exception ex) {
			// A failed add or set leaves the store open: it is closed here
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (Exception e) {
			}
		}
	}

	public int getin(String storeName, int value) {
		RecordStore rs = null;
		try {
			// Opens without creating the store. A missing store, a missing record or non-numeric
			// text all lead to a result of 0.
			rs = RecordStore.openRecordStore(storeName, false);
			byte[] s = rs.getRecord(1);
			value = Integer.parseInt(new String(s));
			rs.closeRecordStore();
		} catch (Exception e) {
			value = 0;
			// A store without record 1 or with non-numeric text is open here: it is closed
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (Exception ex) {
			}
		}
		rs = null;
		return value;
	}
}
