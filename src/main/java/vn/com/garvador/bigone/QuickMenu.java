package vn.com.garvador.bigone;

import app.album.ActionMenu;
import app.album.GuildMemberScreen;

/**
 * The actions on a player picked from a list (search results, room players, top players).
 * select invites a player to a game of AppMain.currentGameId: the table settings screen asks for
 * the bet and sends request 7 to the player, or to a player the server picks when the target is -1
 * ("Mời ngẫu nhiên"). A list screen keeps an instance for its action menu: play (join, watch or
 * invite), chat, add as friend, profile, money transfer and, on the player search, a guild invitation.
 */
public final class QuickMenu {

    /** Action ids of the menu. */
    public static final int PLAY = 1;
    public static final int CHAT = 2;
    public static final int FRIEND = 3;
    public static final int PROFILE = 4;
    public static final int MONEY = 5;
    /** Shown only on the player search, which opens from the guild members ("Mời theo nick"). */
    public static final int GUILD = 6;

    public QuickMenu() {
    }

    /** Invites targetId (-1: anybody) to a game; back from the bet screen leads to the list. */
    public static void select(int targetId) {
        BaseScreen back = AppMain.currentScreen;
        if (back instanceof GameSelectScreen && back.getReturnScreen() != null) {
            back = back.getReturnScreen();
        }
        TableConfigScreen config = TableConfigScreen.getInstance();
        config.setInviteeId(targetId);
        config.refreshFields();
        config.setReturnScreen(back);
        AppMain.showScreen(config, 1);
    }

    /**
     * After the play state of the row: a player at a table that can be joined is joined (request
     * 12), a free one invited (after the game is chosen when none is), a playing one watched
     * (request 41); an offline one is left alone. owner must be a ListProvider.
     */
    public static void play(BaseScreen owner, SearchEntry entry) {
        if (entry == null || entry.status == 0) {
            return;
        }
        if (entry.status == 2) {
            RoomFormat.watchedPlayerId = -1;
            AppMain.sendRequest(owner, 12, false, new Object[] { new Integer(entry.id), "", new Byte(entry.type) });
        } else if ((entry.status == 1 || entry.status == 4) && AppMain.currentGameId < 1) {
            // No game chosen yet: the game list comes first and then calls owner.refresh().
            GameSelectScreen games = GameSelectScreen.getInstance();
            games.setReturnScreen(owner);
            AppMain.showScreen(games, 1);
        } else if (entry.status == 1 || entry.status == 4) {
            select(entry.id);
        } else {
            RoomFormat.watchedPlayerId = entry.id;
            AppMain.sendRequest(owner, 41, true, new Object[] { new Integer(entry.id), new Byte(entry.type) });
        }
    }

    public void setMenu(ActionMenu menu) {
        menu.addItem(PLAY, "M\u1eddi ch\u01a1i", false);
        menu.addItem(CHAT, "Chat", false);
        menu.addItem(FRIEND, "K\u1ebft b\u1ea1n", false);
        menu.addItem(PROFILE, "Xem th\u00f4ng tin", false);
        menu.addItem(MONEY, "Chuy\u1ec3n ti\u1ec1n", false);
        menu.addItem(GUILD, "M\u1eddi tham gia BH", false);
        menu.layout();
    }

    /** Friend actions (UserActions) started from the list come back to it. */
    public void setScreen(BaseScreen owner) {
        UserActions.register(owner);
    }

    /** Names the play action after the player's state and hides what does not apply to the local player. */
    public void showActions(ActionMenu menu, SearchEntry entry) {
        boolean self = entry.id == AppMain.currentUser.id;
        menu.setItemText(PLAY, entry.status == 2 ? "V\u00e0o b\u00e0n" : entry.status == 1 || entry.status == 4 ? "M\u1eddi ch\u01a1i" : "Xem ch\u01a1i");
        menu.setEnabled(PLAY, !self && entry.status != 0);
        menu.setEnabled(CHAT, !self);
        menu.setEnabled(FRIEND, !self);
        menu.setEnabled(MONEY, !self);
        menu.setEnabled(GUILD, !self && SearchRoomScreen.getInstance().getReturnScreen() instanceof GuildMemberScreen);
        menu.layout();
        menu.resetSelection();
    }

    public void perform(BaseScreen owner, int action, SearchEntry entry) {
        switch (action) {
            case PLAY:
                play(owner, entry);
                break;
            case CHAT:
                owner.showInput(0, "Chat v\u1edbi " + entry.name + ":", ChatInputScreen.MODE_ENTRY_ACTION);
                break;
            case FRIEND:
                AppMain.sendRequest(owner, 72, true, new Object[] { new Integer(AppMain.currentUser.id), new Integer(entry.id) });
                break;
            case PROFILE:
                AppMain.sendRequest(owner, 69, true, new Object[] { new Integer(entry.id) });
                break;
            case MONEY:
                owner.showInput(2, "S\u1ed1 ti\u1ec1n b\u1ea1n mu\u1ed1n chuy\u1ec3n cho " + entry.name + ":", ChatInputScreen.MODE_ENTRY_EXTRA);
                break;
            case GUILD:
                // as the friends list does: guild -1 is the inviter's own guild
                AppMain.sendRequest(owner, 117, true, new Object[] { new Integer(entry.id), new Integer(-1), new Byte((byte) 6) });
                break;
            default:
                break;
        }
    }

    /** The chat line typed for the player (request 100). */
    public void submitText(BaseScreen owner, SearchEntry entry, String text) {
        UserActions.comment(owner, entry.toFriend(), text);
    }

    /** The amount typed for a money transfer (request 58). */
    public void submitAltText(BaseScreen owner, SearchEntry entry, String text) {
        UserActions.post(owner, entry.toFriend(), text);
    }
}
