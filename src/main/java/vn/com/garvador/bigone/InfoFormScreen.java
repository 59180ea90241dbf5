/*
 * Builds a screen of four tabbed panels held in a GuildInfo2 tab view. Only the first panel has a
 * text field and a send button, and each of the other three holds a single text viewer. One shared
 * instance is made lazily by getInstance and dropped by resetInstance or clears. On the first tab,
 * onSelect (also run by the left soft key) either opens a ChatInputScreen to edit the focused
 * field or sends the trimmed text as request 25. Navigation codes 0 and 1 and tab changes rerun
 * updateSoftKeys so the commands match the focused item.
 */
package vn.com.garvador.bigone;

import app.album.Bitmap;
import app.album.Button;
import app.album.Container;
import app.album.GuildInfo2;
import app.album.ImageField;
import app.album.ListEntry;
import app.album.Static;
import app.album.TabListener;
import app.album.ProgressBar;
import app.album.TextViewer;

import javax.microedition.lcdui.Graphics;

/**
 * Screen with tabbed panels; the first panel sends an entered text.
 */
public final class InfoFormScreen extends BaseScreen implements TabListener {

	/**
	 * Lazily created by getInstance; resetInstance and clears set it to null, so the next
	 * getInstance builds a new screen.
	 */
	private static InfoFormScreen instance;
	
	private GuildInfo2 tabView;
	private Container formPanel;
	private ImageField textField;
	private TextViewer titleText;
	
	public InfoFormScreen() {
		screenId = 12;
		
		final int viewWidth = width();
		final int viewHeight = getHeight();
		
		// The button is 80 wide on views narrower than 140, else 90; formWidth caps the field at
		// 200 and otherwise leaves 20 px spare, e.g. a 176-wide view gives 156.
		final int size = (viewWidth < 140 ? 80 : 90);
		final int formWidth = (viewWidth > (200 + 20) ? 200 : (viewWidth - 20));
		
		// The tab view leaves 20 px of the screen height free.
		tabView = new GuildInfo2(getWidth(), getHeight() - 20, AppMain.canvas);
		tabView.setListener(this);
		
		// All four panels share this size and the y offset of 22, so switching tabs keeps the same
		// content area.
		formPanel = new Container(viewWidth, viewHeight - (4 + 20 + 18), AppMain.canvas);
		formPanel.setPosition(0, 22);
		
		titleText = new TextViewer(viewWidth, 0, 20, AppMain.font);
		titleText.setText("");
		titleText.setPosition(2, 2);
		formPanel.add(titleText);
		
		textField = new ImageField(formWidth, 40, AppMain.inputFont);
		textField.setMaxChars(255);
		// The field sits 4 px under the title; the button sits at title + 45, just below the
		// 40-high field, and content height title + 67 ends at the 22-high button's bottom edge.
		textField.setPosition(4, titleText.getContentHeight() + 4);
		formPanel.add(textField);
		
		Button btnSend = new Button(size, 22);
		btnSend.setName("");
		btnSend.setText("");
		btnSend.setPosition(4, titleText.getContentHeight() + 45);
		formPanel.add(btnSend);
		
		formPanel.setContentHeight(titleText.getContentHeight() + 67);
		
		formPanel.doLayout();
		
		tabView.addTab("", formPanel);
		
		
		//======================================
		Container panel2;
		panel2 = new Container(viewWidth, viewHeight - (4 + 20 + 18), AppMain.canvas);
		panel2.setPosition(0, 22);
		
		TextViewer titleText2;
		titleText2 = new TextViewer(viewWidth, 0, 20, AppMain.font);
		titleText2.setText("");
		titleText2.setPosition(2, 2);
		panel2.add(titleText2);
		panel2.setContentHeight(titleText2.getContentHeight());
		panel2.doLayout();
		
		tabView.addTab("", panel2);
		
		//======================================
		Container panel3;
		panel3 = new Container(viewWidth, viewHeight - (4 + 20 + 18), AppMain.canvas);
		panel3.setPosition(0, 22);
		
		TextViewer titleText3;
		titleText3 = new TextViewer(getWidth(), 0, 20, AppMain.font);
		titleText3.setText("");
		titleText3.setPosition(2, 2);
		panel3.add(titleText3);
		panel3.setContentHeight(titleText3.getContentHeight());
		panel3.doLayout();
		
		tabView.addTab("", panel3);
		
		//======================================
		Container panel4;
		panel4 = new Container(viewWidth, viewHeight - (4 + 20 + 18), AppMain.canvas);
		panel4.setPosition(0, 22);
		
		TextViewer titleText4;
		titleText4 = new TextViewer(viewWidth, 0, 20, AppMain.font);
		titleText4.setText("");
		titleText4.setPosition(2, 2);
		panel4.add(titleText4);
		panel4.setContentHeight(titleText4.getContentHeight());
		panel4.doLayout();
		
		tabView.addTab("", panel4);
		
		setContent(tabView);
	}
	
	public static InfoFormScreen getInstance() {
		if (instance == null) {
			instance = new InfoFormScreen();
		}
		return instance;
	}
	
	public static void resetInstance() {
		instance = null;
	}
	
	public final void paint(Graphics g) {
		drawBackground(g);
		tabView.paint(g);
		
		drawCommandBar(g);
		
		drawPopup(g);
		drawDialog(g);
	}
	
	public final void onSelect() {
		// Only the first tab reacts to select; the other panels have nothing to act on.
		int index = tabView.getSelectedIndex();
		if (index == 0) {
			Bitmap focusedItem;
			// ProgressBar and ImageField are both handled as editable text, cast to ListEntry and
			// handed to ChatInputScreen with this screen as the one to return to.
			if ((focusedItem = formPanel.getFocused()) instanceof ProgressBar || focusedItem instanceof ImageField) {
				ListEntry t = (ListEntry)formPanel.getFocused();
				{
					ChatInputScreen editScreen = new ChatInputScreen(this, t, -1);
					AppMain.showScreen(editScreen);
				}
			}
			else if (focusedItem.getName().equals("")) {
				String content = textField.getText();
				content = content.trim();
				// Input that is empty or only whitespace shows a message and sends nothing.
				if (content.length() == 0) {
					AppMain.showMessage(-1, "", this);
					return;
				}
				AppMain.sendRequest(this, 25, true, 
						new Object[] {content});
			}
			
		}
	}
	
	public final void onLeftSoftKey() {
		onSelect();
	}
	
	public final void onRightSoftKey() {
		AppMain.showScreen(MainMenuScreen2.getInstance(), 2);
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
		Bitmap view;
		// Only a Container panel's focused item can enable the first command; text inputs and
		// buttons set it to 1, and anything else leaves it at -1.
		if ((view = tabView.getCurrentPanel()) instanceof Container) {
			Container tmp = (Container)tabView.getCurrentPanel();
			Bitmap focusedItem = tmp.getFocused();
			if (focusedItem instanceof ProgressBar || focusedItem instanceof ImageField) {
				setCommands(1, 1, "", "");
				return;
			}
			if (focusedItem instanceof Button) {
				setCommands(1, 1, "", "");
				return;
			}
		}
		setCommands(-1, 1, "", "");
	}
	
	public final void clearInput() {
		// Empties the first panel's text field; the other panels have no input.
		textField.setText("");
	}
	
	/**
	 * A tab switch changes which panel's focus applies, so the soft keys are recomputed before
	 * repainting.
	 */
	public final void onTabChanged(int type) {
		updateSoftKeys();
		AppMain.repaint();
	}

	public static void cinitclone() {}
	
	public static void clears() {
		instance = null;
	}

	static {
		// Registers class id 68 with Static when the class is loaded.
		Static.regClass(68);
		cinitclone();
	}
}
