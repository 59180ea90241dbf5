package app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.Accounts;
import stubs.GameServer;
import stubs.Guilds;
import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.DialogScreen;
import vn.com.garvador.bigone.OtherPhone;
import vn.com.garvador.bigone.Phone;
import vn.com.garvador.bigone.QuickMenu;
import vn.com.garvador.bigone.SearchRoomScreen;

/** The guild jobs, from the social home of one logged-in user whose guild function is activated. */
public class GuildJobsTest {
    private static GameServer server;
    private static Guilds guilds;
    private static Accounts.Account me;
    private static long n = System.nanoTime() % 100000;

    @BeforeClass
    public static void logIn() throws Exception {
        server = Phone.start();
        guilds = server.shop.guilds;
        me = server.accounts.add("lead" + n, "pass1");
        me.flags = 0x4000 | 0x40000000; // guild function activated; may delete guilds
        me.points = 20000;
        Phone.logIn(me.nick, "pass1");
    }

    /** Each job starts on the guild list ("Bang hội" of the social home), all guilds, newest first. */
    @Before
    public void toGuildList() throws Exception {
        Phone.home();
        Phone.entry(2);
        Phone.waitForScreen(ActivityScreen.class);
        Phone.option(8);
        Phone.waitForScreen(GuildScreen.class);
    }

    /** Waits until the list shows these guilds, in this order. */
    private static void shows(String names) throws Exception {
        Phone.waitUntil("the guilds " + names, () -> !AppMain.running && names.equals(names()));
    }

    /** The guild names of the list shown. */
    private static String names() {
        StringBuilder names = new StringBuilder();
        for (Object row : (Vector<?>) Phone.field(GuildScreen.getInstance(), "guilds")) {
            names.append(names.length() > 0 ? "," : "").append((String) Phone.field(row, "guildName"));
        }
        return names.toString();
    }

    /** Shows the guilds whose name has this word and puts the cursor on the row of this guild. */
    private static void row(String word, Guilds.Guild guild) throws Exception {
        Phone.option(0);
        enter(word);
        ItemList list = Phone.field(GuildScreen.getInstance(), "memberList");
        for (int i = 0; i < 20; i++) {
            Phone.waitUntil("the rows", () -> !AppMain.running && list.getCurrent() != null);
            if (((GuildListItem) list.getCurrent()).id == guild.id) {
                return;
            }
            Phone.press(i < 10 ? Phone.DOWN : Phone.UP);
        }
        throw new AssertionError("no row of " + guild.name);
    }

    /** Answers the text box and waits for the reply to the request it sends, or for its message. */
    private static void enter(String text) throws Exception {
        int request = AppMain.lastPacket.id;
        Phone.enter(text);
        // a request is out once its frame is built (Progress.nextId), after the overlay went up
        Phone.waitUntil("the reply", () -> (AppMain.lastPacket.id != request && Progress.nextId >= AppMain.lastPacket.id
                || DialogScreen.isOpen()) && !AppMain.running);
    }

    @Test
    public void browseSearchSortAndRules() throws Exception {
        String word = "B" + n;
        Guilds.Guild big = guilds.create(server.accounts.add("a" + n, "pw12").id, "Rồng Vàng " + word, "Bang của những người bạn", (byte) 1, 0);
        big.members.put(server.accounts.add("b" + n, "pw12").id, Guilds.MEMBER);
        guilds.create(server.accounts.add("c" + n, "pw12").id, "Hổ Xám " + word, "Hổ xám không bao giờ ngủ", (byte) 1, 0);
        Phone.option(0);
        enter("  ");
        Phone.closeMessage("Vui lòng nhập tên bang hội");
        Phone.option(0);
        enter(" " + word);
        shows("Hổ Xám " + word + ",Rồng Vàng " + word); // newest first
        Phone.option(3);
        Phone.pick(2); // by member count, most first
        shows("Rồng Vàng " + word + ",Hổ Xám " + word);
        Phone.option(3);
        Phone.pick(2); // the same column again: fewest first
        shows("Hổ Xám " + word + ",Rồng Vàng " + word);
        Phone.option(5);
        Phone.closeMessage(Guilds.INTRO);
        Phone.option(6);
        Phone.closeMessage(Guilds.levelRules());
    }

    @Test
    public void joinLeaveAndDeleteMyGuild() throws Exception {
        String word = "J" + n;
        Guilds.Guild open = guilds.create(server.accounts.add("d" + n, "pw12").id, "Sói Bạc " + word, "Sói bạc đi săn theo bầy", (byte) 1, 300);
        Guilds.Guild closed = guilds.create(server.accounts.add("e" + n, "pw12").id, "Đại Bàng " + word, "Bay cao, nhìn xa, sống lâu", Guilds.APPROVAL, 0);
        Guilds.Guild mine = guilds.create(me.id, "Ngựa Ô " + word, "Ngựa ô phi nước đại", (byte) 1, 0);
        int points = me.points;
        row(word, open);
        Phone.press(Phone.SELECT);
        Phone.pick(1); // Nhập bang
        Phone.closeMessage("Bạn đã gia nhập bang " + open.name + ".");
        assertEquals(Guilds.MEMBER, open.kind(me.id));
        Phone.waitUntil("the new balance", () -> AppMain.currentUser.points == me.points);
        assertEquals(points - 300, me.points);
        Phone.press(Phone.SELECT);
        Phone.pick(2); // Rời bang
        Phone.closeMessage("Bạn đã rời bang " + open.name + ".");
        assertEquals(0, open.kind(me.id));

        row(word, closed);
        Phone.press(Phone.SELECT);
        Phone.pick(1);
        Phone.closeMessage("Đã gửi yêu cầu tham gia bang " + closed.name + ", vui lòng chờ phê duyệt.");
        assertEquals(Guilds.PENDING, closed.kind(me.id));

        row(word, mine);
        Phone.press(Phone.SELECT);
        Phone.pick(5); // Xóa bang
        Phone.press(Phone.SELECT); // "Bạn có đồng ý xóa?" yes
        Phone.closeMessage("Đã xóa bang " + mine.name + ".");
        assertEquals(null, guilds.guild(mine.id));
        assertFalse(names().contains(mine.name));
    }

    /** The new-guild form from its name row down: slogan, approval, fee, "Ảnh đại diện", "Đông ý". */
    private static void send(String name, String slogan, String fee) throws Exception {
        Phone.press(Phone.UP, 5);
        Phone.fill(name);
        Phone.press(Phone.DOWN);
        Phone.fill(slogan);
        Phone.press(Phone.DOWN, 2);
        Phone.fill(fee);
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.SELECT);
        Phone.waitUntil("the reply", () -> !AppMain.running);
    }

    /** The form's checks in the order it makes them, then one guild per nick. */
    @Test
    public void createOneGuildPerNick() throws Exception {
        for (Guilds.Guild old; (old = guilds.ledBy(me.id)) != null;) {
            guilds.delete(old.id);
        }
        String name = "Rồng Lửa C" + n;
        String slogan = "Bang của những người bạn";
        Phone.option(4);
        Phone.waitForScreen(GuildForm.class);
        send("", slogan, "0");
        Phone.closeMessage("Yêu cầu nhập đầy đủ tên và khẩu hiệu của bang");
        send("abc", slogan, "0");
        Phone.closeMessage("Tên bang phải có ít nhất 6 ký tự và có không quá 100 ký tự");
        send(name, "short", "0");
        Phone.closeMessage("Khẩu hiệu bang phải có ít nhất 10 ký tự");
        send(name, slogan, "abc");
        Phone.closeMessage("Bang phí nhập không hợp lệ");
        send(name, slogan, "200");
        Phone.closeMessage("Bang hội " + name + " đã được tạo.");
        Phone.waitForScreen(GuildScreen.class);
        Guilds.Guild made = guilds.ledBy(me.id);
        assertEquals(name + "|" + slogan + "|200|1", made.name + "|" + made.slogan + "|" + made.fee + "|" + made.approval);

        // a leader now (message 42): a second guild is refused before the form opens, and the
        // friends list invites a friend to the guild (request 117)
        Phone.option(4);
        Phone.closeMessage("Mỗi nick chỉ được phép tạo 1 bang hội");
        assertTrue(AppMain.currentScreen instanceof GuildScreen);
        assertEquals(made, guilds.ledBy(me.id));

        Accounts.Account friend = server.accounts.add("fr" + n, "pw12");
        server.social.befriend(me.id, friend.id);
        try (OtherPhone other = new OtherPhone(friend.nick, "pw12")) {
            Phone.home();
            Phone.entry(2);
            Phone.waitForScreen(ActivityScreen.class);
            Phone.option(2);
            Phone.waitForScreen(FriendScreen.class);
            ItemList list = Phone.field(AppMain.currentScreen, "friendMenu");
            for (int i = 0; i < 10 && ((ImageTextRow) list.getSelectedItem()).getIndex() != friend.id; i++) {
                Phone.press(Phone.DOWN);
            }
            Phone.press(Phone.SELECT);
            Phone.pick(4); // Mời tham gia BH
            Phone.closeMessage("Đã gửi lời mời tới " + friend.nick + ".");
            DataInputStream invitation = other.await(4097);
            invitation.readShort();
            invitation.readByte();
            assertTrue(invitation.readUTF().startsWith(me.nick + " mời bạn tham gia bang " + name + "."));
        }
    }

    @Test
    public void editSendsOnlyAChange() throws Exception {
        String word = "E" + n;
        Guilds.Guild mine = guilds.create(me.id, "Hạc Trắng " + word, "Hạc trắng bay về núi", (byte) 1, 50);
        row(word, mine);
        Phone.press(Phone.SELECT);
        Phone.pick(3); // Chỉnh sửa
        Phone.waitForScreen(GuildForm.class);
        assertEquals("Cập nhật thông tin", AppMain.currentScreen.title);
        Phone.press(Phone.DOWN, 5);
        Phone.press(Phone.SELECT); // "Đông ý" with nothing changed
        assertFalse(AppMain.running || DialogScreen.isOpen());
        Phone.press(Phone.UP, 4);
        Phone.fill("Hạc trắng bay qua sông");
        Phone.press(Phone.DOWN, 4);
        Phone.press(Phone.SELECT);
        Phone.closeMessage("Đã cập nhật thông tin bang " + mine.name + ".");
        assertEquals("Hạc Trắng " + word + "|Hạc trắng bay qua sông|50", mine.name + "|" + mine.slogan + "|" + mine.fee);
    }

    /** Puts the member list's cursor on this player's row, then opens its action menu and picks the entry. */
    private static void member(int player, int action) throws Exception {
        ItemList list = Phone.field(GuildMemberScreen.getInstance(), "memberList");
        for (int i = 0; i < 10 && ((ScoreRow) list.getCurrentItem()).memberId != player; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(player, ((ScoreRow) list.getCurrentItem()).memberId);
        Phone.press(Phone.SELECT);
        Phone.pick(action);
    }

    @Test
    public void manageMembers() throws Exception {
        String word = "M" + n;
        Guilds.Guild mine = guilds.create(me.id, "Cáo Lửa " + word, "Cáo lửa không bao giờ lạc", Guilds.APPROVAL, 0);
        Accounts.Account member = server.accounts.add("mem" + n, "pw12");
        Accounts.Account asks = server.accounts.add("ask" + n, "pw12");
        Accounts.Account asks2 = server.accounts.add("ask2" + n, "pw12");
        mine.members.put(member.id, Guilds.MEMBER);
        mine.members.put(asks.id, Guilds.PENDING);
        mine.members.put(asks2.id, Guilds.PENDING);
        row(word, mine);
        Phone.press(Phone.SELECT);
        Phone.pick(4); // Thành viên
        Phone.waitForScreen(GuildMemberScreen.class);
        Phone.option(0);
        enter(" ");
        Phone.closeMessage("Vui lòng nhập tên thành viên");
        Phone.option(0);
        enter(member.nick);
        Vector<?> rows = Phone.field(GuildMemberScreen.getInstance(), "members");
        Phone.waitUntil("the one member found", () -> rows.size() == 1);

        Phone.option(2); // Chờ phê duyệt
        member(asks.id, 1); // Đồng ý
        Phone.closeMessage(asks.nick + " đã trở thành thành viên bang " + mine.name + ".");
        member(asks2.id, 3); // Không đồng ý
        Phone.closeMessage("Đã từ chối " + asks2.nick + ".");
        Phone.option(1); // TV chính thức
        member(member.id, 7); // Chọn làm PB
        Phone.closeMessage(member.nick + " đã trở thành phó bang.");
        member(member.id, 8); // Thu hồi PB
        Phone.closeMessage(member.nick + " không còn là phó bang.");
        member(member.id, 0); // Loại khỏi bang
        Phone.closeMessage("Đã loại " + member.nick + " khỏi bang.");
        Phone.option(3); // Bị cấm tham gia
        member(member.id, 2); // Mời lại
        Phone.closeMessage(member.nick + " đã được nhận lại vào bang.");
        assertEquals("{" + me.id + "=4, " + member.id + "=1, " + asks.id + "=1}", mine.members.toString());

        member(member.id, 4); // Gửi thông báo: to one member (request 84)
        Phone.waitForScreen(MessageDialog.class);
        Phone.press(Phone.SELECT);
        Phone.enter("Họp bang tối nay");
        Phone.press(Phone.SOFT_LEFT);
        Phone.closeMessage("Người chơi này hiện không trực tuyến.");
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(GuildMemberScreen.class);
        Phone.option(4); // Gửi toàn bang (request 121)
        Phone.waitForScreen(MessageDialog.class);
        Phone.press(Phone.SELECT);
        Phone.enter("Họp bang tối nay");
        Phone.press(Phone.SOFT_LEFT);
        Phone.closeMessage("Đã gửi thông báo tới 0 thành viên đang trực tuyến.");
        Phone.waitForScreen(GuildMemberScreen.class);

        Accounts.Account invited = server.accounts.add("inv" + n, "pw12");
        Phone.option(5); // Mời theo nick: the player search, whose results invite to the guild
        Phone.waitForScreen(SearchRoomScreen.class);
        Phone.fill(invited.nick);
        Phone.press(Phone.DOWN, 2);
        Phone.searchLevelsOneToNine();
        Phone.press(Phone.SELECT);
        Phone.pick(QuickMenu.GUILD);
        Phone.closeMessage(invited.nick + " hiện không trực tuyến.");
    }

    @Test
    public void wallPostsAndMoney() throws Exception {
        String word = "W" + n;
        Guilds.Guild mine = guilds.create(me.id, "Gấu Nâu " + word, "Gấu nâu ngủ đông dài", (byte) 1, 0);
        row(word, mine);
        Phone.press(Phone.SELECT);
        Phone.pick(0); // Xem
        Phone.waitForScreen(GangScreen.class);
        Phone.press(Phone.DOWN); // the post box's send button
        Phone.press(Phone.SELECT);
        Phone.closeMessage("Yêu cầu nhập nội dung");
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        Phone.enter("Xin chào cả bang");
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.waitUntil("the reply", () -> !AppMain.running);
        Guilds.Post post = mine.posts.get(0);
        assertEquals("Xin chào cả bang", post.text);

        Phone.press(Phone.SELECT); // the new post is selected
        Phone.pick(1); // Thích
        assertEquals("[" + me.id + "]", post.likes.toString());
        Phone.press(Phone.SELECT);
        Phone.pick(0); // Bình luận
        Phone.waitForScreen(FriendService.class);
        if ((Integer) Phone.field(Phone.field(FriendService.getInstance(), "replyRow"), "focus") == 1) {
            Phone.press(Phone.UP); // from the reply box's button back to its text
        }
        Phone.press(Phone.SELECT);
        Phone.enter("Chào bạn");
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.waitUntil("the comment", () -> !AppMain.running && post.comments.size() == 1);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(GangScreen.class);
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.SELECT);
        Phone.pick(2); // Xóa bài viết
        Phone.press(Phone.SELECT); // "Bạn có đồng ý xóa?" yes
        Phone.waitUntil("the reply", () -> !AppMain.running);
        assertEquals(0, mine.posts.size());

        int points = me.points;
        for (String bad : new String[] {"abc", "0", "10000001"}) {
            Phone.option(0); // Chuyển tiền
            enter(bad);
            Phone.closeMessage("Số tiền chuyển không hợp lệ");
        }
        Phone.option(0);
        enter("5000");
        Phone.closeMessage("Bạn đã chuyển 5000 xu vào quỹ bang " + mine.name + ".");
        Phone.waitUntil("the new balance", () -> AppMain.currentUser.points == me.points);
        assertEquals(points - 5000, me.points);
        assertEquals(5000, mine.treasury);
    }

    /** Refusing the only player waiting leaves the page without rows: Select then opens no menu. */
    @Test
    public void refuseTheOnlyWaitingPlayer() throws Exception {
        String word = "K" + n;
        Guilds.Guild mine = guilds.create(me.id, "Cá Chép " + word, "Cá chép vượt vũ môn", Guilds.APPROVAL, 0);
        Accounts.Account asks = server.accounts.add("rq" + n, "pw12");
        mine.members.put(asks.id, Guilds.PENDING);
        row(word, mine);
        Phone.press(Phone.SELECT);
        Phone.pick(4); // Thành viên
        Phone.waitForScreen(GuildMemberScreen.class);
        Phone.option(2); // Chờ phê duyệt
        member(asks.id, 3); // Không đồng ý
        Phone.closeMessage("Đã từ chối " + asks.nick + ".");
        Phone.press(Phone.SELECT);
        assertFalse(AppMain.currentScreen.actionMenuOpen);
    }

    /** A search from a later page of the list shows the first page of its results. */
    @Test
    public void searchFromALaterPage() throws Exception {
        String word = "P" + n;
        for (int i = 0; i <= Guilds.PAGE; i++) {
            guilds.create(server.accounts.add("p" + i + "x" + n, "pw12").id, "Chim Sẻ " + i + " " + word, "Chim sẻ hót trên cành", (byte) 1, 0);
        }
        toGuildList();
        assertTrue(AppMain.currentScreen.title.startsWith("Bang hội 1/")); // all guilds
        Phone.press(Phone.RIGHT);
        Phone.waitUntil("its page 2", () -> !AppMain.running && AppMain.currentScreen.title.startsWith("Bang hội 2/"));
        Phone.option(0);
        enter(word);
        assertEquals("Bang hội 1/2", AppMain.currentScreen.title);
    }
}
