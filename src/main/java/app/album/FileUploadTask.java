package app.album;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import vn.com.garvador.bigone.AppMain;

public final class FileUploadTask implements Runnable {
	private final FeedScreen owner;
	private final String url;
	private final String postText;
	private final int posterId;
	private final byte flags;
	/**
	 * url takes the file path, postText the status text, and posterId the id passed as updateId.
	 */
	FileUploadTask(FeedScreen owner, String fileName, String message, int updateId, byte newFlags){
		this.owner = owner;
		this.url = fileName;
		this.postText = message;
		this.posterId = updateId;
		this.flags = newFlags;
	}
	public final void run() {
		FileConnection fc = null;
		InputStream is = null;
		try {
			fc = (FileConnection)Connector.open(url, 1);
			int fileLength = (int)fc.fileSize();
			// Opened before the request goes out, so a file that cannot be read sends nothing.
			is = fc.openInputStream();
			// Same progress formula as an inline image post, with the file size as the body
			// length.
			FileBrowserScreen.getInstance().showProgress(BlogResources.maxTextWidth+13+postText.length()+1+fileLength);
			// The header, the file bytes and the mode byte must be written in this order.
			AppMain.sendRequest(FeedScreen.getInstance(), 62, false,
					new Object[] { new Integer(owner.ownerId), new Integer(posterId), new Byte(flags),
						postText, new Integer(fileLength) });
			FileBrowserScreen.getInstance().copyStream(is, fileLength);// copy
			AppMain.socket.writeBytes(new byte[]{owner.mode});
			is.close();
			fc.close();
		} catch (IOException ex) {
			// the upload stops on I/O errors: the file is closed and the user told
			FileBrowserScreen.uploadFailed(is, fc, ex, owner);
		}
	}
	
}
