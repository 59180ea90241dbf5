/*
 * A search form in one Container: a nick field, a status choice, a from/to numeric range, a price
 * field, a count choice from 1 to 9, an online-only checkbox and a search button. Text inputs open
 * a ChatInputScreen for editing. The left soft key also cycles a focused choice strip or toggles
 * the checkbox, while select only edits or searches. search checks the range, parses the numbers
 * with -1 as the fallback and sends all criteria as request 28. A lazily built single instance is
 * shared like the other screens.
 */
package vn.com.garvador.bigone;

import app.album.Bitmap;
import app.album.Button;
import app.album.CheckBox;
import app.album.ChoiceStrip;
import app.album.Container;
import app.album.ImageField;
import app.album.Label;
import app.album.ListEntry;
import app.album.Static;
import app.album.ProgressBar;
import app.album.Bounds;

import javax.microedition.lcdui.Graphics;

public final class SearchRoomScreen extends BaseScreen {
	
	private static SearchRoomScreen instance;
	
	private Label nickLabel;
	private ProgressBar nickInput;
	private Label stateLabel;
	private Label fromLabel;
	private ProgressBar fromInput;
	private Label toLabel;
	private ProgressBar toInput;
	private ChoiceStrip statusChoice;
	private Label priceLabel;
	private ProgressBar priceInput;
	private Label countLabel;
	private ChoiceStrip countChoice;
	private CheckBox onlineCheck;
	private Button searchButton;
	private Container form;
	
	public SearchRoomScreen () {
		
		screenId = 16;
		
		// The form starts at y 23, under the header frame drawn in paint, and is 44 px shorter
		// than the screen.
		form = new Container(getWidth(), getHeight() - (4 + 20 + 20), AppMain.canvas);
		form.setPosition(0, 23);
		
		int viewWidth = width();
		int size = viewWidth < 140 ? 80 : 90;
		
		// Rows run 25 px apart from y 4 to 179; content height 201 is 179 plus the 22-high button.
		nickLabel = new Label("Nick:", AppMain.font);
		nickLabel.setPosition(8, 4);
		nickInput = new ProgressBar(size, 18, AppMain.inputFont);
		nickInput.setMaxChars(20);
		nickInput.setPosition(40, 4);
		
		form.add(nickLabel);
		form.add(nickInput);
		
		stateLabel = new Label("", AppMain.font);
		stateLabel.setPosition(8, 29);
		
		form.add(stateLabel);
		
		statusChoice = new ChoiceStrip(45, 18);
		statusChoice.setName("");
		statusChoice.setPosition(60, 29);
		// Status keys are -1, 0 and 1; index 0 selects -1, and search sends the selected key.
		statusChoice.addOption(-1, "");
		statusChoice.addOption(0, "");
		statusChoice.addOption(1, "");
		statusChoice.setSelectedIndex(0);
		
		form.add(statusChoice);
		
		fromLabel = new Label("", AppMain.font);
		fromLabel.setPosition(8, 54);
		fromInput = new ProgressBar(25, 18, AppMain.inputFont);
		// The range fields take at most two characters each, with the same input type as the price
		// field.
		fromInput.setMaxChars(2);
		fromInput.setInputType(2);
		fromInput.setPosition(60, 54);
		
		form.add(fromLabel);
		form.add(fromInput);
		
		toLabel = new Label("", AppMain.font);
		toLabel.setPosition(28, 79);
		toInput = new ProgressBar(25, 18, AppMain.inputFont);
		toInput.setMaxChars(2);
		toInput.setInputType(2);
		toInput.setPosition(60, 79);
		
		form.add(toLabel);
		form.add(toInput);
		
		priceLabel = new Label("", AppMain.font);
		priceLabel.setPosition(8, 104);
		priceInput = new ProgressBar(40, 18, AppMain.inputFont);
		priceInput.setMaxChars(10);
		priceInput.setInputType(2);
		priceInput.setPosition(93, 104);
		
		form.add(priceLabel);
		form.add(priceInput);
		
		countLabel = new Label("", AppMain.font);
		countLabel.setPosition(8, 129);
		countChoice = new ChoiceStrip(35, 18);
		countChoice.setName("");
		countChoice.setPosition(98, 129);
		// Count keys 1 to 9 equal their labels; index 0 selects 1.
		for (int i = 1; i < 10; i++) {
			countChoice.addOption(i, String.valueOf(i));
		}
		countChoice.setSelectedIndex(0);
		
		form.add(countLabel);
		form.add(countChoice);
		
		onlineCheck = new CheckBox("Chỉ hiển thị online", false);
		onlineCheck.setPosition(8, 154);
		
		form.add(onlineCheck);
		
		searchButton = new Button(size, 22);
		// This name is how onSelect and onLeftSoftKey recognise the button.
		searchButton.setName("bt_search");
		searchButton.setText("");
		searchButton.setPosition(8, 179);
		
		form.add(searchButton);
		form.setContentHeight(201);
		form.doLayout();
		
		setContent(form);
	}
	
	public static SearchRoomScreen getInstance() {
		if (instance == null) {
			instance = new SearchRoomScreen();
		}
		return instance;
	}
	
	public static void resetInstance() {
		instance = null;
	}
	
	public final void paint(Graphics g) {
		int x = 0;
		int y = 0;
		int viewWidth = width();
		
		drawBackground(g);
		
		Bounds.drawFrame(g, x, y, AppMain.headerImage, viewWidth, 13, 13);
		
		AppMain.font.drawString(g, "", (viewWidth >> 1), 9, 3);
		
		form.paint(g);
		
		drawCommandBar(g);
		
		drawPopup(g);
		
		drawDialog(g);
	}
	
	
	/**
	 * Select only edits a text input or runs the search; choice strips and the checkbox change
	 * only through onLeftSoftKey.
	 */
	public final void onSelect() {
		Bitmap focusedItem;
		if ((focusedItem = form.getFocused()) instanceof ProgressBar || focusedItem instanceof ImageField) {
			ListEntry t = (ListEntry)form.getFocused();
			{
				ChatInputScreen editScreen = new ChatInputScreen(this, t, -1);
				AppMain.showScreen(editScreen);
			}
			return;
		}
		if (focusedItem.getName().equals("bt_search")) {
			search();
		}
	}
	
	public final void onLeftSoftKey() {
		Bitmap focusedItem;
		if ((focusedItem = form.getFocused()) instanceof ProgressBar || focusedItem instanceof ImageField) {
			ListEntry t = (ListEntry)form.getFocused();
			{
				ChatInputScreen editScreen = new ChatInputScreen(this, t, -1);
				AppMain.showScreen(editScreen);
			}
			return;
		}
		if (focusedItem.getName().equals("bt_search")) {
			search();
			return;
		}
		if (focusedItem instanceof ChoiceStrip) {
			ChoiceStrip tmp = (ChoiceStrip)focusedItem;
			// Advances to the strip's next option; the repaint shows the new value.
			tmp.showNext();
			AppMain.repaint();
			return;
		}
		if (focusedItem instanceof CheckBox) {
			CheckBox tmp = (CheckBox)focusedItem;
			tmp.toggle();
			AppMain.repaint();
			return;
		}
	}
	
	public final void onNavigate(int code) {
		super.onNavigate(code);
		if (isDialogShown()) {
			return;
		}
		switch (code) {
			case 0:
			case 1:
				updateSoftKeys();
				AppMain.repaint();
				break;
			default:
				break;
		}
	}
	
	public final void updateSoftKeys() {
		if (isDialogShown()) {
			super.updateSoftKeys();
			return;
		}
		Bitmap focusedItem;
		// Any control that can be edited or changed enables the first command, as does the button;
		// anything else sets it to -1.
		if ((focusedItem = form.getFocused()) instanceof ProgressBar || focusedItem instanceof ImageField
				|| focusedItem instanceof ChoiceStrip || focusedItem instanceof CheckBox) {
			setCommands(1, 1, "", "");
			return;
		}
		if (focusedItem instanceof Button) {
			setCommands(1, 1, "", "");
			return;
		}
		setCommands(-1, 1, "", "");
	}
	
	private void search() {
		String nick = nickInput.getText();
		nick = nick.trim();
		String from = fromInput.getText();
		String to = toInput.getText();
		// Both range fields must pass Bounds.isNumber; the first failure shows a message and stops
		// the search.
		if (!Bounds.isNumber(from)) {
			AppMain.showMessage(-1, "", this);
			return;
		}
		if (!Bounds.isNumber(to)) {
			AppMain.showMessage(-1, "", this);
			return;
		}
		
		// The field is parsed again here; -1 stays if Integer.valueOf throws.
		Integer _from = new Integer(-1);
		try {
			_from = Integer.valueOf(fromInput.getText());
		} catch (Exception ex) {
			// not a number, keep -1
		}
		Integer _to = new Integer(-1);
		try {
			_to = Integer.valueOf(toInput.getText());
		} catch (Exception ex) {
			// not a number, keep -1
		}
		
		// A reversed range such as 30 to 20 is rejected; equal bounds pass.
		if (_from.intValue() > _to.intValue()) {
			AppMain.showMessage(-1, "", this);
			return;
		}
		
		int status = statusChoice.getSelectedKey();
		// Price has no isNumber check, so blank or non-numeric text is sent as -1.
		Integer _price = new Integer(-1);
		try {
			_price = Integer.valueOf(priceInput.getText());
		} catch (Exception ex) {
			// not a number, keep -1
		}

		int count = countChoice.getSelectedKey();
		// Arguments in order: nick, status key, from, to, price, count key, online-only flag.
		AppMain.sendRequest(this, 28, true, new Object[] { 
				nick,
				new Integer(status),
				_from,
				_to,
				_price,
				new Integer(count),
				new Boolean(onlineCheck.isChecked()) });
	}
	
	public static void cinitclone() {}
	
	public static void clears() {
		instance = null;
	}
	
	static {
		// Registers class id 66 with Static when the class is loaded.
		Static.regClass(66);
		cinitclone();
	}
}
