/*
 * Drives the program through the emulated phone's keys against the game server, one job per test.
 * Each test begins with Phone.logIn's restart and a newly registered account. Second players are
 * OtherPhone sockets that send raw requests and await the numbered replies, so the phone meets
 * real opponents; they are closed after each test. Checks read both sides: the program's screens
 * and private fields through Phone.field, and the server's tables and accounts. The helpers chain:
 * openGame leads to gameMenu, which findTable uses; opponent seats a rival and calls start; playAt
 * and move alternate Caro moves and wait on the board's move count.
 */
package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.GameServer;

/** The game jobs, each from a new start and login against the stand-in server. */
public class TableJobsTest {
    /**
     * Started once for the class, and Phone.start only starts it the first time in the JVM, so
     * every test shares its accounts and tables.
     */
    private static GameServer server;
    /**
     * Grows with each logIn and goes into the nicks of both the phone's account and its rivals,
     * keeping them apart within a run.
     */
    private static int users;

    /**
     * Every OtherPhone made by other is kept here so closeOthers can shut it after the test, which
     * JUnit runs even when the test fails.
     */
    private static final java.util.List<OtherPhone> others = new java.util.ArrayList<>();

    @BeforeClass
    public static void startPhone() throws Exception {
        server = Phone.start();
    }

    /** The second players leave: their tables go with them. */
    @After
    public void closeOthers() throws IOException {
        // Closing each socket is how the second players leave; clearing the list keeps the next
        // test from closing them again.
        for (OtherPhone other : others) {
            other.close();
        }
        others.clear();
    }

    /** A new start, logged in as a new account; returns its id. */
    private static int logIn() throws Exception {
        // Example: the third login, when nanoTime ends in 417, gives the nick gamer3417.
        String nick = "gamer" + (++users) + System.nanoTime() % 1000;
        // The account has to exist on the server before Phone.logIn restarts the program and
        // submits the login.
        int id = server.accounts.add(nick, "pass1").id;
        Phone.logIn(nick, "pass1");
        return id;
    }

    /** A second player with a new account on a plain connection; it leaves after the test. */
    private static OtherPhone other(String nick) throws IOException {
        // Registered before the connection, since OtherPhone's constructor logs in at once.
        server.accounts.add(nick, "pw12");
        OtherPhone other = new OtherPhone(nick, "pw12");
        others.add(other);
        return other;
    }

    /** From the main hub: "Trò chơi", then the index-th game of the list (right steps). */
    private static void openGame(int index) throws Exception {
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(GameSelectScreen.class);
        // Each RIGHT moves one game along the list; index 0 stays on the first.
        Phone.press(Phone.RIGHT, index);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(MainMenuScreen.class);
    }

    /** The entry at this index of the menu of the index-th game, and the screen it opens. */
    private static void gameMenu(int game, int entry, Class<? extends BaseScreen> opens) throws Exception {
        openGame(game);
        // The game menu opens on its first entry, so entry DOWN presses reach the one wanted.
        Phone.press(Phone.DOWN, entry);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(opens);
    }

    /** The second entry of the menu of the index-th game: the table the server seats the phone at. */
    private static RoomFormat findTable(int game) throws Exception {
        gameMenu(game, 1, RoomFormat.class);
        return RoomFormat.getInstance();
    }

    /** A second player joins the phone's table (request 12, game type) and the phone starts the game. */
    private static OtherPhone opponent(RoomFormat table, int me, int type) throws Exception {
        OtherPhone other = other("rival" + users);
        // Request 12 carries the phone's account id, an empty string and the game type; the rival
        // waits for 4131 before the phone is checked.
        other.send(12, me, "", (byte) type);
        other.await(4131);
        // Polled, because the phone learns of the guest over its own connection, later than the
        // rival's reply.
        Phone.waitUntil("the opponent", () -> table.getGuest(other.id) != null);
        start(other);
        return other;
    }

    /** Both players get ready (the phone from its menu, the other with request 43); the first turn comes. */
    private static void start(OtherPhone other) throws Exception {
        // The left soft key opens the table's menu and SELECT takes its first entry.
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.SELECT);
        other.send(43);
        // Waiting for 4106 on the rival's side keeps the first move from going out before the game
        // has begun.
        other.await(4106);
    }

    @Test
    public void choosingAGameOpensItsMenu() throws Exception {
        logIn();
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(GameSelectScreen.class);
        // The id stays -1 until a game is picked; the second game in the list, one RIGHT away, has
        // id 2.
        assertEquals(-1, AppMain.currentGameId);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(MainMenuScreen.class);
        assertEquals(2, AppMain.currentGameId);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(GameSelectScreen.class);
    }

    @Test
    public void roomsOfAGamePageWithTheSideKeys() throws Exception {
        logIn();
        gameMenu(0, 0, RoomListScreen.class);
        // The first game's room list sets gameType to 1; the right key pages to the next game's
        // rooms and the left key pages back.
        assertEquals(1, AppMain.gameType);
        Phone.press(Phone.RIGHT);
        // The value of gameType alone is not enough: !running makes sure the rooms' request has
        // been answered.
        Phone.waitUntil("the rooms of game 2", () -> !AppMain.running && AppMain.gameType == 2);
        assertEquals(2, AppMain.currentGameId);
        Phone.press(Phone.LEFT);
        Phone.waitUntil("the rooms of game 1", () -> !AppMain.running && AppMain.gameType == 1);
    }

    @Test
    public void enteringARoomOpensItsLobbyAndAVipRoomAsksForActivation() throws Exception {
        int me = logIn();
        gameMenu(0, 0, RoomListScreen.class);
        // Rooms 101, 102 | 103, 104 | VIP 105, 106 under their headings; 101 is selected.
        Phone.press(Phone.DOWN, 4);
        Phone.press(Phone.SELECT);
        Phone.waitUntil("dialog 28", () -> DialogScreen.top() != null && DialogScreen.top().text.startsWith(
                "B\u1ea1n ph\u1ea3i k\u00edch ho\u1ea1t m\u1edbi c\u00f3 th\u1ec3 v\u00e0o ph\u00f2ng VIP."));
        // The right soft key closes the dialog and leaves the list on 105, so four UP steps bring
        // it back to 101.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.UP, 4);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(GameState.class);
        // The server's record and the lobby's first row both have to name the phone's account.
        assertEquals(101, server.tables.roomOf(me));
        assertEquals(me, ((SearchEntry) GameState.getInstance().getItems().elementAt(0)).id);
    }

    @Test
    public void findingATableSeatsThePlayerAndTheNextOneToCome() throws Exception {
        int me = logIn();
        RoomFormat table = findTable(0);
        assertEquals(server.tables.tableOf(me), RoomFormat.tableNumber);
        OtherPhone other = other("finder" + users);
        // Request 10 with game type 1 and -1 has the server find a table for the rival, and the
        // table the phone sits at is the one expected.
        other.send(10, (byte) 1, (short) -1);
        other.await(4131);
        Phone.waitUntil("the second player", () -> table.getGuest(other.id) != null);
        assertEquals(3, table.getGuest(other.id).seat);
        Phone.option(6); // "Rời bàn": the lobby of the table's room, whichever room was chosen last
        Phone.waitForScreen(GameState.class);
        // The title is built from the server's room for the account and the name of game 1.
        assertEquals("Ph\u00f2ng " + server.tables.roomOf(me) + " - " + RoomFormat.getGameName(1), AppMain.currentScreen.title);
    }

    @Test
    public void aRandomInvitationNeedsAValidBetAndSeatsBothAtATable() throws Exception {
        logIn();
        OtherPhone other = other("invited" + users);
        // Request 3 with room 101 puts the rival in that room, answered by 4136, so the random
        // invitation has someone to reach.
        other.send(3, (short) 101);
        other.await(4136);
        gameMenu(0, 2, TableConfigScreen.class);
        // First a bet the table refuses with the message below, then 300, which it sends on.
        Phone.fill("2000000000");
        Phone.press(Phone.SOFT_LEFT);
        Phone.closeMessage("Ti\u1ec1n c\u01b0\u1ee3c kh\u00f4ng h\u1ee3p l\u1ec7");
        Phone.fill("300");
        Phone.press(Phone.SOFT_LEFT);
        // The invitation, 4104, carries the inviter's id, a string and the bet.
        DataInputStream invitation = other.await(4104);
        int inviter = invitation.readInt();
        invitation.readUTF();
        assertEquals(300, invitation.readInt());
        // Request 9 answers the invitation with the inviter and 1; the checks below expect both to
        // be seated with bet 300.
        other.send(9, inviter, (byte) 1);
        Phone.waitForScreen(RoomFormat.class);
        assertNotNull(RoomFormat.getInstance().getGuest(other.id));
        assertEquals(300, RoomFormat.betAmount);
    }

    @Test
    public void playingTheComputerNeedsABotAndItAnswersEachMove() throws Exception {
        int me = logIn();
        openGame(1);
        // Entry 3 of the game menu is the game against the computer; the second game has no bot,
        // so a message comes instead.
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.SELECT);
        Phone.closeMessage("Hi\u1ec7n t\u1ea1i ch\u01b0a c\u00f3 bot cho tr\u00f2 ch\u01a1i n\u00e0y. "
                + "Ch\u00fang t\u00f4i s\u1ebd c\u1eadp nh\u1eadt trong phi\u00ean b\u1ea3n sau.");
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(GameSelectScreen.class);
        // One LEFT from the second game goes back to the first, which has a bot.
        Phone.press(Phone.LEFT);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(MainMenuScreen.class);
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(RoomFormat.class);
        // The computer sits at the table as guest -1.
        assertEquals("M\u00e1y", RoomFormat.getInstance().getGuest(-1).title);
        // '5' plays at the cursor, and the server then records two moves: the phone's and the
        // computer's answer.
        Phone.press('5');
        Phone.waitUntil("the computer's answer", () -> server.tables.movesAt(me).size() == 2);
        int[] answer = server.tables.movesAt(me).get(1);
        // The answer must not fall on (7, 7), where the phone played; on the board the phone's
        // stone reads 0 and the computer's reads 1.
        assertTrue(answer[0] != 7 || answer[1] != 7);
        Phone.waitUntil("both stones", () -> board().get(answer[0], answer[1]) == 1 && board().get(7, 7) == 0);
    }

    @Test
    public void topPlayersListsTheBestFirstWithTheAskersRowAndJoinsATable() throws Exception {
        int me = logIn();
        // Points are set directly on the server's accounts, so the phone tops the list and the
        // rival comes second.
        server.accounts.find(me).points = 1000000;
        OtherPhone other = other("master" + users);
        server.accounts.find(other.id).points = 900000;
        other.send(3, (short) 101);
        other.await(4136);
        // Request 16 with 200, no password and 2 opens a table for the rival in room 101, answered
        // by 4131.
        other.send(16, 200, "", (byte) 2);
        other.await(4131);
        gameMenu(0, 4, MenuState.class);
        MenuState top = MenuState.getInstance();
        // menuIndex marks the asker's own row, which here is the best-ranked account.
        assertEquals(me, ((SearchEntry) top.getItems().elementAt(top.menuIndex)).id);
        // Each row's money is at least the next row's, so the list runs best first.
        for (int i = 1; i < top.getItems().size(); i++) {
            assertTrue(((SearchEntry) top.getItems().elementAt(i - 1)).money >= ((SearchEntry) top.getItems().elementAt(i)).money);
        }
        server.accounts.find(me).points = 5000;
        server.accounts.find(other.id).points = 5000;
        Phone.press(Phone.DOWN); // the second best, at his table
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(RoomFormat.class);
        assertNotNull(RoomFormat.getInstance().getGuest(other.id));
        Phone.option(6); // "Rời bàn": the room's lobby, then back by the room list, game menu and game list
        Phone.waitForScreen(GameState.class);
        // Each press of the right soft key leaves one screen: the lobby for the room list, then
        // the game menu, the game list and the hub.
        for (Class<? extends BaseScreen> way : java.util.List.of(RoomListScreen.class, MainMenuScreen.class,
                GameSelectScreen.class, MainMenuScreen2.class)) {
            Phone.press(Phone.SOFT_RIGHT);
            Phone.waitForScreen(way);
        }
    }

    @Test
    public void theGuideShowsTheServersRulesAndHowToPlay() throws Exception {
        logIn();
        gameMenu(0, 5, OptionsScreen.class);
        // The guide's pages are the private optionLabels array of text views: the first holds the
        // rules, the second the keys.
        app.album.TextViewer[] pages = (app.album.TextViewer[]) Phone.field(OptionsScreen.getInstance(), "optionLabels");
        assertTrue(pages[0].getText().contains("5 qu\u00e2n li\u1ec1n nhau"));
        assertTrue(pages[1].getText().startsWith("D\u00f9ng ph\u00edm 2, 4, 6, 8"));
    }

    @Test
    public void aNewTableTakesABetWithinTheRoomsRange() throws Exception {
        int me = logIn();
        gameMenu(0, 0, RoomListScreen.class);
        // Two steps from 101 reach room 103, whose lobby opens next.
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(GameState.class);
        Phone.press(Phone.SOFT_LEFT);
        // The lobby menu's third entry opens the new-table form.
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(TableConfigScreen.class);
        // 500 is under the room's minimum; the empty field gets the same message; 60000 is over
        // the maximum; 2000 fits and opens the table.
        Phone.fill("500");
        Phone.press(Phone.SOFT_LEFT);
        Phone.closeMessage("Vui l\u00f2ng nh\u1eadp ti\u1ec1n c\u01b0\u1ee3c kh\u00f4ng nh\u1ecf h\u01a1n 1000$");
        Phone.fill("");
        Phone.press(Phone.SOFT_LEFT);
        Phone.closeMessage("Vui l\u00f2ng nh\u1eadp ti\u1ec1n c\u01b0\u1ee3c kh\u00f4ng nh\u1ecf h\u01a1n 1000$");
        Phone.fill("60000");
        Phone.press(Phone.SOFT_LEFT);
        Phone.closeMessage("Vui l\u00f2ng nh\u1eadp ti\u1ec1n c\u01b0\u1ee3c kh\u00f4ng l\u1edbn h\u01a1n 50000$");
        Phone.fill("2000");
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(RoomFormat.class);
        assertEquals(2000, RoomFormat.betAmount);
        // The server puts the new table in room 103, under the same number the phone shows.
        assertEquals(103, server.tables.roomOf(me));
        assertEquals(RoomFormat.tableNumber, server.tables.tableOf(me));
    }

    @Test
    public void searchFindsAPlayerWhoseTableIsJoinedWithItsPassword() throws Exception {
        logIn();
        OtherPhone other = other("host" + users);
        other.send(3, (short) 101);
        other.await(4136);
        // The same table request as in the top-players test, here with the password abc.
        other.send(16, 200, "abc", (byte) 2);
        other.await(4131);
        // The search form opens from the guild members screen ("Mời theo nick")
        Phone.display().getDisplay().callSerially(() -> AppMain.showScreen(SearchRoomScreen.getInstance(), 1));
        Phone.waitForScreen(SearchRoomScreen.class);
        Phone.fill("host" + users);
        // Seven steps from the nick field and SELECT send the form as it stands; after its message
        // box, five steps up reach the level box.
        Phone.press(Phone.DOWN, 7);
        Phone.press(Phone.SELECT);
        Phone.closeMessage("");
        Phone.press(Phone.UP, 5);
        Phone.searchLevelsOneToNine();
        SearchEntry found = (SearchEntry) SearchResultScreen.getInstance().getItems().elementAt(0);
        assertEquals(other.id, found.id);
        assertEquals(2, found.status);
        // Two SELECTs on the result lead to the password text box; a wrong password is turned away
        // with a message, and the same path is then taken with abc.
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        Phone.enter("xyz");
        Phone.closeMessage("M\u1eadt kh\u1ea9u b\u00e0n kh\u00f4ng \u0111\u00fang.");
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        Phone.enter("abc");
        Phone.waitForScreen(RoomFormat.class);
        assertNotNull(RoomFormat.getInstance().getGuest(other.id));
        // The flag arrives after the screen does, so it is waited for.
        Phone.waitUntil("the table's password flag", () -> RoomFormat.hasPassword);
        Phone.option(6); // "Rời bàn", with no game chosen: the lobby's back leads to the rooms of the table's game
        Phone.waitForScreen(GameState.class);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(RoomListScreen.class);
    }

    @Test
    public void caroAtATableRelaysMovesAsksAndEndsWithAWinOrAFullBoard() throws Exception {
        int me = logIn();
        RoomFormat table = findTable(0);
        OtherPhone other = opponent(table, me, 1);
        playAt(7, 7, 1);
        move(other, 0, 0, 2);
        // The opponent takes back his move
        other.send(48, (byte) 3);
        Phone.waitForMessage("\u0110\u1ed1i th\u1ee7 xin \u0111i l\u1ea1i. B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd?");
        Phone.press(Phone.SELECT);
        DataInputStream answer = other.await(4139);
        assertEquals(me, answer.readInt());
        assertEquals(1, answer.readByte());
        // Only the rival's move goes, leaving the phone's stone at (7, 7) as move 1.
        Phone.waitUntil("the move taken back", () -> board().getMoveCount() == 1);
        move(other, 0, 1, 2);
        playAt(8, 7, 3);
        move(other, 0, 2, 4);
        // The phone takes back its move and the answer: "Xin đi lại", accepted
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.SELECT);
        other.await(4135);
        other.send(39, (byte) 1);
        // The rival's last move and the phone's move before it both go, so four moves become two,
        // on the board and on the server.
        Phone.waitUntil("two moves taken back", () -> board().getMoveCount() == 2);
        assertEquals(2, server.tables.movesAt(me).size());
        playAt(8, 7, 3);
        move(other, 0, 2, 4);
        // A draw offer refused, then a chat line
        other.send(48, (byte) 2);
        Phone.waitForMessage("\u0110\u1ed1i th\u1ee7 c\u1ea7u h\u00f2a. B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd?");
        // The right soft key refuses, and the rival gets 4137 with the phone's id; the next right
        // soft key opens the chat box.
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(me, other.await(4137).readInt());
        Phone.press(Phone.SOFT_RIGHT);
        Phone.enter("chao ban");
        // The 4107 reply carries the sender's id and the line.
        DataInputStream line = other.await(4107);
        assertEquals(me, line.readInt());
        assertEquals("chao ban", line.readUTF());
        // The phone's stones on row 7 run from column 7 to 11, five in a row, which ends the game
        // on move 9; 4120 tells the rival.
        playAt(9, 7, 5);
        move(other, 0, 3, 6);
        playAt(10, 7, 7);
        move(other, 2, 0, 8);
        playAt(11, 7, 9);
        other.await(4120);
        // The results are all read when the table writes the outcome (RoomFormat.endUpdate)
        Phone.waitUntil("the results", () -> "B\u1ea1n th\u1eafng +100$".equals(lastLine(table)));
        // The winner gains 100 and the loser loses 100, and the phone's bubble shows the same
        // amount.
        assertEquals(100, table.getGuest(me).score);
        assertEquals(-100, table.getGuest(other.id).score);
        assertEquals("+100$", ((Object[]) ((java.util.Hashtable) Phone.field(table, "bubbles")).get(new Integer(me)))[0]);

        // The next game: a full board is a draw
        start(other);
        // 224 of the 225 squares are loaded, with the first player's stones at even indices and
        // the second's at odd ones. Rows with even y have 8 first squares and rows with odd y have
        // 7, so 8·8 + 7·7 = 113; without (6, 7) that leaves 112 stones at indices 0 to 222. The
        // other 112 squares, with (8, 7) held back to index 223, fill 1 to 221 and 223.
        int[][] moves = new int[224][];
        for (int x = 0, zeros = 0, ones = 0; x < 15; x++) {
            for (int y = 0; y < 15; y++) {
                // stripes of two: no three in a row in any direction; (6, 7) is left for the phone
                boolean first = (x + 2 * y) % 4 < 2;
                if (x == 8 && y == 7) {
                    moves[223] = new int[] {x, y};
                } else if (first && !(x == 6 && y == 7)) {
                    moves[2 * zeros++] = new int[] {x, y};
                } else if (!first) {
                    moves[2 * ones++ + 1] = new int[] {x, y};
                }
            }
        }
        server.tables.loadCaro(me, moves);
        Phone.waitUntil("the loaded board", () -> board().getMoveCount() == 224);
        // The 225th move is the first player's, the phone's, on the last free square, and the full
        // board ends the game.
        playAt(6, 7, 225);
        other.await(4120);
        Phone.waitUntil("the draw", () -> "H\u00f2a".equals(lastLine(table)));
        // The score reads 0 after the draw; the menu's third entry then leaves for the lobby.
        assertEquals(0, table.getGuest(me).score);
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(GameState.class);
    }

    @Test
    public void xiangqiOffersAndSendsOnlyTheMovesTheRulesAllow() throws Exception {
        int me = logIn();
        // The second game, type 2, has the xiangqi board.
        RoomFormat table = findTable(1);
        OtherPhone other = opponent(table, me, 2);
        Phone.waitUntil("the phone's turn", () -> (Integer) Phone.field(table, "playerToMove") == me);
        // The general (row 9, column 4) may only step up: its advisors stand beside it
        Phone.press('5');
        assertEquals("[132]", targets());
        // One column left puts the cursor on the advisor, whose only offered square is the same
        // one above the general.
        Phone.press('4');
        Phone.press('5');
        assertEquals("[132]", targets());
        // Straight up is no advisor move; diagonally up is
        Phone.press('2');
        Phone.press('5');
        Phone.press('6');
        Phone.press('5');
        Phone.waitUntil("the advisor's move", () -> chess().getMoveCount() == 1);
        // Request 14 with game type 2 and move index 1 sends the rival's chariot move, given as
        // two bytes.
        other.send(14, (byte) 2, (byte) 1, new byte[] {0, 16});
        Phone.waitUntil("the opponent's chariot", () -> chess().getMoveCount() == 2);
        // The chariot: up to the opponent's chariot (capture), right up to the own general
        Phone.press('4', 4);
        Phone.press('8');
        Phone.press('5');
        assertEquals("[16, 32, 48, 64, 80, 96, 112, 128, 145, 146, 147]", targets());
        Phone.press('6');
        Phone.press('2');
        Phone.press('5');
        // '5' at the end of these steps lands the capture, the third move.
        Phone.press('4');
        Phone.press('2', 7);
        Phone.press('5');
        Phone.waitUntil("the capture", () -> chess().getMoveCount() == 3);
        // The server's log holds the three moves in order, and no message box was raised along the
        // way.
        assertEquals("[147, 132][0, 16][144, 16]", moves(me));
        assertEquals(null, DialogScreen.top());
    }

    /** The newest line of the table's chat and events. */
    private static Object lastLine(RoomFormat table) {
        // Read from the table's private lines Vector; callers compare it with the expected text by
        // equals.
        return ((java.util.Vector) Phone.field(table, "lines")).lastElement();
    }

    private static app.album.MapView chess() {
        return (app.album.MapView) Phone.field(RoomFormat.getInstance(), "chess");
    }

    /** The squares the table offers for the picked piece, in order. */
    private static String targets() {
        // Cloned so the sort leaves the table's own array in its order; negative slots are
        // dropped.
        int[] targets = ((int[]) Phone.field(RoomFormat.getInstance(), "targets")).clone();
        java.util.Arrays.sort(targets);
        // Example: {-1, 147, 132} gives "[132, 147]".
        return java.util.Arrays.toString(java.util.Arrays.stream(targets).filter(t -> t >= 0).toArray());
    }

    private static String moves(int accountId) {
        StringBuilder text = new StringBuilder();
        // Each move prints as an array, so three moves read as "[a, b][c, d][e, f]".
        for (int[] move : server.tables.movesAt(accountId)) {
            text.append(java.util.Arrays.toString(move));
        }
        return text.toString();
    }

    /** Moves the cursor to (x, y), plays there and waits until the board has count moves. */
    private static void playAt(int x, int y, int count) throws Exception {
        RoomFormat table = RoomFormat.getInstance();
        Phone.waitUntil("the phone's turn", () -> (Integer) Phone.field(table, "playerToMove") == AppMain.currentUser.id);
        int column = (Integer) Phone.field(table, "cursorColumn");
        int row = (Integer) Phone.field(table, "cursorRow");
        // '6' steps right and '4' left, while '8' raises the row and '2' lowers it. From column 7
        // to x = 9 that is two presses of '6', and none when the cursor is already there.
        Phone.press(column < x ? '6' : '4', Math.abs(x - column));
        Phone.press(row < y ? '8' : '2', Math.abs(y - row));
        Phone.press('5');
        // count is the move total expected after this move, for example 3 for the phone's second
        // stone.
        Phone.waitUntil("move " + count, () -> board().getMoveCount() == count);
    }

    private static app.album.Board board() {
        return (app.album.Board) Phone.field(RoomFormat.getInstance(), "caro");
    }

    /** The second player's Caro move (x, y) as the count-th move; waits until the phone has it. */
    private static void move(OtherPhone other, int x, int y, int count) throws Exception {
        // The request carries game type 1, count − 1 as a byte and the square, so count 2 sends 1.
        other.send(14, (byte) 1, (byte) (count - 1), new byte[] {(byte) x, (byte) y});
        Phone.waitUntil("move " + count, () -> board().getMoveCount() == count);
    }
}
