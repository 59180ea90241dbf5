package app.album;

import javax.microedition.lcdui.Display;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.Phone;

/** The new-guild form's checks, in the order the form makes them. */
public class GuildFormTest {

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	/** The next test class finds the phone as on a new start. */
	@AfterClass
	public static void leaveForm() throws Exception {
		Phone.restart();
	}

	/** Rows from the name down: slogan, approval, fee, "Ảnh đại diện", "Đông ý". */
	private static void send(String name, String slogan, String fee) throws Exception {
		Phone.press(Phone.UP, 5);
		Phone.fill(name);
		Phone.press(Phone.DOWN);
		Phone.fill(slogan);
		Phone.press(Phone.DOWN, 2);
		Phone.fill(fee);
		Phone.press(Phone.DOWN, 2);
		Phone.press(Phone.SELECT);
	}

	@Test
	public void newGuildNeedsNameSloganAndFee() throws Exception {
		final GuildForm form = GuildForm.getInstance();
		Display.getDisplay(AppMain.midlet).callSerially(new Runnable() {
			public void run() {
				form.setGuildInfo(-1, "", "", 0, (byte) 1);
				AppMain.showScreen(form, 1);
			}
		});
		Phone.waitUntil("the guild form", () -> AppMain.currentScreen == form);
		send("", "Bang của những người bạn", "0");
		Phone.closeMessage("Yêu cầu nhập đầy đủ tên và khẩu hiệu của bang");
		send("abc", "Bang của những người bạn", "0");
		Phone.closeMessage("Tên bang phải có ít nhất 6 ký tự và có không quá 100 ký tự");
		send("Rồng Vàng", "short", "0");
		Phone.closeMessage("Khẩu hiệu bang phải có ít nhất 10 ký tự");
		send("Rồng Vàng", "Bang của những người bạn", "abc");
		Phone.closeMessage("Bang phí nhập không hợp lệ");
	}
}
