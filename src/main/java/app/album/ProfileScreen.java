/*
 * The account screen is a single shared instance that lists a user header and menu rows for one
 * target account. init rebuilds that list. onSelect then acts on the chosen row: it opens another
 * screen, registers this screen as that screen's return point, and either sends a numbered request
 * carrying targetId or shows a dialog directly. setReturnScreen records every return screen in
 * pending, and getArgs/resume pack and replay a request for the same account. The static block
 * registers index 0 with Static, whose clears(0) calls clears here and drops the instance.
 */
package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;
import vn.com.garvador.bigone.PersonalInfoScreen;

public final class ProfileScreen extends BaseScreen {
	private String userName;
	private int role;
	/** Who may see this account, level 1..4 as PrivacySettingScreen (category 4) sets it. */
	private byte privacy;
	private ItemList tabBar;
	private Vector entries;
	private Vector pending;
	private static ProfileScreen instance;

	static {
		// Index 0 is the index under which Static.cinitclones and Static.clears call back into
		// this class.
		Static.regClass(0);
		cinitclone();
	}

	public ProfileScreen() {
		this.screenId = 27;
		// The list starts at y 20 and is 41 pixels shorter than the screen, which leaves 20 pixels
		// above for the title and 21 below for the footer.
		this.tabBar = new ItemList(this.getWidth(), this.getHeight() - 41, AppMain.canvas);
		this.tabBar.setPosition(0, 20);
		this.entries = new Vector();
		this.pending = new Vector();
		this.addComponent(this.tabBar);
		// This menu's one option has id 0, which onOption handles by calling
		// Navigator.navigate(2).
		this.optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
		this.optionMenu.addOption(0, "M\u00e0n h\u00ecnh ch\u00ednh", false);
		this.optionMenu.refresh();
		this.setTitle("T\u00e0i kho\u1ea3n");
	}

	public static ProfileScreen getInstance() {
		// The instance is built lazily on first use and rebuilt after resetInstance or clears has
		// set it to null.
		if(instance == null) {
			instance = new ProfileScreen();
		}
		return instance;
	}

	public static void resetInstance() {
		instance = null;
	}

	public final void paint(Graphics g) {
		// Each later call draws over the earlier ones, so the title, footer and overlays cover the
		// list.
		this.paintBackground(g);
		this.tabBar.paint(g);
		this.paintTitle(g);
		this.paintFooter(g);
		this.paintOverlays(g);
		this.paintInfo(g);
		this.paintStatus(g);
		this.paintOverlay(g);
	}

	protected final void onSelect() {
		// Cases 1 to 5 match the numbers given to the MenuEntry rows in init.
		switch (tabBar.next()) {
			case 0:
				// Case 0 opens the photo view only when role differs from AppMain.ownerRole.
				// Otherwise selecting it does nothing.
				if (role != AppMain.ownerRole) {
					PhotoViewScreen.getInstance().addScreen(this);
					PhotoViewScreen.getInstance();
					PhotoViewScreen.open(role, targetId, null, (byte) 0, false, null, (byte) 1);
					break;
				} else {
					break;
				}
			case 1: {
				PersonalInfoScreen infoScreen;
				(infoScreen = PersonalInfoScreen.getInstance()).addScreen(instance);
				infoScreen.setMenuIndex(0);
				Object[] args = new Object[1];
				args[0] = new Integer(this.targetId);
				// The personal info screen gets the shared instance as its return screen, and
				// request 18 carries only the target id.
				AppMain.sendRequest(this, 18, true, args);
				break;
			}
			case 2: {
				FeedScreen feedScreen;
				(feedScreen = FeedScreen.getInstance()).addScreen(this);
				// The feed mode is set before request 61 is sent. Request 61 carries the target
				// id, 0, byte 1 and -1.
				FeedScreen.getInstance().mode = 1;
				Object[] args = new Object[]{new Integer(this.targetId), new Integer(0), new Byte((byte) 1), new Integer(-1)};
				AppMain.sendRequest(this, 61, true, args);
				break;
			}
			case 3: {
				AlbumListScreen.getInstance().addScreen(this);
				Object[] args = new Object[]{new Integer(this.targetId), new Integer(0)};
				AppMain.sendRequest(this, 79, true, args);
				break;
			}
			case 4: {
				FriendScreen.getInstance().addScreen(this);
				Object[] args = new Object[]{new Integer(this.targetId), new Integer(0)};
				AppMain.sendRequest(this, 71, true, args);
				break;
			}
			case 5: {
				// Messaging sends no request. The dialog is opened with the stored name, and the
				// screen id 27 is passed to showScreen.
				MessageDialog dialog = MessageDialog.getInstance();
				dialog.open(this.targetId, this.userName, "", (byte) 0);
				dialog.addScreen(this);
				AppMain.showScreen(dialog, this.screenId);
				break;
			}
		}
	}

	protected final void onShow() {
	}

	/**
	 * With no menu, message or input open the keys are Menu, back and select; otherwise the base
	 * screen sets them.
	 */
	public final void updateSoftKeys() {
		if (!this.isOverlayOpen()) {
			this.setSoftKeys(1, 1, 1, "Menu", "Tr\u1edf v\u1ec1", "Ch\u1ecdn");
		} else {
			super.updateSoftKeys();
		}
	}

	public final void init(int targetId, String userName, int role, String extra, byte flag, String subtitle) {
		this.targetId = targetId;
		this.userName = userName;
		this.role = role;
		// Clearing first keeps repeated init calls from stacking rows. The header always goes in
		// at index 0, which refreshAvatar relies on.
		this.entries.removeAllElements();
		this.entries.addElement(new UserHeaderItem(targetId, userName, subtitle, role));
		this.entries.addElement(new MenuEntry("Th\u00f4ng tin c\u00e1 nh\u00e2n", AppMain.smallFont, 1, true));
		this.entries.addElement(new MenuEntry("Xem t\u01b0\u1eddng", AppMain.smallFont, 2, true));
		this.entries.addElement(new MenuEntry("Xem album", AppMain.smallFont, 3, true));
		this.entries.addElement(new MenuEntry("B\u1ea1n b\u00e8", AppMain.smallFont, 4, true));
		// Messaging is only offered when viewing another user's account.
		if (targetId != AppMain.currentUser.id) {
			this.entries.addElement(new MenuEntry("G\u1eedi tin nh\u1eafn t\u1edbi " + userName, AppMain.smallFont, 5, true));
		}

		this.tabBar.setItems(this.entries);
		this.tabBar.setSelectedIndex(0);
		this.tabBar.refresh();
	}

	public final void refreshAvatar() {
		UserHeaderItem header;
		// This casts element 0 to UserHeaderItem, so it needs init to have run first.
		header = (UserHeaderItem) this.entries.elementAt(0);
		header.getImageHolder().setImage((Image) null);
	}

	public final void setReturnScreen(BaseScreen screen) {
		super.setReturnScreen(screen);
		// A FriendScreen is not stored itself. Instead, a FriendRef holding its targetId and name
		// goes into pending, and any other screen is stored as it is.
		if (screen instanceof FriendScreen) {
			FriendScreen friendScreen = (FriendScreen) screen;
			this.pending.addElement(new FriendRef(this, friendScreen.targetId, friendScreen.getName()));
		} else {
			this.pending.addElement(screen);
		}

	}

	protected final void onOption(int option) {
		switch (option) {
			case 0:
				Navigator.getInstance().navigate(2);
		}
	}

	public final void setPrivacy(byte privacy) {
		this.privacy = privacy;
	}

	public final Object[] getArgs() {
		// This packs only the target account id, as a one-element array.
		Integer id = new Integer(this.targetId);

		return new Object[]{id};
	}

	public final void resume(Object[] args) {
		// The flag is set before request 69 goes out with the given args.
		BlogResources.isReady = true;
		AppMain.sendRequest(this, 69, true, args);
	}

	public static void cinitclone() {
	}

	/**
	 * This has the same effect as resetInstance and is the entry point that Static.clears(0)
	 * calls.
	 */
	public static void clears() {
		ProfileScreen.instance = null;
	}
}
