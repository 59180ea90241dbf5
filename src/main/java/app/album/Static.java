/*
 * Classes are mapped to fixed integer indexes. regClass appends an index to one static vector,
 * which every Static instance hands to its Stack superclass. cinitclones(i) and clears(i) then
 * dispatch on that index to the matching class's static cinitclone or clears method.
 * ProfileScreen, for example, registers 0 in its static initializer, and clears(0) nulls its
 * shared instance. An index with no case, such as 10 or 37, matches nothing and the call does
 * nothing.
 */
package app.album;

import teldetec.microedition.lcdui.Database;
import teldetec.microedition.lcdui.TextBoz;
import teldetec.microedition.lcdui.URLEncoder;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {
	/**
	 * One vector is shared by all instances. It fills in the order that regClass calls run, which
	 * for ProfileScreen is when its class is initialised.
	 */
	private static Vector staticvector = new Vector();

	public Static() { super(staticvector); }

	/**
	 * There is no duplicate check, so an index registered twice is stored twice.
	 */
	public static void regClass(int i) { staticvector.addElement(new Integer(i)); }
	
	// Runs the static initialisation of the class registered under the given index.
	public final void cinitclones(int i) {
		// The numbering here must stay identical to the numbering in clears, so that one index
		// reaches the same class in both switches. Gaps in the numbering are indexes with no
		// class.
		switch(i) {
			case 0 : ProfileScreen.cinitclone(); break;
			// Unqualified names resolve to classes in app.album, because this file imports no
			// classes by those names.
			case 1 : CaptureScreen.cinitclone(); break;
			case 2 : ImageViewer.cinitclone(); break;
			case 3 : ActivityScreen.cinitclone(); break;
			case 4 : DeviceKeys.cinitclone(); break;
			case 5 : PhotoDetailScreen.cinitclone(); break;
			case 6 : PhotoListScreen.cinitclone(); break;
			// Indexes 7 and 8 are already fully qualified here, even though they sit among classes
			// of this package.
			case 7 : vn.com.garvador.bigone.DialogScreen.cinitclone(); break;
			case 8 : vn.com.garvador.bigone.UserActions.cinitclone(); break;
			case 9 : FriendService.cinitclone(); break;
			case 12 : Progress.cinitclone(); break;
			case 18 : MessageDialog.cinitclone(); break;
			case 19 : GuildForm.cinitclone(); break;
			case 20 : RookMover.cinitclone(); break;
			case 21 : TileMath.cinitclone(); break;
			case 23 : PawnMover.cinitclone(); break;
			case 26 : FriendScreen.cinitclone(); break;
			case 28 : GuildMemberScreen.cinitclone(); break;
			case 29 : FileBrowserScreen.cinitclone(); break;
			case 30 : BlogResources.cinitclone(); break;
			case 31 : PhotoViewScreen.cinitclone(); break;
			case 32 : AlbumListScreen.cinitclone(); break;
			case 33 : PhotoThumb.cinitclone(); break;
			case 34 : FriendRequestScreen.cinitclone(); break;
			case 35 : PrivacySettingScreen.cinitclone(); break;
			case 36 : ImageCache.cinitclone(); break;
			case 38 : AlbumScreen.cinitclone(); break;
			case 40 : FeedScreen.cinitclone(); break;
			case 41 : AdjacentCellRule.cinitclone(); break;
			case 46 : Navigator.cinitclone(); break;
			case 47 : GangScreen.cinitclone(); break;
			case 48 : GuildScreen.cinitclone(); break;
			case 49 : ProgressBar.cinitclone(); break;
			// These three come from the imported teldetec.microedition.lcdui package, not
			// from this package.
			case 50 : Database.cinitclone(); break;
			case 51 : TextBoz.cinitclone(); break;
			case 52 : URLEncoder.cinitclone(); break;
			// Classes come from vn.com.garvador.bigone, which uses some of the same simple names as
			// this package (MenuEntry, PendingRequest). Keep each
			// full prefix exactly as it is written in the matching case of clears.
			case 53 : vn.com.garvador.bigone.RoomFormat.cinitclone(); break;
			case 54 : vn.com.garvador.bigone.GameAction.cinitclone(); break;
			case 55 : vn.com.garvador.bigone.ConversationScreen.cinitclone(); break;
			case 56 : vn.com.garvador.bigone.BaseScreen.cinitclone(); break;
			case 57 : vn.com.garvador.bigone.TableConfigScreen.cinitclone(); break;
			case 58 : vn.com.garvador.bigone.SearchResultScreen.cinitclone(); break;
			case 59 : vn.com.garvador.bigone.ItemListScreen.cinitclone(); break;
			case 60 : vn.com.garvador.bigone.RegisterScreen.cinitclone(); break;
			case 61 : vn.com.garvador.bigone.ChatInputScreen.cinitclone(); break;
			case 62 : vn.com.garvador.bigone.SettingsScreen.cinitclone(); break;
			case 63 : vn.com.garvador.bigone.GameSelectScreen.cinitclone(); break;
			case 64 : vn.com.garvador.bigone.MainMenuScreen.cinitclone(); break;
			case 65 : vn.com.garvador.bigone.GameSocket.cinitclone(); break;
			case 66 : vn.com.garvador.bigone.SearchRoomScreen.cinitclone(); break;
			case 67 : vn.com.garvador.bigone.RoomListScreen.cinitclone(); break;
			case 68 : vn.com.garvador.bigone.InfoFormScreen.cinitclone(); break;
			case 69 : vn.com.garvador.bigone.MainMenuScreen2.cinitclone(); break;
			case 70 : vn.com.garvador.bigone.OptionsScreen.cinitclone(); break;
			case 71 : vn.com.garvador.bigone.GameState.cinitclone(); break;
			case 72 : vn.com.garvador.bigone.MenuState.cinitclone(); break;
			// Index 73 reaches AppMain, so clears(73) resets the shared application state that the
			// screens in this package read.
			case 73 : vn.com.garvador.bigone.AppMain.cinitclone(); break;
			case 74 : vn.com.garvador.bigone.LoginScreen.cinitclone(); break;
			case 75 : vn.com.garvador.bigone.NewsScreen.cinitclone(); break;
			case 76 : vn.com.garvador.bigone.PersonalInfoScreen.cinitclone(); break;
			case 77 : vn.com.garvador.bigone.GroupListScreen.cinitclone(); break;
		}
	}

	// Resets the static state of the class registered under the given index.
	public final void clears(int i) {
		// Each case calls the same class that cinitclones reaches for that index.
		switch(i) {
			case 0 : ProfileScreen.clears(); break;
			case 1 : CaptureScreen.clears(); break;
			case 2 : ImageViewer.clears(); break;
			case 3 : ActivityScreen.clears(); break;
			case 4 : DeviceKeys.clears(); break;
			case 5 : PhotoDetailScreen.clears(); break;
			case 6 : PhotoListScreen.clears(); break;
			case 7 : vn.com.garvador.bigone.DialogScreen.clears(); break;
			case 8 : vn.com.garvador.bigone.UserActions.clears(); break;
			case 9 : FriendService.clears(); break;
			case 12 : Progress.clears(); break;
			case 18 : MessageDialog.clears(); break;
			case 19 : GuildForm.clears(); break;
			case 20 : RookMover.clears(); break;
			case 21 : TileMath.clears(); break;
			case 23 : PawnMover.clears(); break;
			case 26 : FriendScreen.clears(); break;
			case 28 : GuildMemberScreen.clears(); break;
			case 29 : FileBrowserScreen.clears(); break;
			case 30 : BlogResources.clears(); break;
			case 31 : PhotoViewScreen.clears(); break;
			case 32 : AlbumListScreen.clears(); break;
			case 33 : PhotoThumb.clears(); break;
			case 34 : FriendRequestScreen.clears(); break;
			case 35 : PrivacySettingScreen.clears(); break;
			case 36 : ImageCache.clears(); break;
			case 38 : AlbumScreen.clears(); break;
			case 40 : FeedScreen.clears(); break;
			case 41 : AdjacentCellRule.clears(); break;
			case 46 : Navigator.clears(); break;
			case 47 : GangScreen.clears(); break;
			case 48 : GuildScreen.clears(); break;
			case 49 : ProgressBar.clears(); break;
			// These names resolve through the imports at the top of this file, which is why they
			// carry no package prefix.
			case 50 : Database.clears(); break;
			case 51 : TextBoz.clears(); break;
			case 52 : URLEncoder.clears(); break;
			case 53 : vn.com.garvador.bigone.RoomFormat.clears(); break;
			case 54 : vn.com.garvador.bigone.GameAction.clears(); break;
			case 55 : vn.com.garvador.bigone.ConversationScreen.clears(); break;
			case 56 : vn.com.garvador.bigone.BaseScreen.clears(); break;
			case 57 : vn.com.garvador.bigone.TableConfigScreen.clears(); break;
			case 58 : vn.com.garvador.bigone.SearchResultScreen.clears(); break;
			case 59 : vn.com.garvador.bigone.ItemListScreen.clears(); break;
			case 60 : vn.com.garvador.bigone.RegisterScreen.clears(); break;
			case 61 : vn.com.garvador.bigone.ChatInputScreen.clears(); break;
			case 62 : vn.com.garvador.bigone.SettingsScreen.clears(); break;
			case 63 : vn.com.garvador.bigone.GameSelectScreen.clears(); break;
			case 64 : vn.com.garvador.bigone.MainMenuScreen.clears(); break;
			case 65 : vn.com.garvador.bigone.GameSocket.clears(); break;
			case 66 : vn.com.garvador.bigone.SearchRoomScreen.clears(); break;
			case 67 : vn.com.garvador.bigone.RoomListScreen.clears(); break;
			case 68 : vn.com.garvador.bigone.InfoFormScreen.clears(); break;
			case 69 : vn.com.garvador.bigone.MainMenuScreen2.clears(); break;
			case 70 : vn.com.garvador.bigone.OptionsScreen.clears(); break;
			case 71 : vn.com.garvador.bigone.GameState.clears(); break;
			case 72 : vn.com.garvador.bigone.MenuState.clears(); break;
			case 73 : vn.com.garvador.bigone.AppMain.clears(); break;
			case 74 : vn.com.garvador.bigone.LoginScreen.clears(); break;
			case 75 : vn.com.garvador.bigone.NewsScreen.clears(); break;
			case 76 : vn.com.garvador.bigone.PersonalInfoScreen.clears(); break;
			case 77 : vn.com.garvador.bigone.GroupListScreen.clears(); break;
		}
	}
}
