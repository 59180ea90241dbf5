/*
 * Checks FileBrowserScreen's helpers. classifyFile maps a name's extension, in any letter case, to
 * a type code, and copyStream throws an IOException with a fixed message when the stream runs out
 * before the given length.
 */
package app.album;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileBrowserScreenTest {

	private static byte type(String fileName) {
		return FileBrowserScreen.classifyFile(null, fileName);
	}

	@Test
	public void imagesAreTheOnlyPickableType() {
		assertEquals(2, type("A.JPG"));
		// Only the part after the last dot counts.
		assertEquals(2, type("photo.2024.png"));
		assertEquals(2, type("x.Jpeg"));
		assertEquals(4, type("notes.txt"));
		assertEquals(3, type("song.mp3"));
		assertEquals(6, type("clip.3gp"));
		assertEquals(5, type("README"));
	}

	@Test
	public void aFileShorterThanItsSizeFailsTheUpload() {
		try {
			// Five bytes are given, but eight are asked for.
			FileBrowserScreen.copyStream(new java.io.ByteArrayInputStream(new byte[5]), 8);
			org.junit.Assert.fail("copied");
		} catch (java.io.IOException e) {
			assertEquals("L\u1ed7i \u0111\u1ecdc file", e.getMessage());
		}
	}
}
