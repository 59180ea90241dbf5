package app.album;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import vn.com.garvador.bigone.AppMain;

/**
 * Saves a photo on the phone ("Lưu ảnh"): writes the bytes of data from offset to the end into
 * the file at path, a file:/// URL, creating the file or replacing what it held.
 */
public final class DownloadTask implements Runnable {
	private final String path;
	private final byte[] data;
	private final int offset;

	DownloadTask(String path, byte[] data, int offset) {
		this.path = path;
		this.data = data;
		this.offset = offset;
	}

	public final void run() {
		try {
			FileConnection file = (FileConnection) Connector.open(path, 3);
			try {
				if (file.exists()) {
					file.truncate(0);
				} else {
					file.create();
				}
				OutputStream out = file.openOutputStream();
				try {
					out.write(data, offset, data.length - offset);
				} finally {
					out.close();
				}
			} finally {
				file.close();
			}
		} catch (IOException e) {
			AppMain.showMessage(-1, e.getMessage(), AppMain.currentScreen);
		}
	}
}
