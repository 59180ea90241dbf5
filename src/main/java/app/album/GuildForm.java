/*
 * Lets the user create a guild or update one, then sends the values to the server as request 113.
 * One shared instance is loaded by setGuildInfo, where a guildId of -1 means create, and that call
 * also resets the change flags and any pending image. Text fields are edited on a ChatInputScreen,
 * and onResult marks which field changed. An avatar arrives in onResult either as captured bytes
 * or as a file path, and a new one replaces the other. onSelect validates the values and calls
 * submit; when updating, it submits only if something changed.
 */
package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;
import vn.com.garvador.bigone.ChatInputScreen;

/**
 * Screen for creating or updating a guild's information (name, slogan,
 * join approval, fee and avatar image).
 */
public final class GuildForm extends BaseScreen {

	private ProgressBar nameInput;
	private ImageView imageView;
	private Button sendButton;
	private ChoiceStrip roleChoice;
	private Label roleLabel;
	private ImageField passwordInput;
	private Container form;

	/**
	 * Set when onResult gets the matching ChatInputScreen mode and cleared by setGuildInfo and
	 * submit; submit sends an empty string for a field whose flag is false.
	 */
	private boolean nameChanged = false;
	private boolean passwordChanged = false;

	/** Raw image bytes returned by the capture screen. */
	private byte[] tempImage = null;
	/** Path of an image chosen in the file browser. */
	private String imageUrl = null;

	private Label nameLabel;
	private Label passwordLabel;
	/**
	 * Role loaded by setGuildInfo, compared with the current choice in onSelect.
	 */
	private int roleIndex;
	private Button attachButton;
	private Label feeLabel;
	private ProgressBar feeInput;

	/**
	 * Created lazily by getInstance and dropped by release or clears; validateFee shows its error
	 * message on this instance.
	 */
	private static GuildForm instance;
	int guildId;

	public static GuildForm getInstance() {
		if (instance == null) {
			instance = new GuildForm();
		}
		return instance;
	}

	public static void release() {
		instance = null;
	}

	public GuildForm() {
		// -1 means a new guild is being created. It picks the title in onShow and the name
		// lock in setGuildInfo.
		this.guildId = -1;
		this.screenId = 37;
		int width = getScreenWidth();
		// Starts at y 21 and is 41 pixels shorter than the screen, leaving room for the header and
		// the footer.
		form = new Container(width, getHeight() - 41, AppMain.canvas);
		form.setPosition(0, 21);

		int inset = BlogResources.innerPadding;
		nameLabel = new Label("Tên bang", AppMain.font, true);
		nameLabel.setPosition(inset, 15);
		// Inputs start 55 px right of the labels and stop 12 px short of the right edge; on a
		// 240-px canvas that gives 240 - 55 - 12 = 173 px.
		int spinnerWidth = AppMain.canvas.getWidth() - 55 - 12;
		nameInput = new ProgressBar(spinnerWidth, 18, AppMain.inputFont);
		nameInput.setMaxLength(40);
		nameInput.setPosition(inset + 55, 15);

		// Each row's top is derived from the row above, so inserting a field means shifting every
		// later top.
		int top = 15 + BlogResources.itemGapLarge + 25;
		passwordLabel = new Label("Khẩu hiệu của bang", AppMain.font,
				true);
		passwordLabel.setPosition(inset, top);
		top += BlogResources.itemGapLarge + 10;
		passwordInput = new ImageField((AppMain.canvas.getWidth() - 12),
				32, AppMain.inputFont);
		passwordInput.setPosition(inset, top);

		top = top + passwordInput.getContentHeight() + 15;
		roleLabel = new Label("Phê duyệt tham gia", AppMain.font);
		roleLabel.setPosition(inset, top);
		roleChoice = new ChoiceStrip(50, 18);
		roleChoice.setId("sp_role");
		// Placed right after the label text, so its x follows the label's width.
		roleChoice.setPosition(inset + roleLabel.getContentWidth(), top);
		roleChoice.clear();
		roleChoice.addItem(0, "Có");
		roleChoice.addItem(1, "Không");
		roleChoice.setSelectedIndex(0);

		top = top + roleLabel.getContentHeight() + 15;
		feeLabel = new Label("Bang phí", AppMain.font, true);
		feeLabel.setPosition(inset, top);
		feeInput = new ProgressBar(spinnerWidth, 18, AppMain.inputFont);
		feeInput.setMaxLength(6);
		feeInput.setPosition(inset + 55, top);
		top = top + BlogResources.itemGapLarge + 15;
		attachButton = new Button(90, 22);
		attachButton.setLabel("Ảnh đại diện");
		attachButton.setPosition(inset, top);
		attachButton.setId("btAttachImage");

		imageView = new ImageView(BlogResources.attachedImage.getWidth(),
				BlogResources.attachedImage.getHeight(), null);
		imageView.setId("ai_image");
		imageView.setSelectable(false);
		imageView.setOffset(-1, -1);
		imageView.setPosition(inset + attachButton.getContentWidth(), top);
		sendButton = new Button(50, 22);
		sendButton.setLabel("Đông ý");
		sendButton.setPosition(AppMain.canvas.getWidth() - 12
				- sendButton.getContentWidth(), top);
		sendButton.setId("btSend");
		form.add(nameLabel);
		form.add(passwordLabel);
		form.add(nameInput);
		form.add(passwordInput);
		form.add(roleLabel);
		form.add(roleChoice);
		form.add(feeLabel);
		form.add(feeInput);
		form.add(attachButton);
		form.add(imageView);
		form.add(sendButton);

		// The content ends 25 px below the button row so the form can scroll far enough to show
		// it.
		int contentHeight = top + sendButton.getContentHeight() + 25;
		form.setContentHeight(contentHeight);
		// Focus starts on the name input, and updateSoftKeys labels keys from the focused item.
		form.setFocus(nameInput);
		setContent(form);
		actionMenu = new ActionMenu("Lựa chọn",
				AppMain.smallFont, 131, 5, AppMain.canvas);
		// onMenuAction treats command 0 as the capture screen and any other command as the file
		// browser.
		BlogResources.buildCameraMenu(actionMenu);
		optionMenu = new OptionMenu(AppMain.smallFont,
				5, AppMain.canvas);
		optionMenu.addOption(0, "Màn hình chính", false);
		optionMenu.layout();
	}

	public void paint(Graphics g) {
		paintBackground(g);
		form.paint(g);
		paintHeader(g);
		paintFooter(g);
		paintActionMenu(g);
		paintOptionMenu(g);
		paintPopup(g);
		paintOverlay(g);
	}

	public void onShow() {
		super.onShow();
		this.setTitle(guildId == -1 ? "Tạo bang hội mới" : "Cập nhật thông tin");
	}

	/**
	 * Dispatches on the focused item: the name and fee inputs (ProgressBar) and the slogan input
	 * (ImageField) open a ChatInputScreen, btSend validates and submits, and btAttachImage opens
	 * the action menu.
	 */
	public void onSelect() {
		Bitmap item = form.getFocused();
		// Name and fee are both ProgressBars, so both open in MODE_NAME.
		if (item instanceof ProgressBar) {
			ListEntry entry = (ListEntry) form.getFocused();

			ChatInputScreen chatinputscreen = new ChatInputScreen(this,
					entry, ChatInputScreen.MODE_NAME);

			AppMain.showScreen(chatinputscreen);
		} else if (item instanceof ImageField) {
			ListEntry listentry = (ListEntry) form.getFocused();

			ChatInputScreen chatinputscreen = new ChatInputScreen(this,
					listentry, ChatInputScreen.MODE_PASSWORD);

			AppMain.showScreen(chatinputscreen);
		} else if (item.getName().equals("btSend")) {
			String name = nameInput.getText().trim();
			String password = passwordInput.getText().trim();
			String fee = feeInput.getText().trim();

			int nameLength = name.length();
			int passwordLength = password.length();
			int feeLength = fee.length();
			// Checks run in order and the first failure shows a message and stops: any empty
			// field, then a name outside 6 to 100 characters, then a slogan under 10 characters,
			// then the fee.
			if (nameLength == 0 || passwordLength == 0 || feeLength == 0) {
				AppMain.showMessage(
						-1,
						"Yêu cầu nhập đầy đủ tên và khẩu hiệu của bang", this);
				return;
			}
			if (nameLength > 100 || nameLength < 6) {
				AppMain.showMessage(
						-1,
						"Tên bang phải có ít nhất 6 ký tự và có không quá 100 ký tự", this);
				return;
			}
			if (passwordLength < 10) {
				AppMain.showMessage(
						-1,
						"Khẩu hiệu bang phải có ít nhất 10 ký tự", this);
				return;
			}
			dismissMenus();
			if (!validateFee(fee)) {
				return;
			}
			// When updating, nothing is sent and no message appears unless the name or slogan was
			// edited, the role differs from roleIndex, or an image was picked.
			if (guildId != -1) {
				boolean isChanged = 
						nameChanged
								|| passwordChanged
								|| roleIndex != roleChoice.getSelectedId()
								|| tempImage != null || imageUrl != null;

				if (isChanged) {
					submit();
				}
			}
			else {
				submit();
			}
		} else if (item.getName().equals("btAttachImage")) {
			// The menu's commands arrive in onMenuAction.
			actionMenuOpen = true;
			updateSoftKeys();
			AppMain.repaint();
		}
	}

	/**
	 * The codes 24 and 34 given here come back as cmd in onResult.
	 */
	protected void onMenuAction(int cmd) {
		if (cmd == 0) {
			CaptureScreen.open(24, this);
		} else {
			FileBrowserScreen.getInstance().openFileBrowser(34,
					this);
		}
	}

	public void onNavigate(int key) {
		super.onNavigate(key);
		// With the action menu closed, keys 0 and 1 refresh the soft-key labels for whichever item
		// is focused after super.onNavigate.
		if (!isActionMenuVisible()) {

			switch(key) {
			case 0:
			case 1:
				updateSoftKeys();
				AppMain.repaint();
				break;
			default:
				break;
			}
		}
	}

	public void updateSoftKeys() {
		if (!isActionMenuVisible()) {

			Bitmap item = form.getFocused();
			// An item that matches none of the three checks keeps the previous labels.
			if (((item instanceof ProgressBar) | (item instanceof ImageField))) {
				setSoftKeys(1, 1, 1, "Menu",
						"Trở về", "Sửa");
			}
			if (item.getName().equals("btSend")) {
				setSoftKeys(1, 1, 1, "Menu",
						"Trở về", "Đông ý");
			}
			if (item.getName().equals("btAttachImage")) {
				setSoftKeys(1, 1, 1, "Menu",
						"Trở về", "Ảnh đại diện");
			}
		} else {

			super.updateSoftKeys();
			return;
		}
	}

	/**
	 * Code 24 stores captured bytes and code 34 a file path, each clearing the other, so submit
	 * sends at most one image; every result shows this screen again.
	 */
	public void onResult(int cmd, Object obj) {
		if (cmd == 24) {
			hideWaiting();
			byte image[] = (byte[]) obj;
			this.tempImage = image;
			this.imageUrl = null;
			imageView.setImage(BlogResources.attachedImage);
		}
		if (cmd == 34) {
			String url = (String) obj;
			this.imageUrl = url;
			this.tempImage = null;
			imageView.setImage(BlogResources.attachedImage);
		}
		if (cmd == ChatInputScreen.MODE_NAME) {
			nameChanged = true;
		}
		if (cmd == ChatInputScreen.MODE_PASSWORD) {
			passwordChanged = true;
		}
		AppMain.showScreen(this, 1);
		AppMain.repaint();
	}

	/**
	 * Must run before the form is shown because it resets the change flags, the pending image and
	 * the scroll. An existing guild gets the placeholder image and a name that cannot be edited.
	 */
	public void setGuildInfo(int guildId, String name, String password,
			int fee, byte role) {
		if (guildId != -1) {
			imageView.setImage(BlogResources.attachedImage);
			nameInput.setEditable(false);
		} else {

			imageView.setImage((Image) null);
			nameInput.setEditable(true);
		}
		this.guildId = guildId;
		nameInput.setText(name);
		passwordInput.setText(password);
		feeInput.setText(String.valueOf(fee));
		// Baseline role for the change check in onSelect.
		this.roleIndex = role;
		roleChoice.restoreIndex(role);
		nameChanged = false;
		passwordChanged = false;
		tempImage = null;
		imageUrl = null;
		form.resetScroll();
	}

	/**
	 * Picks one of three paths: image bytes sent inline, a file path uploaded on a thread, or no
	 * image at all. In the last case the size argument is 0 and only the fee follows the request.
	 */
	private void submit() {
		String name = nameChanged ? nameInput.getText().trim() : "";
		String password = passwordChanged ? passwordInput.getText().trim() : "";
		byte role = (byte) roleChoice.getSelectedId();
		// On the onSelect path validateFee has already accepted this text, so the parse does
		// not throw there.
		int fee = Integer.parseInt(feeInput.getText().trim());

		if (tempImage != null) {
			int imageSize = tempImage.length;

			// Total = image bytes + maxTextWidth + name and slogan lengths + 13; for example, a
			// 5000-byte image, an 8-character name and a 12-character slogan give 5000 +
			// maxTextWidth + 33.
			FileBrowserScreen.getInstance().showProgress(
					imageSize
							+ BlogResources.maxTextWidth
							+ name.length()
							+ password.length()
							+ 9 + 4);
			// The last argument is the image size; the image bytes and then the encoded fee are
			// written straight to the socket after the request, in that order.
			AppMain.sendRequest(
					this,
					113, false,
					new Object[] { new Integer(guildId),
							name,
							password,
							new Byte(role),
							new Integer(imageSize) });
			AppMain.socket.writeBytes(tempImage);
			AppMain.socket.writeBytes(Bounds.toBytes(fee));
			// Cleared so that pressing send again without a new image does not resend the bytes.
			tempImage = null;
		} else if (imageUrl != null) {

			// The path upload runs on its own thread through ImageUploader, which gets this form;
			// the change flags below are reset as soon as the thread starts.
			new Thread(new ImageUploader(this, name, password,
					role, fee)).start();
		} else {
			AppMain.sendRequest(
					this,
					113, false,
					new Object[] { new Integer(guildId),
							name,
							password,
							new Byte(role),
							new Integer(0) });
			AppMain.socket.writeBytes(Bounds.toBytes(fee));
		}
		nameChanged = false;
		passwordChanged = false;
	}

	protected void onOption(int key) {
		switch(key) {
		case 0:
			Navigator.getInstance().navigate(2);
			break;
		}
	}

	/**
	 * Gives other classes in the package access to the private imageUrl; clearImageUrl ignores its
	 * string argument and returns null.
	 */
	static String getImageUrl(GuildForm guildform) {
		return guildform.imageUrl;
	}

	static String clearImageUrl(GuildForm guildform, String s) {
		guildform.imageUrl = null;
		return null;
	}

	/**
	 * Text that cannot be parsed leaves fee at -1, so it fails the 0 to 100000 check; for example,
	 * "abc" and "100001" are rejected and "0" is accepted.
	 */
	private static boolean validateFee(String feeText) {
		int fee = -1;
		try {
			fee = Integer.parseInt(feeText);
		} catch (Exception exception) {
		}
		if (fee < 0 || fee > 100000) {
			AppMain.showMessage(
					-1,
					"Bang phí nhập không hợp lệ", instance);

			return false;
		}
		return true;
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}

	static {
		// Registers the class under id 19 and sets its static state through cinitclone.
		Static.regClass(19);
		cinitclone();
	}
}
