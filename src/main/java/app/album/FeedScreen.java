/*
 * Shows one user's feed as a paged list whose first row is a post composer and whose other rows
 * are feed entries, and it sends the paging, posting and menu requests through AppMain. setData
 * fills the page number, page count, owner and rows, and paging by key or tap resends request 61
 * with the owner id, page index, mode and -1, the same fields getArgs and resume use. Picking row
 * 0 posts text, an image or a file. Picking any other row opens an action menu whose entries are
 * enabled from that row's fields. The shared ownerId and mode fields are also read by
 * FileUploadTask on its own thread when a file is posted.
 */
package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;
import vn.com.garvador.bigone.ChatInputScreen;
import vn.com.garvador.bigone.PendingAction;

public final class FeedScreen extends BaseScreen {
	/**
	 * One screen shared through getInstance; clearInstance and clears both drop it, so the next
	 * getInstance call builds a fresh screen with empty state.
	 */
	private static FeedScreen instance;
	private ItemList list;
	private ActionMenu menu;
	private ActionMenu cameraMenu;
	private String title;
	private Vector items;
	/**
	 * index is the zero-based page number and count is the number of pages; updateTitle shows them
	 * as index+1 of count.
	 */
	private int index, count;
	int ownerId;
	/**
	 * Starts as M_WALL; it is sent as a byte in request 61 and written as the last byte of every
	 * post.
	 */
	public byte mode = M_WALL;
	private static final byte M_WALL = 1;
	private static final byte M_TIMELINE = 0;
	/**
	 * Stored only so that onOption can pre-fill PrivacySettingScreen with the current value.
	 */
	private byte viewPermission, writePermission;

	static {
		Static.regClass(40);
		cinitclone();
	}
	
	public FeedScreen() {
		super();
		screenId = 29;
		// The list starts at y 20 and is 41 pixels shorter than the screen, leaving a 20-pixel
		// header band where the paging arrows are drawn and the corner taps are read.
		list = new ItemList(getWidth(), getHeight() - 41, AppMain.canvas);
		list.setPosition(0, 20);
		items = new Vector();
		menu = new ActionMenu("L\u1ef1a ch\u1ecdn", AppMain.smallFont, 131, 5, AppMain.canvas);
		BlogResources.buildPostMenu(menu);
		menu.setId(1);
		
		cameraMenu = new ActionMenu("L\u1ef1a ch\u1ecdn", AppMain.smallFont, 131, 5, AppMain.canvas);
		BlogResources.buildCameraMenu(cameraMenu);
		cameraMenu.setId(2);
		ownerId = 0;
		title = "";
		setContent(list);
		optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
        optionMenu.addItem(0, "Trang ch\u1ee7", false);
        optionMenu.addItem(1, "Trang c\u00e1 nh\u00e2n", false);
        optionMenu.addItem(2, "Quy\u1ec1n xem", false);
        optionMenu.addItem(3, "Quy\u1ec1n vi\u1ebft", false);
        optionMenu.addItem(4, "M\u00e0n h\u00ecnh ch\u00ednh", false);
        optionMenu.layout();
	}
	public static FeedScreen getInstance() {
		if (instance == null)
			instance = new FeedScreen();
		return instance;
	}
	public static void clearInstance() {
		instance = null;
	}
	public final void paint(Graphics g) {
		final int w = getScreenWidth();
		paintBackground(g);
		// the list
		list.paint(g);
		paintHeader(g);
		if (index > 0)
			g.drawImage(AppMain.leftArrow, 5, 9, Graphics.VCENTER | Graphics.LEFT);
		// Arrows show only where paging can go: with index 1 and count 3 both arrows appear, with
		// index 2 only the left one, and with count 0 neither.
		if (index != count - 1 && count != 0)
			g.drawImage(AppMain.rightArrow, w - 5, 9, Graphics.RIGHT | Graphics.VCENTER);
		paintSoftKeys(g);// paint softkey labels
		paintMenu(g);
		paintOptionMenu(g);
		paintDialog(g);
		paintOverlay(g);
	}
	private void updateTitle() {
		String titlePrefix;
		// The prefix is added only on the current user's own feed. For example, title "A" with
		// index 1 and count 5 gives "A 2/5" plus the prefix, and count 0 gives "A (0)".
		if (ownerId == AppMain.currentUser.id) {
			titlePrefix = "";
			if (mode == M_WALL)
				titlePrefix = "Trang ch\u1ee7: ";
			else
				titlePrefix = "Trang c\u00e1 nh\u00e2n: ";
		} else
			titlePrefix = "";
		if (count > 0) {
			if (count == 1)
				setTitle(titlePrefix + title);
			else
				setTitle(titlePrefix + title + " " + (index + 1) + "/" + count);
		} else{
			setTitle(titlePrefix + title + " (0)");
		}
	}
	protected final void onSelect() {
		final int idx = list.getSelectedIndex();
		final FeedScreen instance = this;
		// Row 0 is the ComposerItem that setData always inserts. Its own selected index chooses
		// the part: 0 opens the status input, 1 opens the camera/file menu, and 2 sends the post.
		if (idx == 0) {
			ItemSource source = (ItemSource)list.getSelectedItem();
			int mainIdx = source.getSelectedIndex();
			if (mainIdx == 0) {// status
				AppMain.showScreen(new ChatInputScreen(instance, (ListEntry)source.getCurrentItem(), ChatInputScreen.MODE_FEED));
			} else if (mainIdx == 1) {
				instance.actionMenu =  instance.cameraMenu;
				instance.actionMenuOpen = true;
				instance.updateSoftKeys();
				AppMain.repaint();
			} else if (mainIdx == 2) {
				// send status to server
				ComposerItem item = (ComposerItem)list.getSelectedItem();// source
				String status = item.getInputField().getText().trim();
				byte[] image = item.getImageData();
				String file = item.getFilePath();
				// A post is refused only when the trimmed text is empty and there is neither an
				// image nor a file.
				if (status.length() == 0 && image == null && file == null) {
					AppMain.showMessage(-1, "Y\u00eau c\u1ea7u nh\u1eadp n\u1ed9i dung", instance);
				} else {
					// Type 1 marks a text-only post and type 2 one with an attachment.
					int type = image == null & file == null ? 1 : 2;
					int posterId = AppMain.currentUser.id;
					if (image != null) {// post with an image
						int imageLength = image.length;
						// Progress total is image bytes + maxTextWidth + 13 + text length + 1, so
						// a 1000-byte image with a 5-character text gives 1019 + maxTextWidth.
						// FileUploadTask uses the same sum.
						FileBrowserScreen.getInstance().showProgress(image.length+BlogResources.maxTextWidth+13+status.length()+1);
						// The request header must go first, then the raw image bytes, then the
						// mode byte, all on the same socket right after the call.
						AppMain.sendRequest(instance, 62, false,
								new Object[] { new Integer(instance.ownerId), new Integer(posterId), new Byte((byte)type),
								status, new Integer(imageLength) });
						AppMain.socket.writeBytes(image);
						AppMain.socket.writeBytes(new byte[]{mode});
					} else if (file != null) {
						// upload file
						new Thread(new FileUploadTask(instance, file, status, posterId, (byte)type))
							.start();
					} else {// text only
						AppMain.sendRequest(instance, 62, true,
								new Object[] { new Integer(instance.ownerId), new Integer(posterId), new Byte((byte)type),
										status, new Integer(0) });
						AppMain.socket.writeBytes(new byte[]{mode});
					}
				}
			}
		}
		if (idx > 0) {
			ListRow row = (ListRow)list.getItem(idx);
			int currentUserId = AppMain.currentUser.id;
			final FeedScreen instance2 = this;
			// Entries 0 and 1 need extra == -1, while entry 5 needs extra set. Entry 3 needs a
			// poster who is neither the current user nor the feed owner, and entry 4 needs a
			// frameId. Entry 6 needs the current user as kind or position and no extra, and entry
			// 7 needs flags other than 1 on someone else's row.
			instance2.menu.setEnabled(0, row.extra == -1);
			instance2.menu.setEnabled(1, row.extra == -1);
			instance2.menu.setEnabled(3, row.position != AppMain.currentUser.id & row.position != instance2.ownerId);
			instance2.menu.setEnabled(4, row.frameId != -1);
			instance2.menu.setEnabled(5, row.extra != -1);
			instance2.menu.setEnabled(6, 
					(row.kind == currentUserId | row.position == currentUserId) & row.extra == -1);
			instance2.menu.setEnabled(7, 
					row.getFlags() != (byte)1 & row.position != AppMain.currentUser.id);
			instance2.actionMenu = instance2.menu;
			instance2.actionMenu.show();
			instance2.actionMenuOpen = true;
			instance2.updateSoftKeys();
			AppMain.repaint();
		}
	}
	public final void keyPressed(int keyCode) {
		boolean busy = isBusy();
		if (!busy) {
			switch (keyCode) {
			case 223:
			case 224:
				// key codes 223 and 224 map to directions 2 and 3
				int idx = (keyCode + 2) - 223;
				if (!list.handleKey(idx))
					moveSelection(idx);
				break;
			}
		}
		// The base class still receives every key, including those just used for paging.
		super.keyPressed(keyCode);
	}
	private void moveSelection(int aDirection) {
		switch (aDirection) {
		case 2:
			if (index > 0) {
				index--;
				updateTitle();
				AppMain.sendRequest(this, 61,
						true, new Object[] { new Integer(ownerId), new Integer(index), new Byte(mode), new Integer(-1)});
			}
			break;
		case 3:
			if (index < count - 1) {
				index++;
				updateTitle();
				AppMain.sendRequest(this, 61,
						true, new Object[] { new Integer(ownerId), new Integer(index), new Byte(mode), new Integer(-1)});
			}
			break;
		}
	}
	public final void onResult(int aActionId, Object aResult) {
		// The cast assumes the composer row is still selected when the camera or file browser
		// returns.
		ComposerItem item = (ComposerItem) list.getSelectedItem();
		if (aActionId == 21) {// from camera
			dismissInput();
			item.setImageData((byte[]) aResult);
		}
		if (aActionId == 33) {// from file browser
			item.setFilePath((String)aResult);
		}
		list.setFocusEnabled(true);
		AppMain.showScreen(this, 1);
		AppMain.repaint();
	}
	protected final void onHide() {
	}
	public final void updateSoftKeys() {
		if(!isBusy())
			setSoftKeys(1,1, 1, "Menu", "Tr\u1edf v\u1ec1", "Ch\u1ecdn");
		else
			super.updateSoftKeys();
	}
	/**
	 * Replaces all rows: index 0 becomes a new composer and each ShopItem becomes a ListRow in
	 * order. The selection goes to unread+1 to skip the composer, so with unread 0 the first feed
	 * row is selected.
	 */
	public final void setData(int id, String title, int index, int count,
			ShopItem[] items, byte unread, byte viewPermission, byte writePermission) {
		ownerId = id;
		this.title = title;
		this.count = count;
		this.index = index;
		setViewPermission(viewPermission);
		setWritePermission(writePermission);
		updateTitle();
		// Entries 0–3 apply only to the current user's own feed. Entries 0 and 1 offer only the
		// mode that is not active.
		optionMenu.setEnabled(0, AppMain.currentUser.id == id & mode == M_TIMELINE);
		optionMenu.setEnabled(1, AppMain.currentUser.id == id & mode == M_WALL);
		optionMenu.setEnabled(2, AppMain.currentUser.id == id);
		optionMenu.setEnabled(3, AppMain.currentUser.id == id);
		this.items.removeAllElements();
		this.items.addElement(new ComposerItem(0, -1));
		for (int i = 0; i < items.length; i++)
			this.items.addElement(new ListRow(items[i].itemId, items[i].price, items[i].count, items[i].name, items[i].description,
					items[i].duration, items[i].minLevel, items[i].level, items[i].stock, items[i].iconPath, items[i].expires, items[i].quality
					));
		list.setItems(this.items);
		list.refresh();
		list.setSelectedIndex(unread+1);
	}
	public final void onMenuAction(int menuItemId) {
		// Id 1 is the feed-row menu and id 2 is the camera menu, as set in the constructor.
		final int menuId = actionMenu.getId();
		if (menuId == 1) {// feed item menu
			ListRow row = (ListRow) list.getSelectedItem();
			if (menuItemId == 0) {
				FriendService.getInstance()
				.setFeed(row, row.kind == AppMain.currentUser.id);
				FriendService.getInstance().setParent(this);
				// row.index serves as the entry id here and in requests 67 and 68.
				int buddyId = row.index;
				AppMain.sendRequest(this, 64, true,
						new Object[] { new Integer(buddyId), new Integer(0) });
			} else if (menuItemId == 1) {
				int userId = row.index;
				int rowId = AppMain.currentUser.id;
				int postId = ownerId;
				// This local variable shadows the mode field for the request below.
				int mode = this.mode;
				AppMain.sendRequest(this,
						67, true,
						new Object[] { new Integer(userId), new Integer(rowId),
						new Integer(postId), new Byte((byte)mode), new Integer(index) });
			} else if (menuItemId == 2) {
				// open the profile
				ProfileScreen scr = ProfileScreen.getInstance();
				scr.setParent(this);
				int userId = row.position;
				AppMain.sendRequest(this,
						69, true,
						new Object[] { new Integer(userId) });
			} else if (menuItemId == 3) {
				FeedScreen inst = FeedScreen.getInstance();
				// The wall is shown on this same screen, so the way back to this feed goes into the
				// history now, as the step from another screen would.
				BaseScreen.history.addElement(new PendingAction(inst, screenId, getArgs(), this));
				// mode changes before the request. row.position is the user whose wall is fetched,
				// starting at page 0.
				mode = M_WALL;
				int userId = row.position;
				AppMain.sendRequest(this, 61, true,
						new Object[] { new Integer(userId), new Integer(0), new Byte(M_WALL), new Integer(-1) });
			} else if (menuItemId == 4) {
				PhotoViewScreen.getInstance().setParent(this);
				PhotoViewScreen.getInstance().open(row.frameId, row.kind, null, (byte)0, false,
						row, (byte)1);
			} else if (menuItemId == 5) {
				AlbumScreen.getInstance().setParent(this);
				AppMain.sendRequest(this, 77, true,
						new Object[] { new Integer(row.position), new Integer(row.extra) });
			} else if (menuItemId == 6) {
				// Only asks for confirmation; nothing is sent from this branch.
				AppMain.showMessage(22, "B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd x\u00f3a feed?", this);
			} else if (menuItemId == 7) {
				AppMain.sendRequest(instance,
						72, true,
						new Object[] {new Integer(AppMain.currentUser.id), new Integer(row.position)});
			}
		} else if (menuId == 2) {
			// Result ids 21 and 33 are the ones onResult checks for the camera and the file
			// browser.
			if (menuItemId == 0)
				CaptureScreen.open(21, this);
			else
				FileBrowserScreen.getInstance().openFileBrowser(33, this);
		}
		// Every branch ends with the menu closed and the soft keys refreshed.
		actionMenuOpen = false;
		updateSoftKeys();
		AppMain.repaint();
	}
	public final void releaseImages() {
		// Relies on setData's layout: element 0 is always the composer, and the rest are ListRows.
		ComposerItem composerItem = (ComposerItem)items.elementAt(0);
		composerItem.setImage((Image)null);
		for(int i=1;i<items.size();i++){
			ListRow item = (ListRow)items.elementAt(i);
			item.setAvatar(null);
			item.setPhoto(null);
		}

	}
	public final void deleteItem() {
		ListRow row = (ListRow) list.getSelectedItem();
		int id = row.index;
		int phase = ownerId;
		// Sends the entry id with the feed owner id.
		AppMain.sendRequest(
				this,
				68, true,
				new Object[] {new Integer(id), new Integer(phase)});
		int idx = list.getSelectedIndex();
		// The row is removed locally right away without waiting for a reply. Deleting row 3
		// selects row 2, and deleting row 1 selects the composer.
		items.removeElementAt(idx);
		list.setItems(items);// reload
		list.refresh();
		list.setSelectedIndex((idx > 0) ? (idx - 1) : 0);
	}
	protected final void onOption(int aCommand) {
		switch (aCommand){
		case 0:// general wall
			// Switching mode always restarts from page 0 of the same owner.
			mode = M_WALL;
			AppMain.sendRequest(this, 61,
					true, new Object[] { new Integer(ownerId), new Integer(0), new Byte(mode), new Integer(-1) });
			return;
		case 1:// private wall
			mode = M_TIMELINE;
			AppMain.sendRequest(this, 61,
					true, new Object[] { new Integer(ownerId), new Integer(0), new Byte(mode), new Integer(-1) });
			return;
		case 2:// edit view permission
			PrivacySettingScreen.getInstance().setParent(this);
			// Both permission edits share one screen and differ only in the current value, the
			// texts and the final byte, 3 for viewing and 2 for writing.
			PrivacySettingScreen.getInstance().setData(-1, viewPermission,
					"Quy\u1ec1n xem t\u01b0\u1eddng c\u1ee7a b\u1ea1n",
					"Nh\u1eefng ai c\u00f3 quy\u1ec1n xem t\u01b0\u1eddng, xem b\u00ecnh lu\u1eadn c\u1ee7a b\u1ea1n:",
					(byte)3);
			AppMain.showScreen(PrivacySettingScreen.getInstance(), 1);
			AppMain.repaint();
			return;
		case 3:// edit write permission
			PrivacySettingScreen.getInstance().setParent(this);
			PrivacySettingScreen.getInstance().setData(-1, writePermission,
					"Quy\u1ec1n \u0111\u0103ng b\u00e0i l\u00ean t\u01b0\u1eddng",
					"Nh\u1eefng ai c\u00f3 quy\u1ec1n vi\u1ebft b\u00e0i l\u00ean t\u01b0\u1eddng, vi\u1ebft b\u00ecnh lu\u1eadn cho b\u1ea1n:",
					(byte)2);
			AppMain.showScreen(PrivacySettingScreen.getInstance(), 1);
			AppMain.repaint();
			return;
		case 4:// back to home screen
			Navigator.getInstance().goTo(2);
			break;
		default:
			break;
		}
	}
	public final Object[] getArgs() {
		// Same field order as request 61 elsewhere, so resume can resend these unchanged.
		return new Object[] { new Integer(ownerId), new Integer(index), new Byte(mode), new Integer(-1) };
	}
	public final void resume(Object[] params) {
		// The view comes back with the page: the wall or timeline the stored request asks for.
		mode = ((Byte) params[2]).byteValue();
		// isReady is set before the stored request is resent.
		BlogResources.isReady = true;
		AppMain.sendRequest(this, 61, true,
				params);
	}
	public final void onPointerPressed(int x, int y) {
		super.onPointerPressed(x, y);
		// Like the paging keys, the taps page only while no menu, dialog or input is open.
		if (isBusy())
			return;
		final int w = getScreenWidth();
		// Each tap zone is 15 pixels wide within the 20-pixel header: the right corner goes
		// forward a page and the left corner goes back.
		if(x>w-15 && y<20)
			moveSelection(3);
		else if(x<15 && y<20)
			moveSelection(2);
	}
	public final void setViewPermission(byte newPermission) {
		this.viewPermission = newPermission;
	}
	public final void setWritePermission(byte newPermission) {
		this.writePermission = newPermission;
	}
	// Left and right were handled by keyPressed above (row, then page); only up and down go on.
	public final void onNavigate(int direction) {
		if (direction < 2)
			super.onNavigate(direction);
	}
	/**
	 * Nothing static needs resetting here. clears only drops the shared instance.
	 */
	public static void cinitclone() {
	}
	public static void clears() {
		instance = null;
	}
}
