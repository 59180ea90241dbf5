package app.album;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import vn.com.garvador.bigone.AppMain;

/**
 * Sends a guild (request 113) with the image file chosen in the file browser: the request, whose
 * last field is the file length, then the file bytes, then the fee, in that order on the socket.
 */
public final class ImageUploader implements Runnable {
	private final GuildForm form;
	private final String name;
	private final String slogan;
	private final byte role;
	private final int fee;

	/** name and slogan are "" when they were not edited, as GuildForm sends them. */
	ImageUploader(GuildForm form, String name, String slogan, byte role, int fee) {
		this.form = form;
		this.name = name;
		this.slogan = slogan;
		this.role = role;
		this.fee = fee;
	}

	public final void run() {
		FileConnection file = null;
		InputStream in = null;
		try {
			file = (FileConnection) Connector.open(GuildForm.getImageUrl(form), 1);
			int fileLength = (int) file.fileSize();
			// Opened before the request goes out, so a file that cannot be read sends nothing.
			in = file.openInputStream();
			// Same progress total as GuildForm uses for a photo from the camera.
			FileBrowserScreen.getInstance().showProgress(fileLength + BlogResources.maxTextWidth
					+ name.length() + slogan.length() + 9 + 4);
			AppMain.sendRequest(form, 113, false, new Object[] {new Integer(form.guildId), name, slogan,
					new Byte(role), new Integer(fileLength)});
			FileBrowserScreen.copyStream(in, fileLength);
			AppMain.socket.writeBytes(Bounds.toBytes(fee));
			in.close();
			file.close();
			// Sent: a later submit without a new image sends none.
			GuildForm.clearImageUrl(form, null);
		} catch (IOException e) {
			FileBrowserScreen.uploadFailed(in, file, e, form);
		}
	}
}
