/*
 * Keeps downloaded images as Packet2 entries matched by image id and type, with payloads holding a
 * header followed by encoded image bytes. findEntry looks in memory first, then, for persistent
 * types, in the BIGONE_CACHE record store; otherwise it adds an entry with no payload and sends a
 * download request sized by getSize. storeEntry fills that entry when the data arrives and appends
 * persistent types to the record store. getImage and loadImage decode payloads and, on a decode
 * failure, drop the entry and delete the whole store. evictUnused and ensureFreeMemory discard
 * loaded entries whose id is not held in AppMain.slots.
 */
package app.album;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.GameSocket;

/**
 * Client-side image cache that manages downloaded photos and thumbnails.
 *
 * <p>Images are stored as {@link Packet2} entries in an in-memory
 * {@link Vector}; some image types are also kept in a persistent
 * record store for reload across sessions.
 */
public final class ImageCache {

    private static ImageCache instance;
    /**
     * Holds both loaded entries and payload-less entries that mark downloads already requested.
     */
    private Vector entries= new Vector();

    static {
        Static.regClass(36);
        cinitclone();
    }

	public static ImageCache getInstance() {
		if (instance == null) {
			instance= new ImageCache();
		}
		return instance;
	}
	public static void resetInstance() { instance = null; }
    /**
     * Gives the pixel size sent with a download request; types not listed, such as 6 or 9, give 0
     * by 0. For example, type 4 on a 240 by 320 canvas gives 240 by 280.
     */
    public static short[] getSize(byte imageType) {
        short width= 0;
        short height= 0;
        switch (imageType) {
            case 1:
                width= (short)BlogResources.scaledMarginX; height= (short)BlogResources.scaledMarginX;
                break;
            case 2:
            	width= 40; height= 40;
            	break;
            case 3:
            	width= (short)BlogResources.scaledSpacing; height= (short)BlogResources.scaledSpacing;
            	break;
            case 4:
                width= (short)AppMain.canvas.getWidth();
                height= (short)(AppMain.canvas.getHeight() - 40);
                break;
            case 5:
                width= (short)BlogResources.quarterWidth; height= (short)BlogResources.quarterWidth;
                break;
            case 7:
            	width= (short)BlogResources.scaledMarginY; height= (short)BlogResources.scaledMarginY;
            	break;
            case 8:
            	width= (short)BlogResources.halfWidth; height= (short)BlogResources.halfWidth;
            	break;
            case 10:
            	width= (short)BlogResources.scaledMarginX; height= (short)BlogResources.scaledMarginX;
            	break;
            case 13:
            	width= 40; height= 40;
            	break;
            case 14:
            	width= (short)BlogResources.scaledMarginX; height= (short)BlogResources.scaledMarginX;
            	break;
            case 15:
            	width= 400; height= 400;
            	break;
            default:
            	break;
        }

        return new short[]{ width, height };
    }
    public final void clearEntries() {
        entries.removeAllElements();
    }




    /**
     * Removes only the first entry whose id and type match.
     */
    public final void removeEntry(int size, byte kind) {
    	int max= entries.size();
    	for (int i= 0; i < max; ++i) {
    		Packet2 entry= (Packet2) entries.elementAt(i);
    		if (Packet2.getSize(entry) == size && Packet2.getKind(entry) == kind) {
    			entries.removeElementAt(i);
    			break;
    		}
    	}
    }

     /**
      * Returns null for a null entry or a decode failure; after a failure the store is deleted, so
      * persisted images must be fetched again.
      */
     public final Image loadImage(Packet2 entry) {
     	Image img= null;
    	try {
            if (entry != null) {
            	// image bytes follow a 13-byte header
            	img= Image.createImage(entry.payload, 13, entry.payload.length-13);
            }
    	} catch (Exception e) {
    		removeEntry(Packet2.getSize(entry), Packet2.getKind(entry));
			try { RecordStore.deleteRecordStore("BIGONE_CACHE");
			} catch (RecordStoreException e2) {
				e2.printStackTrace();
			}
    	}
        return img;
    }
     /**
      * Returns the loaded image or {@code null} if not yet available
      * (a download is triggered automatically).
      */
     public final Image getImage(int imageId, byte imageType) {
     	Image img=null;
    	Packet2 entry= findEntry(imageId, imageType);

        // A null result from findEntry means the image is pending or has just been requested.
        if (entry != null) {
	    	try {
	            img= Image.createImage(entry.payload, 13, entry.payload.length-13);
	    	} catch (Exception e) {
	    		removeEntry(Packet2.getSize(entry), Packet2.getKind(entry));
				try { RecordStore.deleteRecordStore("BIGONE_CACHE");
				} catch (RecordStoreException e2) {
					e2.printStackTrace();
				}
	    	}
        }
        return img;
    }

     /**
      * Looks up an entry by ID and type.
      * If not found, queues a download request and returns null.
      */
	public final Packet2 findEntry(int imageId, byte imageType) {
		Packet2 entry= null;
		int max= entries.size();
		for (int i= 0; i < max; ++i) {
			entry= (Packet2) entries.elementAt(i);
			if (Packet2.getSize(entry) == imageId && Packet2.getKind(entry) == imageType) {
				// A matching entry without a payload means a request is pending, so null is
				// returned without sending another request while that entry remains.
				return (entry.payload != null ? entry : null);
			}
		}

        // Try loading from persistent record store
		if (isPersistent(imageType)) {

            // loadFromStore also adds what it finds to the in-memory list, so later lookups stop
            // at the loop above.
            entry= loadFromStore(imageId, imageType);
    		if (entry != null && entry.payload!=null) {
    			return entry;
    		}
        }

        // Adding the empty entry before sending makes repeated lookups during painting hit the
        // pending branch instead of sending duplicate requests.
        entry= new Packet2(this, imageId, imageType, (short) 0, (short) 0, null);
        entries.addElement(entry);

        short size[] = ImageCache.getSize(imageType);

        GameSocket socket= AppMain.socket;
        synchronized (AppMain.sendLock) {
            socket.sendPacket(GuildData.createImageRequest(imageId, imageType, size[0], size[1]));
        }
		return null;
	}
	/**
	 * Width and height go into the entry's code and count fields; with no matching entry, only the
	 * store is written, and only for persistent types.
	 */
	public final void storeEntry(int imageId, byte imageType, short width, short height, byte[] data) {
		// Update in-memory entry if present
		int max= entries.size();
		for (int i= 0; i < max; ++i) {
			Packet2 entry= (Packet2) entries.elementAt(i);
			if (Packet2.getSize(entry) == imageId && Packet2.getKind(entry) == imageType) {
                entry.code= width;
                entry.count= height;
                entry.payload= data;
				break;
			}
		}
        // Persist to record store
        if (!isPersistent(imageType)) return;

        RecordStore store= null;
        try {
            store= RecordStore.openRecordStore("BIGONE_CACHE", true);
            // loadFromStore reads an int id, a byte type and two shorts from the start of each
            // record, so the data must begin with those fields to be found again. It is appended
            // only if the store reports more free bytes than its length. Each call adds a new
            // record, and the first match wins on reading. Exceptions are swallowed and the store
            // is closed in every case.
            if (data != null) {
            	int freeSize= store.getSizeAvailable();
                if (freeSize > data.length) {
                    store.addRecord(data, 0, data.length);
                }
            }
        } catch (Exception e) {
        } finally {
            try { if (store != null) store.closeRecordStore(); } catch (Exception e) {}
        }
    }
	public final void evictUnused() {
	    int i= 0;
	    // The index only advances when an entry is kept, because a removal shifts later entries
	    // down.
	    while (entries.size() > i) {
	        Packet2 entry= (Packet2) entries.elementAt(i);
	        if (isEvictable(entry)) {
	            entries.removeElementAt(i);
	        } else { i++;
	        }
	    }
	    System.gc();
	}
	/**
	 * Evicts cached entries while {@code needed} plus a 51200-byte reserve
	 * exceeds the free memory; always returns {@code true}.
	 */
	public final boolean ensureFreeMemory(int needed) {
		Runtime rt= Runtime.getRuntime();
		System.gc();
		// For example, needing 30000 bytes with 60000 free gives 21200 bytes to release; with
		// 90000 free the result is negative and nothing is evicted.
		int toFree= needed - (int) rt.freeMemory() + 51200;
		if (toFree > 0) {
			int index= 0;
			int freed= 0;
		    // The loop stops once the removed payload lengths reach toFree or the list is
		    // exhausted; those lengths only estimate the memory the collector can reclaim.
		    while (freed < toFree & (entries.size() > index)) {

		        Packet2 entry= (Packet2) entries.elementAt(index);
		        if (isEvictable(entry)) {
		         freed += entry.payload.length;
		         entries.removeElementAt(index);

		     } else { index++;
		     }
    		}
			rt.freeMemory();
			System.gc();
		}
		return true;
	}


	// Image types that are also kept in the persistent record store
	private static boolean isPersistent(byte kind) {
		switch (kind) {
		case 7:
		case 9:
		case 13:
		case 14:
			return true;
		default:
			return false;
		}
	}
	// Loaded entries can be evicted unless one of the reserved images uses them
	private static boolean isEvictable(Packet2 entry) {
		// Entries without a payload are never evicted, so a pending download keeps its marker.
		if(entry.payload==null)
			return false;
		for (int i=0; i<AppMain.slots.length; i++) {
			// Slots are compared by id only, so a reserved id protects every type stored under it.
			if(AppMain.slots[i].imageId == Packet2.getSize(entry))
				return false;
		}
		return true;
	}


	private Packet2 loadFromStore(int size, byte kind) {
		RecordStore store= null;
        try {
            store= RecordStore.openRecordStore("BIGONE_CACHE", true);
	    	int numRecords= store.getNumRecords();

	    	// Record ids 1 through getNumRecords() are read in order; any exception, such as a
	    	// missing id, ends the scan and is treated as a miss.
	    	for (int i= 0; i < numRecords; ++i) {
	    		byte[] rec= store.getRecord(i+1);

                ByteArrayInputStream bais= new ByteArrayInputStream(rec);
                DataInputStream dis = new DataInputStream(bais);

                int storedId= dis.readInt();

                byte type= dis.readByte();
                if (storedId!= size || type!=kind) {
                	continue;
                }

	            short width= dis.readShort();
	            short height= dis.readShort();

                // The whole record, header included, becomes the payload, so decoding starts at an
                // offset.
                Packet2 entry= new Packet2(this, size, kind, width, height, rec);
                entries.addElement(entry);

                return entry;
	    	}
        } catch (Exception e) {
            // a failed read is treated as a cache miss
        } finally {
            try { if (store != null) store.closeRecordStore(); } catch (Exception e) {}
        }

		return null;
	}

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }

}
