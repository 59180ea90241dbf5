package app.album;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import vn.com.garvador.bigone.AppMain;

/**
 * Builds the request frames the client sends, one static builder per command; each returns the
 * complete frame. The 17-byte header is: int total length, short type (the command number), byte
 * 0, int packet id (Progress.nextId, incremented first), int AppMain.lastSeq (the last server
 * sequence number seen) and short AppMain.currentRoom (the session key from reply 4156). The
 * body follows, big-endian, strings in DataOutput.writeUTF form, byte arrays as a short length
 * and the bytes. For the uploads 62, 78 and 113 the length also counts the raw bytes the caller
 * writes after the frame.
 */
public final class GuildData {

    private GuildData() {}

    /** One frame under construction: 17 header bytes patched by build, then the body. */
    private static final class Frame {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final int type;

        Frame(int type) {
            this.type = type;
            this.bytes.write(new byte[17], 0, 17);
        }

        Frame putByte(int value) {
            this.bytes.write(value);
            return this;
        }

        Frame putShort(int value) {
            this.bytes.write(value >> 8);
            this.bytes.write(value);
            return this;
        }

        Frame putInt(int value) {
            this.putShort(value >> 16);
            return this.putShort(value);
        }

        Frame putString(String text) {
            try {
                new DataOutputStream(this.bytes).writeUTF(text);
            } catch (IOException e) {
                // Only a string over 65535 encoded bytes fails here
                throw new IllegalArgumentException("text too long");
            }
            return this;
        }

        Frame putBytes(byte[] data) {
            this.putShort(data.length);
            this.bytes.write(data, 0, data.length);
            return this;
        }

        byte[] build() {
            return this.build(0);
        }

        /** tail: raw bytes the caller sends right after this frame. */
        byte[] build(int tail) {
            byte[] frame = this.bytes.toByteArray();
            putInt(frame, 0, frame.length + tail);
            frame[4] = (byte) (this.type >> 8);
            frame[5] = (byte) this.type;
            frame[6] = 0;
            putInt(frame, 7, ++Progress.nextId);
            putInt(frame, 11, AppMain.lastSeq);
            frame[15] = (byte) (AppMain.currentRoom >> 8);
            frame[16] = (byte) AppMain.currentRoom;
            return frame;
        }

        private static void putInt(byte[] frame, int offset, int value) {
            frame[offset] = (byte) (value >> 24);
            frame[offset + 1] = (byte) (value >> 16);
            frame[offset + 2] = (byte) (value >> 8);
            frame[offset + 3] = (byte) value;
        }
    }

    // Session and login (written directly by GameSocket and Packet2)

    /** Login (1) and register (1 with loginType 2). */
    public static byte[] buildLogin(byte loginType, byte version, short clientId, String deviceId, String nick,
            String password, String language, short width, short height, String model, String os, int clientKey) {
        return new Frame(1).putByte(loginType).putByte(version).putShort(clientId).putString(deviceId)
                .putString(nick).putString(password).putString(language).putShort(width).putShort(height)
                .putString(model).putString(os).putInt(clientKey).build();
    }

    /** Resumes a logged-in session on a new socket. */
    public static byte[] buildAuth(int userId, String password) {
        return new Frame(6).putInt(userId).putString(password).build();
    }

    /** Answer to the server's keepalive 4145. */
    public static byte[] buildPing() {
        return new Frame(29).build();
    }

    /** Requests image id of the given type at w x h; GameSocket reads id and type at 17 and 21. */
    public static byte[] createImageRequest(int imageId, byte imageType, short width, short height) {
        return new Frame(63).putInt(imageId).putByte(imageType).putShort(width).putShort(height).build();
    }

    /** Submits a top-up form: its id and the values typed into its fields. */
    public static byte[] create(short formId, String[] values) {
        Frame frame = new Frame(33).putShort(formId).putShort(values.length);
        for (int i = 0; i < values.length; i++) {
            frame.putString(values[i]);
        }
        return frame.build();
    }

    // Builders behind the GameSocket send methods

    public static byte[] buildCode(short roomId) {
        return new Frame(3).putShort(roomId).build();
    }

    /** Invitation to a table (command 7): target, bet, game, seat count. */
    public static byte[] buildPair(int targetId, int bet, byte gameId, byte count) {
        return new Frame(7).putInt(targetId).putInt(bet).putByte(gameId).putByte(count).build();
    }

    /** Withdraws the invitation sent to targetId. */
    public static byte[] cancelRequest7(int targetId) {
        return new Frame(8).putInt(targetId).build();
    }

    /** Answer to an invitation (command 9). */
    public static byte[] buildValue(int inviterId, byte accepted) {
        return new Frame(9).putInt(inviterId).putByte(accepted).build();
    }

    public static byte[] buildEmpty() {
        return new Frame(13).build();
    }

    public static byte[] buildData(byte kind, byte value, byte[] data) {
        return new Frame(14).putByte(kind).putByte(value).putBytes(data).build();
    }

    public static byte[] buildWithInt(byte kind, byte[] data, int value) {
        return new Frame(15).putByte(kind).putBytes(data).putInt(value).build();
    }

    public static byte[] buildText(String text) {
        return new Frame(17).putString(text).build();
    }

    public static byte[] buildMessage(String message) {
        return new Frame(26).putString(message).build();
    }

    public static byte[] buildIndex(int index) {
        return new Frame(30).putInt(index).build();
    }

    public static byte[] buildByte(byte value) {
        return new Frame(38).putByte(value).build();
    }

    public static byte[] buildFlag(byte enabled) {
        return new Frame(39).putByte(enabled).build();
    }

    public static byte[] buildRefresh() {
        return new Frame(43).build();
    }

    public static byte[] buildBool(byte enabled) {
        return new Frame(44).putByte(enabled).build();
    }

    public static byte[] buildSmall(byte value) {
        return new Frame(48).putByte(value).build();
    }

    public static byte[] buildReset() {
        return new Frame(53).build();
    }

    public static byte[] buildId(int id) {
        return new Frame(57).putInt(id).build();
    }

    public static byte[] buildRequest(int id) {
        return new Frame(70).putInt(id).build();
    }

    public static byte[] buildPairValue(int userId, int otherId) {
        return new Frame(72).putInt(userId).putInt(otherId).build();
    }

    public static byte[] buildTriple(int id, byte first, byte second) {
        return new Frame(104).putInt(id).putByte(first).putByte(second).build();
    }

    // GameAction commands

    public static byte[] request2(byte gameId) {
        return new Frame(2).putByte(gameId).build();
    }

    public static byte[] request4(int roomId) {
        return new Frame(4).putInt(roomId).build();
    }

    public static byte[] request5() {
        return new Frame(5).build();
    }

    public static byte[] request10(byte gameId, short tableId) {
        return new Frame(10).putByte(gameId).putShort(tableId).build();
    }

    public static byte[] request11() {
        return new Frame(11).build();
    }

    public static byte[] request12(int playerId, String password, byte gameId) {
        return new Frame(12).putInt(playerId).putString(password).putByte(gameId).build();
    }

    public static byte[] request16(int bet, String password, byte count) {
        return new Frame(16).putInt(bet).putString(password).putByte(count).build();
    }

    public static byte[] request18(int userId) {
        return new Frame(18).putInt(userId).build();
    }

    public static byte[] request19(String a0, String a11, byte a2, String a4, byte a5, byte a6, byte a7, String a8,
            String a3, String a9, String a10, String a1) {
        return new Frame(19).putString(a0).putString(a11).putByte(a2).putString(a4).putByte(a5).putByte(a6)
                .putByte(a7).putString(a8).putString(a3).putString(a9).putString(a10).putString(a1).build();
    }

    public static byte[] request20(int id) {
        return new Frame(20).putInt(id).build();
    }

    public static byte[] request21(int id, byte flag) {
        return new Frame(21).putInt(id).putByte(flag).build();
    }

    public static byte[] request22(int id, byte flag) {
        return new Frame(22).putInt(id).putByte(flag).build();
    }

    public static byte[] request23(int tab, int id, String text) {
        return new Frame(23).putInt(tab).putInt(id).putString(text).build();
    }

    public static byte[] request24(int id, int value) {
        return new Frame(24).putInt(id).putInt(value).build();
    }

    /** Feedback text. */
    public static byte[] request25(String text) {
        return new Frame(25).putString(text).build();
    }

    public static byte[] request27(int id) {
        return new Frame(27).putInt(id).build();
    }

    /** Player search. */
    public static byte[] request28(String nick, byte status, byte from, byte to, int price, byte count, byte online) {
        return new Frame(28).putString(nick).putByte(status).putByte(from).putByte(to).putInt(price)
                .putByte(count).putByte(online).build();
    }

    public static byte[] request31(int id) {
        return new Frame(31).putInt(id).build();
    }

    /** Settings: chat allowed, enabled games mask, private chat allowed. */
    public static byte[] request32(byte chat, int enabledGames, byte privateChat) {
        return new Frame(32).putByte(chat).putInt(enabledGames).putByte(privateChat).build();
    }

    public static byte[] request36(byte gameId) {
        return new Frame(36).putByte(gameId).build();
    }

    /** Invitation by SMS to a phone number. */
    public static byte[] request40(String phone) {
        return new Frame(40).putString(phone).build();
    }

    public static byte[] request41(int playerId, byte gameId) {
        return new Frame(41).putInt(playerId).putByte(gameId).build();
    }

    public static byte[] request42(byte value) {
        return new Frame(42).putByte(value).build();
    }

    /** Top players of a game. */
    public static byte[] request45(int page, byte flag, byte gameId) {
        return new Frame(45).putInt(page).putByte(flag).putByte(gameId).build();
    }

    /** Guide of a game. */
    public static byte[] request46(byte gameId) {
        return new Frame(46).putByte(gameId).build();
    }

    /** Chat channels. */
    public static byte[] request47(byte channel, int id) {
        return new Frame(47).putByte(channel).putInt(id).build();
    }

    public static byte[] request49(int id) {
        return new Frame(49).putInt(id).build();
    }

    public static byte[] request50() {
        return new Frame(50).build();
    }

    public static byte[] request51(int id) {
        return new Frame(51).putInt(id).build();
    }

    /** Update check with the client version. */
    public static byte[] request52(byte version) {
        return new Frame(52).putByte(version).build();
    }

    /** Ranking. */
    public static byte[] request54() {
        return new Frame(54).build();
    }

    public static byte[] request55() {
        return new Frame(55).build();
    }

    public static byte[] request56() {
        return new Frame(56).build();
    }

    public static byte[] request58(int first, int second) {
        return new Frame(58).putInt(first).putInt(second).build();
    }

    public static byte[] request59(byte kind, int userId) {
        return new Frame(59).putByte(kind).putInt(userId).build();
    }

    /** A wall or feed page. */
    public static byte[] request61(int ownerId, int page, byte mode, int itemId) {
        return new Frame(61).putInt(ownerId).putInt(page).putByte(mode).putInt(itemId).build();
    }

    /** Post header; the caller then writes length raw bytes and one mode byte. */
    public static byte[] request62(int ownerId, int userId, byte type, String text, int length) {
        return new Frame(62).putInt(ownerId).putInt(userId).putByte(type).putString(text).putInt(length)
                .build(length + 1);
    }

    /** Comments of an item. */
    public static byte[] request64(int itemId, int page) {
        return new Frame(64).putInt(itemId).putInt(page).build();
    }

    public static byte[] request65(int itemId, int ownerId, String text) {
        return new Frame(65).putInt(itemId).putInt(ownerId).putString(text).build();
    }

    public static byte[] request67(int itemId, int ownerId, int userId, byte type, int value) {
        return new Frame(67).putInt(itemId).putInt(ownerId).putInt(userId).putByte(type).putInt(value).build();
    }

    public static byte[] request68(int id, int context) {
        return new Frame(68).putInt(id).putInt(context).build();
    }

    /** A user's profile. */
    public static byte[] request69(int userId) {
        return new Frame(69).putInt(userId).build();
    }

    /** Friend list page. */
    public static byte[] request71(int userId, int page) {
        return new Frame(71).putInt(userId).putInt(page).build();
    }

    /** Friend requests page. */
    public static byte[] request73(int userId, int page) {
        return new Frame(73).putInt(userId).putInt(page).build();
    }

    /** Accepts a friend request. */
    public static byte[] request74(int userId, int requestId) {
        return new Frame(74).putInt(userId).putInt(requestId).build();
    }

    /** Rejects a friend request. */
    public static byte[] request75(int userId, int requestId) {
        return new Frame(75).putInt(userId).putInt(requestId).build();
    }

    /** Removes a friend. */
    public static byte[] request76(int userId, int friendId) {
        return new Frame(76).putInt(userId).putInt(friendId).build();
    }

    /** Opens an album. */
    public static byte[] request77(int ownerId, int albumId) {
        return new Frame(77).putInt(ownerId).putInt(albumId).build();
    }

    /** Photo upload header; the caller then writes length raw bytes. */
    public static byte[] request78(int albumId, int length) {
        return new Frame(78).putInt(albumId).putInt(length).build(length);
    }

    /** Album list page. */
    public static byte[] request79(int ownerId, int page) {
        return new Frame(79).putInt(ownerId).putInt(page).build();
    }

    /** Creates an album. */
    public static byte[] request80(String name) {
        return new Frame(80).putString(name).build();
    }

    /** Renames an album. */
    public static byte[] request81(int albumId, String name) {
        return new Frame(81).putInt(albumId).putString(name).build();
    }

    public static byte[] request82(int first, int second) {
        return new Frame(82).putInt(first).putInt(second).build();
    }

    public static byte[] request83(int id, byte value) {
        return new Frame(83).putInt(id).putByte(value).build();
    }

    public static byte[] request84(int id, String first, String second) {
        return new Frame(84).putInt(id).putString(first).putString(second).build();
    }

    /** Refreshes a shop tab. */
    public static byte[] request91(int tab) {
        return new Frame(91).putInt(tab).build();
    }

    public static byte[] request92(byte kind, int id) {
        return new Frame(92).putByte(kind).putInt(id).build();
    }

    public static byte[] request93(int photoId) {
        return new Frame(93).putInt(photoId).build();
    }

    public static byte[] request94(int id) {
        return new Frame(94).putInt(id).build();
    }

    public static byte[] request95(int id, short value) {
        return new Frame(95).putInt(id).putShort(value).build();
    }

    public static byte[] request96(int id, short value) {
        return new Frame(96).putInt(id).putShort(value).build();
    }

    public static byte[] request97(int id) {
        return new Frame(97).putInt(id).build();
    }

    public static byte[] request98(int id) {
        return new Frame(98).putInt(id).build();
    }

    public static byte[] request99(int userId, int photoId) {
        return new Frame(99).putInt(userId).putInt(photoId).build();
    }

    public static byte[] request100(int id, String text) {
        return new Frame(100).putInt(id).putString(text).build();
    }

    /** Privacy setting. */
    public static byte[] request101(int targetId, byte level, byte category) {
        return new Frame(101).putInt(targetId).putByte(level).putByte(category).build();
    }

    public static byte[] request103(int first, int second) {
        return new Frame(103).putInt(first).putInt(second).build();
    }

    /** Buys or uses a shop item. */
    public static byte[] request106(byte location, short itemId) {
        return new Frame(106).putByte(location).putShort(itemId).build();
    }

    /** Creates or edits a guild; the caller then writes imageLength raw bytes and a 4-byte fee. */
    public static byte[] request113(int guildId, String name, String slogan, byte role, int imageLength) {
        return new Frame(113).putInt(guildId).putString(name).putString(slogan).putByte(role).putInt(imageLength)
                .build(imageLength + 4);
    }

    /** Guild information. */
    public static byte[] request114(int guildId) {
        return new Frame(114).putInt(guildId).build();
    }

    /** Guild list page or search. */
    public static byte[] request115(int page, byte tab, byte direction, byte sort, String name, int guildId) {
        return new Frame(115).putInt(page).putByte(tab).putByte(direction).putByte(sort).putString(name)
                .putInt(guildId).build();
    }

    /** Guild member action. */
    public static byte[] request117(int memberId, int guildId, byte action) {
        return new Frame(117).putInt(memberId).putInt(guildId).putByte(action).build();
    }

    /** Guild wall page. */
    public static byte[] request118(int guildId, int page, int postId) {
        return new Frame(118).putInt(guildId).putInt(page).putInt(postId).build();
    }

    /** Post to a guild wall. */
    public static byte[] request119(int guildId, String text) {
        return new Frame(119).putInt(guildId).putString(text).build();
    }

    /** Guild member list page. */
    public static byte[] request120(int guildId, int page, byte role, String name) {
        return new Frame(120).putInt(guildId).putInt(page).putByte(role).putString(name).build();
    }

    public static byte[] request121(int id, String first, String second) {
        return new Frame(121).putInt(id).putString(first).putString(second).build();
    }

    public static byte[] request122(short kind, int id, byte[] data) {
        return new Frame(122).putShort(kind).putInt(id).putBytes(data).build();
    }

    /** Deletes a guild. */
    public static byte[] request123(int guildId) {
        return new Frame(123).putInt(guildId).build();
    }

    /** The terms text. */
    public static byte[] request124() {
        return new Frame(124).build();
    }

    /** Forgotten password for a nick. */
    public static byte[] request125(String nick) {
        return new Frame(125).putString(nick).build();
    }

    /** Donation to a guild. */
    public static byte[] request126(int guildId, int amount) {
        return new Frame(126).putInt(guildId).putInt(amount).build();
    }

    /** Account activation. */
    public static byte[] request127() {
        return new Frame(127).build();
    }
}
