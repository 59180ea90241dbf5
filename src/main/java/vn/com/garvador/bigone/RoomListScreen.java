/*
 * Shows the rooms of the current game in a ResultList, with an option menu and a title naming the
 * game. Paging with navigation codes 2 and 3, or tapping the arrows in the top corners, picks the
 * previous or next game enabled in AppMain.availableGames and sends request 2. setRooms takes the
 * reply, sets currentGameId from AppMain.gameType and rebuilds the list with a header entry before
 * each new group. Choosing a room stores its id, group and bet level in shared AppMain state,
 * resets GameState and sends request 3.
 */
package vn.com.garvador.bigone;

import app.album.OptionMenu;
import app.album.ResultList;
import app.album.RoomInfo;
import app.album.Static;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Room panel screen.
 */
public final class RoomListScreen extends BaseScreen {
	
	private static RoomListScreen instance;
	
	/**
	 * Entries backing the list, with group headers (id -1) placed between rooms; the same Vector
	 * is given to list, so indices match.
	 */
	private Vector items;
	private ResultList list;
	/** Invites the player an item stands for. */
	private final QuickMenu itemHandler = new QuickMenu();
	
	
	public RoomListScreen () {
		
		screenId = 2;
		
		items = new Vector();
		// The list starts at y 21, under the title row that holds the paging arrows.
		list = new ResultList(getWidth(), getHeight() - (4 + 20 + 17), 20, AppMain.canvas);
		list.setPosition(0, 21);
		optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
		optionMenu.addItem(2, "", false);
		optionMenu.addItem(3, "", false);
		optionMenu.addItem(4, "", false);
		optionMenu.addItem(5, "", false);
		optionMenu.addItem(6, "", false);
		optionMenu.doLayout();
		
		setContent(list);

		setTitle(new StringBuffer().append("Ph\u00f2ng ").append(RoomFormat.getGameName(AppMain.currentGameId)).toString());
	}
	
	public static RoomListScreen getInstance() {
		if (instance == null) {
			instance = new RoomListScreen();
		}
		return instance;
	}
	
	public static void resetInstance() {
		instance = null;
	}

	public final void onShow() {
		// -1 means no game is chosen, so the last one is restored; otherwise the current game is
		// remembered as the previous one.
		if (AppMain.currentGameId == -1) {
			AppMain.currentGameId = AppMain.previousGameId;
		} else {
			AppMain.previousGameId = AppMain.currentGameId;
		}
		setTitle(new StringBuffer().append("Ph\u00f2ng ").append(RoomFormat.getGameName(AppMain.currentGameId)).toString());
		
		super.onShow();
	}

	public final void paint(Graphics g) {
		drawBackground(g);
		paintTitle(g);
		
		g.drawImage(AppMain.leftArrow, 5, 9, Graphics.LEFT | Graphics.VCENTER);
		g.drawImage(AppMain.rightArrow, getWidth() - 5, 9, Graphics.RIGHT | Graphics.VCENTER);

		list.paint(g);
		
		drawCommandBar(g);
		drawOptionMenu(g);
		drawPopup(g);
		
		drawDialog(g);
		
	}
	
	public final void onPointerPressed(int tapX, int tapY) {
		super.onPointerPressed(tapX, tapY);
		
		// Taps within 15 px of either side edge and above y 20 hit the arrows drawn at y 9.
		if (tapX > width() - 15 && tapY < 20) {
			selectNext();
			return;
		}
		
		if (tapX < 15 && tapY < 20) {
			selectPrevious();
			return;
		}
		
	}
	
	public final void onNavigate(int code) {
		super.onNavigate(code);
		if (isDialogShown()) {
			return;
		}
		switch (code) {
			case 2:
				selectPrevious();
				return;
			case 3:
				selectNext();
				break;
			default:
				break;
		}
	}
	
	// moves to the next game that is enabled in the game mask
	private void selectNext() {
		// Steps up to 13 ids, wrapping from 13 to 1, and stops at the first id whose bit (id - 1)
		// is set in availableGames; e.g. with current 13 and bit 0 set, it picks 1.
		int newGameId = AppMain.currentGameId;
		for (int i = 0; i < 13; i++) {
			newGameId++;
			if (newGameId > 13) {
				newGameId = 1;
			}
			int mask = 1 << (newGameId - 1);
			if ((AppMain.availableGames & mask) > 0) {
				break;
			}
		}

		
		// currentGameId itself changes only when setRooms handles the reply.
		AppMain.previousGameId = AppMain.currentGameId;
		AppMain.sendRequest(this, 2, true, new Object[] { new Integer(newGameId) });
	}
	
	// moves to the previous game that is enabled in the game mask
	private void selectPrevious() {
		// Same search going down, wrapping from 1 to 13; e.g. with current 1 and bit 12 set, it
		// picks 13.
		int newGameId = AppMain.currentGameId;
		for (int i = 0; i < 13; i++) {
			newGameId--;
			if (newGameId <= 0) {
				newGameId = 13;
			}
			int mask = 1 << (newGameId - 1);
			if ((AppMain.availableGames & mask) > 0) {
				break;
			}
		}
		
		AppMain.previousGameId = AppMain.currentGameId;
		AppMain.sendRequest(this, 2, true, new Object[] { new Integer(newGameId) });
	}
	
	public final void setRooms (RoomInfo[] items) {
		// The parameter shadows the field, so this.items is the list's Vector and items is the
		// incoming array.
		this.items.removeAllElements();
		// the rooms are those of the game the reply names: paging with keys 2/3 moves to it
		AppMain.currentGameId = AppMain.gameType;
		setTitle(new StringBuffer().append("Ph\u00f2ng ").append(RoomFormat.getGameName(AppMain.currentGameId)).toString());
		
		int length = items.length;
		// Because prevGroup starts at 0, a header precedes the first room unless its group is 0;
		// e.g. groups 1, 1, 3 give header 1, room, room, header 3, room.
		byte prevGroup = 0;
		for (int i = 0; i < length; i++) {
			// a header entry starts each new group
			if (prevGroup != items[i].group) {
				RoomEntry g = new RoomEntry(this, -1, 0, 0, 0, items[i].group, -1);
				this.items.addElement(g);
			}
			RoomEntry item = new RoomEntry(this,
					items[i].id,
					items[i].playerCount,
					items[i].tableCount, 
					items[i].betLevel,
					items[i].group,
					items[i].status);
			this.items.addElement(item);
			prevGroup = items[i].group;
		}
		
		list.setItems(this.items);
		list.doLayout();
		// Index 1 is the first room when the list opens with a header.
		list.setSelectedIndex(1);
	}

	public final void onSelect() {
		RoomListScreen s = this;
		RoomEntry item = (RoomEntry)s.items.elementAt(s.list.getSelectedIndex());
		
		// Header entries are not rooms, so selecting one does nothing.
		if (item.id == -1) {
			return;
		}
		
		// VIP rooms need an activated account
		boolean b = (item.group == 3 && (AppMain.currentUser.flags & 0x20) == 0);
		if (b) {
			AppMain.showMessage(28, "B\u1ea1n ph\u1ea3i k\u00edch ho\u1ea1t m\u1edbi c\u00f3 th\u1ec3 v\u00e0o ph\u00f2ng VIP. B\u1ea1n c\u00f3 mu\u1ed1n k\u00edch ho\u1ea1t n\u00f3?", s);
			return;
		}
		
		AppMain.currentUser.roomId = item.id;
		AppMain.currentUser.roomGroup = item.group;
		// The room's bet level and the account's flags rule the tables set up in it (TableConfigScreen).
		AppMain.zone.mode = item.betLevel;
		AppMain.zone.flags = AppMain.currentUser.flags;
		// Game state is reset before the join request (3) carrying the room id is sent.
		GameState.getInstance().setState(0);
		AppMain.sendRequest(s, 3, true, new Object[] { new Integer(item.id) });
	}
	
	
	public final void onRightSoftKey () {
		AppMain.showScreen(MainMenuScreen.getInstance(), 2);
	}
	
	public final void onOption (int command) {
		// The cases are the option ids 2 to 6 added in the constructor; each closes the menu
		// before acting.
		switch (command) {
		case 2:
			menuOpen = false;
			AppMain.sendRequest(this, 10, false, new Object [] {new Integer(AppMain.currentGameId), new Integer(-1)});
			break;
		case 6:
			menuOpen = false;
			SettingsScreen settingsScreen = SettingsScreen.getInstance();
			settingsScreen.setPreviousScreen(this);
			
			AppMain.showScreen(settingsScreen, 1);
			break;
		case 3:
			menuOpen = false;
			AppMain.sendRequest(this, 55, true, null);
			break;
		case 4:
			menuOpen = false;
			MenuState menu = MenuState.getInstance();
			// The menu state starts at page 0, unfiltered, and returns here; request 45 carries
			// the same page 0, false and the current game id.
			menu.page = 0;
			menu.filtered = false;
			menu.setPreviousScreen(this);
			AppMain.sendRequest(this, 45, true, new Object [] {new Integer(0), new Boolean(false), new Integer(AppMain.currentGameId)});
			break;
		case 5:
			menuOpen = false;
			OptionsScreen os = OptionsScreen.getInstance();
			os.setPreviousScreen(this);
			AppMain.sendRequest(this, 46, true,  
				new Object [] {new Integer(AppMain.currentGameId)});
			break;
		}
	}
	
	public final void onItemSelected(int tag) {
		// Only dialog result 100 passes the tag to itemHandler, then closes the popup and
		// refreshes the soft keys.
		int id = activeDialog.getResultCode();
		if (id == 100) {
			itemHandler.select(tag);
			popupShown = false;
			updateSoftKeys();
			AppMain.repaint();
		}
	}

	public final void updateSoftKeys() {
		if (isDialogShown()) {
			super.updateSoftKeys();
			return;
		}
		setCommands(1, 1, 1, "Menu", "", "");
	}
	
	public static void cinitclone() {}
	
	public static void clears() {
		instance = null;
	}
	
	static {
		// Registers class id 67 with Static when the class is loaded.
		Static.regClass(67);
		cinitclone();
	}
	
}
