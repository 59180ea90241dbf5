/*
 * Shows an album's photos as a two-column grid, built from a list of photo ids, and lets the owner
 * delete and add photos while other users can comment. setData works out ownership by comparing
 * ownerId with the current user's id, then rebuilds the option menu and the item list. The soft
 * keys, the option menu and the left-key handler all branch on the same isOwner and photoCount
 * values, plus whether targetId is -1. Adding a photo goes through onMenuAction, which opens a
 * camera or file picker that reports back to onResult; onResult then sends request 78 and streams
 * the bytes. One shared instance is kept in a static field, made lazily by getInstance and dropped
 * by resetInstance or clears.
 */
package app.album;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;

public final class AlbumScreen extends BaseScreen {
   /**
    * True only when the ownerId passed to setData equals the current user's id.
    */
   private boolean isOwner;
   private String title;
   private int ownerId;
   private Vector items;
   private ItemList2 list;
   /**
    * Equals ids.length after setData and items.size() after deleteSelected. Menus and soft keys
    * are chosen from it, so it must be updated whenever items change.
    */
   private int photoCount;
   private static AlbumScreen instance;

   static {
      Static.regClass(38);
      cinitclone();
   }

   /**
    * Command ids match those added in createActionMenu: 0 delete, 1 add, 2 comment, 3 leave to
    * navigator target 2.
    */
   protected final void onOption(int command) {
      switch(command) {
      case 0:
         this.menuOpen = false;
         AlbumListScreen.getInstance().needsReload = true;
         // Deletion is not done here; the dialog is shown with message type 25 and this screen as
         // receiver.
         AppMain.showMessage(25, "Bạn có đồng ý xóa photo?", this);
         return;
      case 1:
         this.menuOpen = false;
         AlbumListScreen.getInstance().needsReload = true;
         // Adding is refused at the limit, e.g. with maxCount 20 and photoCount 20 the message
         // with the limit is shown instead of the add menu.
         if(this.photoCount < BlogResources.maxCount) {
            this.actionMenuOpen = true;
         } else {
            AppMain.showMessage(-1, "Số lượng ảnh tối đa trong album là: " + BlogResources.maxCount, this);
         }

         this.updateSoftKeys();
         AppMain.repaint();
         return;
      case 2:
         this.menuOpen = false;
         this.postComment();
         return;
      case 3:
         Navigator.getInstance().goTo(2);
      default:
      }
   }

   public final void paint(Graphics graphics) {
      this.drawBackground(graphics);
      this.drawHeader(graphics);
      this.list.paint(graphics);
      this.paintSoftKeys(graphics);
      // Uses the same condition under which setData builds optionMenu; in every other case
      // optionMenu is null, so it must not be painted.
      if(this.isOwner & this.photoCount > 0) {
         this.paintOptionMenu(graphics);
      }

      // Later draws cover earlier ones, so menus, dialog and overlays are drawn after the grid to
      // sit on top of it.
      this.paintActionMenu(graphics);
      this.paintDialog(graphics);
      this.paintOverlays(graphics);
   }

   /**
    * Mirrors the left soft key chosen in updateSoftKeys. A viewer with a target posts a comment, and
    * an owner of an empty album opens the add options. Keep both methods in step.
    */
   protected final void onLeftSoftKey() {
      if(this.photoCount > 0) {
         if(!this.isOwner && this.targetId != -1) {
            this.postComment();
            return;
         }
      } else if(this.isOwner) {
         this.actionMenuOpen = true;
         this.updateSoftKeys();
         AppMain.repaint();
      }

   }

   /**
    * The left label must match onLeftSoftKey: owner with photos gets the menu key, a viewer with a
    * target gets the comment key, an owner of an empty album gets the add key, and any other case
    * hides the left key with id -1.
    */
   public final void updateSoftKeys() {
      if(this.hasPopup()) {
         super.updateSoftKeys();
      } else {
         if(this.photoCount > 0) {
            if(this.isOwner) {
               this.setSoftKeys(1, 1, "Menu", "Trở về");
               return;
            }

            if(this.targetId != -1) {
               this.setSoftKeys(1, 1, "Bình luận", "Trở về");
               return;
            }

            this.setSoftKeys(-1, 1, "", "Trở về");
            return;
         }

         if(this.isOwner) {
            this.setSoftKeys(1, 1, "Thêm ảnh", "Trở về");
            return;
         }

         this.setSoftKeys(-1, 1, "", "Trở về");
      }

   }

   /**
    * Choice 0 opens the camera and choice 1 the file browser; any other choice only closes the
    * menu.
    */
   public final void onMenuAction(int choice) {
      if(choice == 0) {
         // Each picker is handed the message type it reports back with: 23 for camera bytes, 31
         // for a file path. See onResult.
         CaptureScreen.open(23, this);
      } else if(choice == 1) {
         FileBrowserScreen.getInstance().openFileBrowser(31, this);
      }

      // The menu is closed after the picker is opened, so the soft keys are recomputed without the
      // popup.
      this.actionMenuOpen = false;
      this.updateSoftKeys();
      AppMain.repaint();
   }

   public static AlbumScreen getInstance() {
      // Created on first use; after resetInstance or clears the next call builds a fresh screen
      // with empty items.
      return instance != null?instance:(instance = new AlbumScreen());
   }

   public static void resetInstance() {
      instance = null;
   }

   public AlbumScreen() {
      this.screenId = 31;
      short[] sizes = ImageCache.getSize((byte)8);
      // The cell size comes from ImageCache size slot 8, and the list takes the full width and the
      // height minus 44 pixels.
      this.list = new ItemList2(this.getWidth(), this.getHeight() - 44, sizes[0], sizes[1], AppMain.canvas);
      this.list.setColumnCount(2);
      this.list.setRowSpacing(2);
      this.list.setCellPadding(4);
      this.list.setInsets(0, 21);
      this.items = new Vector();
      // The same Vector is handed to the list and is later changed in place by setData and
      // deleteSelected, then set and laid out again.
      this.list.setItems(this.items);
      this.list.layout();
      // Placeholder title until setData supplies the album's title.
      this.title = "Trò chơi";
      this.actionMenu = new ActionMenu("Lựa chọn", AppMain.smallFont, 131, 5, AppMain.canvas);
      // The action menu entries filled here are the choices that onMenuAction receives.
      BlogResources.buildCameraMenu(this.actionMenu);
      this.updateSoftKeys();
      this.addComponent(this.list);
   }

   public final void onShow() {
      super.onShow();
      this.setTitle(this.title);
      // Since & binds tighter than &&, this reads code == 80 && (isOwner & photoCount == 0): after
      // packet 80 an owner of an empty album sees the add menu at once.
      if(AppMain.lastPacket.code == 80 && this.isOwner & this.photoCount == 0) {
         this.actionMenuOpen = true;
         AlbumListScreen.getInstance().needsReload = true;
         this.updateSoftKeys();
         AppMain.repaint();
      }

   }

   public final void onSelect() {
      int selected;
      // A negative id means nothing is selected, so nothing opens.
      if((selected = this.list.getSelectedId()) >= 0) {
         int photoId = ((BorderedImage)this.items.elementAt(selected)).getImageId();
         PhotoViewScreen.getInstance().setPreviousScreen(this);
         if(this.targetId != -1) {
            // The viewer gets mode byte 1 when a target exists and 0 otherwise; the rest of the
            // arguments are the same in both calls.
            PhotoViewScreen.getInstance().open(photoId, this.ownerId, new Snapshot(this), (byte)1, false, null, (byte)1);
            return;
         }

         PhotoViewScreen.getInstance().open(photoId, this.ownerId, new Snapshot(this), (byte)0, false, null, (byte)1);
      }

   }

   public final int getCount() {
      return this.photoCount;
   }

   /**
    * ids must not be null; its length becomes the photo count, and each item is built from its
    * position and photo id.
    */
   public final void setData(int targetId, int ownerId, String title, int[] ids) {
      this.photoCount = ids.length;
      this.ownerId = ownerId;
      this.isOwner = ownerId == AppMain.currentUser.id;
      this.targetId = targetId;
      this.title = title;
      if(this.isOwner & this.photoCount > 0) {
         this.createActionMenu();
      } else {
         this.optionMenu = null;
      }

      // With no target, the comment entry (id 2) stays in the menu but is disabled.
      if(this.targetId == -1 && this.optionMenu != null) {
         this.optionMenu.setEnabled(2, false);
         this.optionMenu.layout();
      }

      // Old items are cleared first so repeated calls do not pile up cells.
      this.items.removeAllElements();

      for(int i = 0; i < ids.length; ++i) {
         this.items.addElement(new BorderedImage(i, ids[i]));
      }

      this.list.setItems(this.items);
      this.list.layout();
   }

   public final BorderedImage getSelectedItem() {
      return (BorderedImage)this.items.elementAt(this.list.getSelectedIndex());
   }

   public final BorderedImage getItem(int index) {
      return (BorderedImage)this.items.elementAt(index);
   }

   public final String getTitle() {
      return this.title;
   }

   private void postComment() {
      FriendService form = FriendService.getInstance();
      // Gives the same value isOwner holds after setData.
      boolean ownAlbum = this.ownerId == AppMain.currentUser.id;
      SlotRow row = new SlotRow(false, this);
      form.prepare(row, ownAlbum);
      int rowIndex = row.getIndex();
      FriendService.getInstance().setPreviousScreen(this);
      // Request 64 carries the index of the SlotRow prepared above, then 0.
      AppMain.sendRequest(this, 64, true, new Object[]{new Integer(rowIndex), new Integer(0)});
   }

   private void createActionMenu() {
      // Item ids 0 to 3 are the commands handled in onOption; rebuilt on each call so a fresh menu
      // replaces any earlier one.
      this.optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
      this.optionMenu.addItem(0, "Xóa ảnh", false);
      this.optionMenu.addItem(1, "Thêm ảnh", false);
      this.optionMenu.addItem(2, "Bình luận", false);
      this.optionMenu.addItem(3, "Màn hình chính", false);
      this.optionMenu.layout();
   }

   // 23 delivers captured image bytes, 31 the path of a file picked in the file browser
   public final void onResult(int type, Object data) {
      if(type == 23) {
         this.showWaiting();
         byte[] image = (byte[])data;
         // Progress total is the image size plus maxTextWidth plus 8, e.g. 1000 bytes with
         // maxTextWidth 100 gives 1108.
         FileBrowserScreen.getInstance().showProgress(image.length + BlogResources.maxTextWidth + 8);
         // The request carries targetId and the byte count, then the raw bytes follow directly on
         // the socket, so this order must be kept.
         AppMain.sendRequest(this, 78, false, new Object[]{new Integer(this.targetId), new Integer(image.length)});
         AppMain.socket.writeBytes(image);
         AppMain.showScreen(this, 2);
      }

      if(type == 31) {
         FileConnection fconn = null;
         InputStream is = null;
         try {
            // Mode 1 is Connector.READ, so the file is opened read-only.
            fconn = (FileConnection)Connector.open((String)data, 1);
            int len = (int)fconn.fileSize();
            // Opened before the request goes out, so a file that cannot be read sends nothing.
            is = fconn.openInputStream();
            FileBrowserScreen.getInstance().showProgress(len + BlogResources.maxTextWidth + 8);
            // The reply to this upload is routed to the AlbumListScreen instance, not to this
            // screen.
            AppMain.sendRequest(AlbumListScreen.getInstance(), 78, false, new Object[]{new Integer(this.targetId), new Integer(len)});
            FileBrowserScreen.getInstance().copyStream(is, len);
            is.close();
            fconn.close();
         } catch (IOException e) {
            e.printStackTrace();
            // Either is or fconn can still be null here if opening failed.
            FileBrowserScreen.uploadFailed(is, fconn, e, this);
         }
      }

   }

   /**
    * Drops each cell's image but keeps the items and their photo ids.
    */
   public final void releaseImages() {
      int size = this.items.size();

      for(int i = 0; i < size; ++i) {
         ((BorderedImage)this.items.elementAt(i)).setImage(null);
      }

   }

   public final void sendSelectedInfo() {
      // Nothing is sent for an empty album; otherwise request 68 carries the selected photo id and
      // targetId.
      if(this.items.size() > 0) {
         int photoId = this.getItem(this.list.getSelectedIndex()).getImageId();
         AppMain.sendRequest(this, 68, true, new Object[]{new Integer(photoId), new Integer(this.targetId)});
      }

   }

   /**
    * Requires a selection. Removes the photo locally and repeats setData's menu rules, so removing
    * the last photo nulls optionMenu and an owner's left key becomes add.
    */
   public final void deleteSelected() {
      int selected = this.list.getSelectedId();
      this.items.removeElementAt(selected);
      this.photoCount = this.items.size();
      if(this.isOwner & this.photoCount > 0) {
         this.createActionMenu();
      } else {
         this.optionMenu = null;
      }

      if(this.targetId == -1 && this.optionMenu != null) {
         this.optionMenu.setEnabled(2, false);
         this.optionMenu.layout();
      }

      this.list.setItems(this.items);
      this.list.layout();
      this.updateSoftKeys();
      AppMain.repaint();
   }

   public final Object[] getArgs() {
      // Holds ownerId then targetId. resume sends this same array back with request 77 to
      // reload the album.
      return new Object[]{new Integer(this.ownerId), new Integer(this.targetId)};
   }

   /**
    * Sets BlogResources.isReady before the reload request goes out with the saved state.
    */
   public final void resume(Object[] state) {
      BlogResources.isReady = true;
      AppMain.sendRequest(this, 77, true, state);
   }

   public final Vector getItems() {
      // Returns the live Vector shared with the list, not a copy.
      return items;
   }

   public static void cinitclone() {
   }

   public static void clears(){
	   instance = null;
   }
}
