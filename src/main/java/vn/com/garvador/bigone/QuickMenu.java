package vn.com.garvador.bigone;

/**
 * Invites a player to a game of AppMain.currentGameId: the table settings screen asks for the bet
 * and sends request 7 to the player, or to a player the server picks when the target is -1
 * ("Mời ngẫu nhiên").
 */
public final class QuickMenu {

    private QuickMenu() {
    }

    public static void select(int targetId) {
        TableConfigScreen config = TableConfigScreen.getInstance();
        config.setTableId(targetId);
        config.refreshFields();
        config.setReturnScreen(AppMain.currentScreen);
        AppMain.showScreen(config, 1);
    }
}
