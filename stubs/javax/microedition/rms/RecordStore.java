// Stand-in for the J2ME-on-Android bridge: MIDP's RecordStore, kept as one file per store in the
// app's private storage (rms_<name>), so records outlive the activity.
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.midlet.MIDlet;

public class RecordStore {
	private final File file;
	private final Map<Integer, byte[]> records = new LinkedHashMap<Integer, byte[]>();
	private int nextId = 1;
	private boolean open = true;

	private RecordStore(File file) {
		this.file = file;
	}

	private static File fileOf(String name) {
		return new File(MIDlet.DEFAULT_MIDLET.getActivity().getFilesDir(), "rms_" + name);
	}

	/**
	 * Unlike MIDP, which returns the already open instance for a name, each call builds a new
	 * store from its file.
	 */
	public static synchronized RecordStore openRecordStore(String name, boolean createIfNecessary)
			throws RecordStoreException {
		RecordStore store = new RecordStore(fileOf(name));
		if (!store.file.exists()) {
			if (!createIfNecessary) {
				throw new RecordStoreNotFoundException(name);
			}
			store.write();
			return store;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(store.file))) {
			store.nextId = in.readInt();
			for (int count = in.readInt(); count > 0; count--) {
				int id = in.readInt();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				store.records.put(id, data);
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
		return store;
	}

	/**
	 * Deletes the file even while the store is open, where MIDP throws RecordStoreException.
	 */
	public static synchronized void deleteRecordStore(String name) throws RecordStoreException {
		if (!fileOf(name).delete()) {
			throw new RecordStoreNotFoundException(name);
		}
	}

	private void write() throws RecordStoreException {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeInt(nextId);
			out.writeInt(records.size());
			for (Map.Entry<Integer, byte[]> e : records.entrySet()) {
				out.writeInt(e.getKey());
				out.writeInt(e.getValue().length);
				out.write(e.getValue());
			}
		} catch (IOException e) {
			throw new RecordStoreFullException(e.toString());
		}
	}

	private void checkOpen() throws RecordStoreNotOpenException {
		if (!open) {
			throw new RecordStoreNotOpenException(file.getName());
		}
	}

	/**
	 * Filter, comparator and keepUpdated are ignored, unlike MIDP; ids come in insertion order.
	 */
	public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator,
			boolean keepUpdated) throws RecordStoreNotOpenException {
		checkOpen();
		final List<Integer> ids = new ArrayList<Integer>(records.keySet());
		return new RecordEnumeration() {
			private int index = 0;

			public int nextRecordId() throws InvalidRecordIDException {
				if (index >= ids.size()) {
					throw new InvalidRecordIDException("no more records");
				}
				return ids.get(index++);
			}
		};
	}

	public synchronized int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		checkOpen();
		byte[] copy = new byte[numBytes];
		System.arraycopy(data, offset, copy, 0, numBytes);
		records.put(nextId, copy);
		nextId++;
		write();
		return nextId - 1;
	}

	public synchronized void setRecord(int recordId, byte[] data, int offset, int numBytes)
			throws RecordStoreException {
		checkOpen();
		if (!records.containsKey(recordId)) {
			throw new InvalidRecordIDException(String.valueOf(recordId));
		}
		byte[] copy = new byte[numBytes];
		System.arraycopy(data, offset, copy, 0, numBytes);
		records.put(recordId, copy);
		write();
	}

	public byte[] getRecord(int recordId) throws RecordStoreException {
		checkOpen();
		byte[] data = records.get(recordId);
		if (data == null) {
			throw new InvalidRecordIDException(String.valueOf(recordId));
		}
		// An empty record gives an empty array here, where MIDP gives null.
		return data.clone();
	}

	public int getNumRecords() throws RecordStoreNotOpenException {
		checkOpen();
		return records.size();
	}

	public void closeRecordStore() throws RecordStoreNotOpenException {
		checkOpen();
		open = false;
	}
}
