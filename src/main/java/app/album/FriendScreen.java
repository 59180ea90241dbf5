/*
 * Shows one page of some user's friend list as selectable rows, with header arrows for paging.
 * setFriends loads a received page into the rows and the header, and paging by key or tap sends
 * request 71 with (friendId, page index) so the next page can arrive the same way. Selecting a row
 * turns action-menu entries on or off from the row's kind and state and from whether that row, or
 * the list owner, is the current user. onMenuAction then turns the chosen command into a request,
 * a dialog or a UserActions call for the selected friend. One shared instance lives behind
 * getInstance until clearInstance or clears drops it, and typed text is routed by inputId to a
 * post, a message or a comment.
 */
package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;
import vn.com.garvador.bigone.ChatInputScreen;
import vn.com.garvador.bigone.FriendInfo;
import vn.com.garvador.bigone.RoomFormat;
import vn.com.garvador.bigone.UserActions;

public final class FriendScreen extends BaseScreen {
   private static FriendScreen instance;
   private ItemList friendMenu;
   private Vector friends;
   private String friendName;
   /**
    * Total number of pages of the list; zero means the list has no pages.
    */
   private int count;
   /**
    * Zero-based page now shown; paging keeps it within 0..count-1.
    */
   private int index;
   /**
    * Number of rows on the current page; onSelect opens the action menu only while this is
    * positive.
    */
   private int friendCount;
   /**
    * Screens handed to setReturnScreen, in arrival order; a ProfileScreen is kept as its targetId
    * Integer instead of the screen itself.
    */
   private Vector pendingScreens;
   /**
    * Id of the user whose friends are listed, sent with every page request.
    */
   private int friendId;

   public FriendScreen() {
      this.screenId = 25;
      // The list leaves 41 px of the height free and starts at y 20, below the header that the tap
      // test in onPointerPressed treats as the top 20 px.
      this.friendMenu = new ItemList(getWidth(), getHeight() - 41, AppMain.canvas);
      this.friendMenu.setPosition(0, 20);
      this.friends = new Vector();
      this.pendingScreens = new Vector();
      this.actionMenu = new ActionMenu("Lựa chọn", AppMain.smallFont, 131, 5, AppMain.canvas);
      BlogResources.buildFriendMenu(this.actionMenu);
      UserActions.register(this);
      this.setContent(this.friendMenu);
      this.optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
      this.optionMenu.addItem(0, "Màn hình chính", false);
      this.optionMenu.update();
   }

   public static FriendScreen getInstance() {
      if(instance == null) {
         instance = new FriendScreen();
      }

      return instance;
   }

   public static void clearInstance() {
      instance = null;
   }

   public final void onHide() {
      AppMain.currentScreenId = -1;
      super.onHide();
   }

   public final void paint(Graphics g) {
      int w = this.screenWidth();
      this.drawBackground(g);
      this.drawHeader(g);
      // page arrows in the header
      if(this.index > 0) {
         g.drawImage(AppMain.leftArrow, 5, 9, 6);
      }

      // With count 3, index 1 shows both arrows and index 2 shows only the left one; with count 0
      // neither arrow is drawn.
      if(this.index != this.count - 1 && this.count != 0) {
         g.drawImage(AppMain.rightArrow, w - 5, 9, 10);
      }

      this.friendMenu.draw(g);
      this.paintSoftKeys(g);
      this.drawOptionMenu(g);
      this.paintActionMenu(g);
      this.drawDialog(g);
      this.drawToast(g);
      this.drawLoading(g);
   }

   private void updateTitle() {
      // For example, index 0 of 3 pages gives "Bạn bè: name 1/3", a single page drops the page
      // number, and zero pages append "(0)".
      if(this.count > 0) {
         if(this.count == 1) {
            this.setHeader("Bạn bè: " + this.friendName);
         } else {
            this.setHeader("Bạn bè: " + this.friendName + " " + (this.index + 1) + "/" + this.count);
         }
      } else {
         this.setHeader("Bạn bè: " + this.friendName + " (0)");
      }
   }

   public final void onNavigate(int key) {
      super.onNavigate(key);
      if(!this.isPopupShown()) {
         this.navigate(key);
      }

   }

   // 2 = previous page, 3 = next page
   private void navigate(int key) {
      switch(key) {
      case 2:
         if(this.index > 0) {
            // The header is updated at once and the request carries the new index, so the page is
            // fetched only after the counter has moved.
            --this.index;
            this.updateTitle();
            AppMain.sendRequest(this, 71, true, new Object[]{new Integer(this.friendId), new Integer(this.index)});
         }
         break;
      case 3:
         if(this.index < this.count - 1) {
            ++this.index;
            this.updateTitle();
            AppMain.sendRequest(this, 71, true, new Object[]{new Integer(this.friendId), new Integer(this.index)});
         }
      }

   }

   protected final void onSelect() {
      ImageTextRow row = (ImageTextRow)this.friendMenu.getSelected();
      if(this.friendCount > 0) {
         // True when the row's kind is not 1 and the row is not the current user.
         boolean isFriend = row.getKind() != 1 & row.getIndex() != AppMain.currentUser.id;
         this.actionMenu.setEnabled(1, isFriend);
         // Entries 3 and 10 depend on the list's owner being the current user, not on the selected
         // row.
         this.actionMenu.setEnabled(3, this.friendId == AppMain.currentUser.id);
         this.actionMenu.setEnabled(4, AppMain.loginPhase == 1 | AppMain.loginPhase == 2);
         byte style = row.state;
         boolean isSelf = row.getIndex() == AppMain.currentUser.id;
         // A row whose state is 0 gets entries 5 and 6 disabled and keeps its previous entry-5
         // label.
         this.actionMenu.setEnabled(5, style != 0 && !isSelf);
         this.actionMenu.setEnabled(6, style != 0 && !isSelf);
         // item 5 label depends on the friend's play state
         if(style != 0) {
            if(style != 1 && style != 4) {
               if(style == 2) {
                  this.actionMenu.setLabel(5, "Tham gia");
               } else {
                  this.actionMenu.setLabel(5, "Xem chơi");
               }
            } else {
               // States 1 and 4 give "Mời chơi", state 2 gives "Tham gia", and any other nonzero
               // state gives "Xem chơi".
               this.actionMenu.setLabel(5, "Mời chơi");
            }
         }

         this.actionMenu.setEnabled(7, isFriend);
         this.actionMenu.setEnabled(8, !isSelf);
         this.actionMenu.setEnabled(9, !isSelf);
         this.actionMenu.setEnabled(10, this.friendId == AppMain.currentUser.id);
         this.actionMenu.setSelectedIndex(0);
         this.actionMenuOpen = true;
         this.actionMenu.update();
         this.updateSoftKeys();
         AppMain.repaint();
      } else {
         // On an empty page no menu opens, so selection does nothing visible.
         this.actionMenuOpen = false;
      }

   }

   protected final void onShow() {
   }

   public final void updateSoftKeys() {
      if(!this.isPopupShown()) {
         if(this.friends.size() > 0) {
            // The third command, "Chọn", is offered only while rows exist.
            this.setCommands(1, 1, 1, "Menu", "Trở về", "Chọn");
         } else {
            this.setCommands(1, 1, "Menu", "Trở về");
         }
      } else {
         super.updateSoftKeys();
      }
   }

   public final void onMenuAction(int command) {
      if(this.friends.size() > 0) {
         // The friend is built from the selected row before the dispatch; after any command the
         // menu is closed and the screen repainted.
         FriendInfo info = this.currentFriend();
         if(command == 0) {
            ProfileScreen scr = ProfileScreen.getInstance();
            // The profile screen gets this screen as its place to return to before profile request
            // 69 goes out.
            scr.addScreen(instance);
            AppMain.sendRequest(instance, 69, true, new Object[]{new Integer(info.id)});
         } else if(command == 1) {
            AppMain.sendRequest(instance, 72, true, new Object[]{new Integer(AppMain.currentUser.id), new Integer(info.id)});
         } else if(command == 2) {
            FeedScreen.getInstance().addScreen(instance);
            // The feed mode is set before request 61 so the feed screen has it when the reply
            // comes.
            FeedScreen.getInstance().mode = 1;
            AppMain.sendRequest(instance, 61, true, new Object[]{new Integer(info.id), new Integer(0), new Byte((byte)1), new Integer(-1)});
         } else if(command == 3) {
            // Only asks for confirmation under message id 27; the row is removed in
            // removeSelected.
            AppMain.showMessage(27, "Bạn có đồng ý xóa friend?", this);
         } else if(command == 4) {
            AppMain.sendRequest(this, 117, true, new Object[]{new Integer(info.id), new Integer(-1), new Byte((byte)6)});
         } else if(command == 5) {
            UserActions.perform(this, 1, info);
         } else if(command == 6) {
            UserActions.perform(this, 2, info);
         } else if(command == 7) {
            UserActions.perform(this, 6, info);
         } else if(command == 8) {
            UserActions.perform(this, 8, info);
         } else if(command == 9) {
            UserActions.perform(this, 9, info);
         } else if(command == 10) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setRecipient(info.id, info.name, "", (byte)0);
            dialog.addScreen(this);
            AppMain.showScreen(dialog, this.screenId);
         }

         this.actionMenuOpen = false;
         this.updateSoftKeys();
         AppMain.repaint();
      }

   }

   public final void setReturnScreen(BaseScreen scr) {
      super.setReturnScreen(scr);
      if(scr instanceof ProfileScreen) {
         ProfileScreen ps = (ProfileScreen)scr;
         // A profile is stored by its target id, not by reference.
         this.pendingScreens.addElement(new Integer(ps.targetId));
      } else {
         this.pendingScreens.addElement(scr);
      }

   }

   public final String getName() {
      return this.friendName;
   }

   public final void clearSelections() {
      int len = this.friends.size();

      // Clears the icon of every row on the page, selected or not.
      for(int i = 0; i < len; ++i) {
         ImageTextRow row = (ImageTextRow)this.friends.elementAt(i);
         row.setIcon(null);
      }

   }

   public final void removeSelected() {
      ImageTextRow row = (ImageTextRow)this.friendMenu.getSelected();
      // The row and its position are read before removal, because the list changes after it.
      int pos = this.friendMenu.getSelectedIndex();
      this.friends.removeElementAt(pos);
      --this.friendCount;
      this.friendMenu.setItems(this.friends);
      this.friendMenu.update();
      // For example, removing position 2 selects row 1, and removing row 0 keeps row 0 selected.
      this.friendMenu.setSelectedIndex(pos > 0?pos - 1:0);
      // Request 76 carries the current user's id and the removed row's index value.
      AppMain.sendRequest(instance, 76, true, new Object[]{new Integer(AppMain.currentUser.id), new Integer(row.getIndex())});
   }

   public final void setFriends(int userId, String username, FriendInfo[] list, int page, int total) {
      this.friendId = userId;
      // targetId is set as well as friendId, so the base screen also sees the list owner.
      this.targetId = userId;
      this.friendName = username;
      this.count = total;
      this.index = page;
      this.friendCount = list.length;
      // The header is updated from the new page and total before the rows are rebuilt.
      this.updateTitle();
      this.friends.removeAllElements();

      for(int i = 0; i < list.length; ++i) {
         this.friends.addElement(new ImageTextRow(list[i].id, list[i].name, list[i].iconId, list[i].level, list[i].flag, list[i].style));
      }

      this.friendMenu.setItems(this.friends);
      // The selection is reset only when the page has rows.
      if(this.friendCount > 0) {
         this.friendMenu.setSelectedIndex(0);
      }

      this.friendMenu.update();
   }

   protected final void onOption(int key) {
      switch(key) {
      case 0:
         // Option 0 ("Màn hình chính") opens navigator entry 2.
         Navigator.getInstance().open(2);
      default:
      }
   }

   public final void onTextEntered(String result) {
      if(this.inputId == ChatInputScreen.MODE_POST) {
         UserActions.post(this, this.currentFriend(), result);
      } else if(this.inputId == ChatInputScreen.MODE_MESSAGE) {
         // The watched-player id is reset before the private message (request 12) is sent with the
         // friend's id, the text and the row's flag.
         RoomFormat.watchedPlayerId = -1;
         FriendInfo info = this.currentFriend();
         AppMain.sendRequest(this, 12, false, new Object[]{new Integer(info.id), result, new Byte(info.flag)});
      } else if(this.inputId == ChatInputScreen.MODE_COMMENT) {
         UserActions.comment(this, this.currentFriend(), result);
      }

   }

   /**
    * Builds a fresh FriendInfo from the selected row on each call, filling only style, id, name
    * and flag. It expects a row to be selected.
    */
   private FriendInfo currentFriend() {
      ImageTextRow row = (ImageTextRow)this.friendMenu.getSelected();
      FriendInfo info = new FriendInfo();
      info.style = row.state;
      info.id = row.id;
      info.name = row.text;
      info.flag = row.arrowType;
      return info;
   }

   public final void inviteSelected() {
      FriendInfo info = this.currentFriend();
      UserActions.inviteToTable(info.id);
   }

   /**
    * The element order must stay (friendId, index), because resume passes this array
    * unchanged as the request 71 payload.
    */
   public final Object[] getArgs() {
      return new Object[]{new Integer(this.friendId), new Integer(this.index)};
   }

   public final void resume(Object[] state) {
      // BlogResources.isReady is set before the saved page is requested again, using the array
      // from getArgs.
      BlogResources.isReady = true;
      AppMain.sendRequest(this, 71, true, state);
   }

   public final void onPointerPressed(int px, int py) {
      super.onPointerPressed(px, py);
      // Like the paging keys, the taps page only while no menu, dialog or input is open.
      if(this.isPopupShown()) {
         return;
      }
      // taps on the header arrows change page
      if(px > this.screenWidth() - 15 && py < 20) {
         this.navigate(3);
      } else if(px < 15 && py < 20) {
         this.navigate(2);
      }

   }

   // The input bar (QWERTY phones) hands its text over here instead of onTextEntered.
   public final void onResult(int id, Object data) {
      super.onResult(id, data);
      // Data that is not a String is left to the base class.
      if(data instanceof String) {
         this.onTextEntered((String)data);
      }
   }

   public static void cinitclone() {
   }

   public static void clears() {
      // Same effect as clearInstance: the next getInstance builds a new screen.
      instance = null;
   }

   static {
      Static.regClass(26);
      cinitclone();
   }
}
