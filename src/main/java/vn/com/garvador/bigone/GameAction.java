/*
 * Runs a single shared overlay that sends one numbered network request and shows a waiting
 * animation until the request is answered or cancelled. A caller calls init to pick the command,
 * then setListener, then setArgs if the command reads arguments, and then execute, which builds
 * and sends the matching packet through AppMain.socket. Most sends hold AppMain.sendLock. After
 * that, update is called with elapsed milliseconds to count time, start reconnects when traffic
 * stalls and step the animation frame with partial repaints. paint draws the state that update
 * keeps, and tryClose handles a cancel key press under AppMain.screenLock.
 */
package vn.com.garvador.bigone;

import app.album.Static;
import app.album.TextViewer;
import app.album.Progress;
import app.album.Bitmap;
import app.album.Packet;
import app.album.GuildData;
import app.album.Bounds;

import javax.microedition.lcdui.Graphics;

/**
 * Singleton overlay; width and height are inherited from Bitmap and give the box that paint fills
 * and update repaints in dialog mode.
 */
public final class GameAction extends Bitmap {
    /**
     * Set by init; when false, tryClose refuses to close while the game runs, and when true it
     * runs the per-command cancel handling and closes.
     */
    private boolean needsConfirm;
    /**
     * Non-null only after execute runs command 7; a non-null value switches update and paint from
     * the dot animation to the bordered dialog.
     */
    private String message;
    /**
     * Built only in command 7; paint dereferences it whenever message is non-null, so the two are
     * set together.
     */
    private TextViewer dialog;
    /**
     * Positional arguments read by index in execute and, for command 7, in tryClose; init clears
     * it, so setArgs must come after init.
     */
    private Object[] args;
    /**
     * Must be non-null before execute, which calls setSoftKeys on it; init clears it, so
     * setListener must follow init.
     */
    private BaseScreen listener;
    /**
     * Counts update calls and wraps to 0 once it passes 15, so after each wrap check it stays in
     * 0..15.
     */
    private int animTick;
    /**
     * Animation frame derived from animTick: 0..3 in dot mode (tick / 4) and 0..7 in dialog mode
     * (tick / 2).
     */
    private int frame;
    /**
     * Milliseconds added by update until the total reaches 60000; it may overshoot by one delta
     * and then stops growing.
     */
    private int elapsed;
    /**
     * Milliseconds since the last reset by init, execute's caller via resetIdle, or a triggered
     * reconnect; compared against 5000 and 30000 in update.
     */
    private int idleTime;
    /**
     * Latched true one update after elapsed reaches 60000; tryClose reads it to decide whether to
     * call AppMain.onTimeout.
     */
    private boolean timedOut;
    /**
     * Selects both the packet execute sends and special cases in init, update and tryClose
     * (commands 1, 7, 59, 62 and 78).
     */
    private int command;
    private static GameAction instance;
    private String text;
    /**
     * Set when update triggers a reconnect; while true, only the 30 s idle rule can trigger
     * another, and only init clears it.
     */
    private boolean reconnecting;

    /**
     * Starts with empty text and no message, so a fresh overlay paints the dot animation.
     */
    public GameAction() {
        this.text = "";
        this.message = null;
        this.elapsed = 0;
        this.idleTime = 0;
        this.timedOut = false;
        this.args = null;
        // Dialog width is the canvas width minus 10, the same width command 7 gives its
        // TextViewer, so the text fits the box.
        this.width = AppMain.canvas.getWidth() - 10;
        this.text = "";
        this.reconnecting = false;
    }

    /**
     * Resets every per-action field so nothing from the previous request leaks into the next; args
     * and listener are cleared and must be set again afterwards.
     */
    public final void init(final int command, final boolean needsConfirm) {
        this.command = command;
        this.needsConfirm = needsConfirm;
        this.message = null;
        this.elapsed = 0;
        this.idleTime = 0;
        this.timedOut = false;
        this.animTick = 0;
        this.dialog = null;
        this.frame = 0;
        this.args = null;
        // Cleared here, so a listener set before init would be lost and execute would then fail
        // when it calls setSoftKeys.
        this.listener = null;
        this.reconnecting = false;
        // Commands 59, 62 and 78 keep the current overlay text
        boolean keepsText;
        switch (command) {
            case 59:
            case 62:
            case 78:
                keepsText = true;
                break;
            default:
                keepsText = false;
                break;
        }
        // Clearing the text makes paint fall back to the dot or dialog animation instead of the
        // text line.
        if (!keepsText) {
            this.setText("");
        }
    }

    /**
     * Lazily creates the shared overlay on first use; after clears() the next call builds a fresh
     * one with constructor defaults.
     */
    public static GameAction getInstance() {
        if (GameAction.instance == null) {
            GameAction.instance = new GameAction();
        }
        return GameAction.instance;
    }

    /**
     * Stores the screen whose soft keys execute replaces; call after init.
     */
    public final void setListener(final BaseScreen listener) {
        this.listener = listener;
    }

    /**
     * The array is kept as given, so each element must already have the boxed type the command's
     * case casts it to.
     */
    public final void setArgs(final Object[] args) {
        this.args = args;
    }

    /**
     * Restarts the animation and the elapsed timer but leaves idleTime as it is, then sends the
     * packet for the current command. Commands with no case still get the soft keys and
     * onActionStart but send nothing.
     */
    public final void execute() {
        this.animTick = 0;
        this.frame = 0;
        this.elapsed = 0;
        this.timedOut = false;
        // Replaces the listener's soft keys with an empty left label and the given right label for
        // the time the overlay is up.
        this.listener.setSoftKeys(-1, 4, "", "H\u1ee7y");
        AppMain.onActionStart();
        // Arguments are unboxed with casts such as (int) on an Object, which only succeeds for an
        // Integer element; a wrong boxed type throws ClassCastException and a null element throws
        // NullPointerException.
        switch (this.command) {
            case 1: {
                // With no socket yet, this creates one and starts its thread, and nothing is sent
                // in this call; with an existing socket it sends the hello directly.
                if (AppMain.socket == null) {
                    AppMain.socket = new GameSocket();
                    new Thread(AppMain.socket).start();
                    break;
                }
                AppMain.socket.sendHello();
                break;
            }
            case 2: {
                final GameSocket socket = AppMain.socket;
                // args[0] must be an Integer; it is narrowed to a byte only when passed to the
                // request.
                final int first = (int) this.args[0];
                // Every send shares AppMain.sendLock, so a packet is built and sent without another
                // locked sender interleaving. (byte) keeps only the low 8 bits, so 300 becomes 44.
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request2((byte) first));
                }
                break;
            }
            case 3: {
                // Uses a direct GameSocket helper instead of a built packet, so this method takes
                // no sendLock here.
                AppMain.socket.sendCode(((int) this.args[0]));
                break;
            }
            case 4: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request4(first));
                }
                break;
            }
            case 5: {
                final GameSocket socket = AppMain.socket;
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request5());
                }
                break;
            }
            case 7: {
                // Command 7 is the only case that sets message, which switches update and paint
                // into dialog mode.
                final String waitText = "Vui l\u00f2ng \u0111\u1ee3i ng\u01b0\u1eddi ch\u01a1i \u0111\u1ed3ng \u00fd";
                this.message = waitText;
                this.dialog = new TextViewer(AppMain.canvas.getWidth() - 10, 0, 3, AppMain.font);
                this.dialog.setText(waitText);
                // The overlay is 32 pixels taller than the wrapped text, leaving room under it for
                // the loading frame that paint draws; for example, a 40 pixel text block gives a
                // 72 pixel box.
                this.height = this.dialog.getHeight() + 32;
                // Needs four Integer arguments; tryClose later reads args[0] again to cancel the
                // same invite.
                AppMain.socket.sendInvite(((int) this.args[0]), ((int) this.args[1]),
                        ((int) this.args[2]), ((int) this.args[3]));
                break;
            }
            case 9: {
                // args[2] must be a Boolean here, unboxed with booleanValue.
                AppMain.socket.sendFlag(((int) this.args[0]), ((int) this.args[1]), ((Boolean) this.args[2])
                        .booleanValue());
                break;
            }
            case 10: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    // The room format is set inside the same locked block, before the packet is
                    // built and sent.
                    RoomFormat.set(first);
                    // (short) keeps the low 16 bits of the value, so 70000 is sent as 4464.
                    socket.sendPacket(GuildData.request10((byte) first, (short) second));
                }
                break;
            }
            case 11: {
                final GameSocket socket = AppMain.socket;
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request11());
                }
                break;
            }
            case 12: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final String second = (String) this.args[1];
                // A cast from Object to byte needs a Byte element; an Integer in args[2] would
                // throw ClassCastException.
                final byte third = (byte) this.args[2];
                synchronized (AppMain.sendLock) {
                    RoomFormat.set(third);
                    socket.sendPacket(GuildData.request12(first, second, third));
                }
                break;
            }
            case 13: {
                AppMain.socket.sendEmpty();
                break;
            }
            case 16: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final String second = (String) this.args[1];
                final int third = (int) this.args[2];
                synchronized (AppMain.sendLock) {
                    // The format comes from AppMain.currentFormat rather than from an argument.
                    RoomFormat.set(AppMain.currentFormat);
                    socket.sendPacket(GuildData.request16(first, second, (byte) third));
                }
                break;
            }
            case 18: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request18(first));
                }
                break;
            }
            case 19: {
                final GameSocket socket = AppMain.socket;
                final String first = (String) this.args[0];
                // Reads twelve elements, indices 0 to 11, and passes them in a different order
                // than they are stored, so args must have at least twelve entries in exactly this
                // layout.
                final int third = (int) this.args[2];
                final int sixth = (int) this.args[5];
                final int seventh = (int) this.args[6];
                final int eighth = (int) this.args[7];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request19(
                            first, (String) this.args[11], (byte) third,
                            (String) this.args[4], (byte) sixth, (byte) seventh,
                            (byte) eighth, (String) this.args[8],
                            (String) this.args[3], (String) this.args[9],
                            (String) this.args[10],
                            (String) this.args[1]));
                }
                break;
            }
            case 20: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request20(first));
                }
                break;
            }
            case 21: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                // args[1] must be a Boolean; it is sent as byte 1 for true and 0 for false.
                final boolean second = (boolean) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request21(first, (byte) (second ? 1 : 0)));
                }
                break;
            }
            case 22: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final boolean second = (boolean) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request22(first, (byte) (second ? 1 : 0)));
                }
                break;
            }
            case 23: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request23(first, second, (String) this.args[2]));
                }
                break;
            }
            case 24: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                final boolean third = (boolean) this.args[2];
                synchronized (AppMain.sendLock) {
                    // Both packets are sent while the lock is held once, so when third is true
                    // request24 and request20 for the same id go out one right after the other.
                    socket.sendPacket(GuildData.request24(first, second));
                    if (third) {
                        socket.sendPacket(GuildData.request20(first));
                    }
                }
                break;
            }
            case 25: {
                final GameSocket socket = AppMain.socket;
                final String first = (String) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request25(first));
                }
                break;
            }
            case 27: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request27(first));
                }
                break;
            }
            case 28: {
                final GameSocket socket = AppMain.socket;
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request28(
                            (String) this.args[0],
                            ((byte) (int) this.args[1]),
                            ((byte) (int) this.args[2]), ((byte) (int) this.args[3]),
                            ((int) this.args[4]), ((byte) (int) this.args[5]),
                            ((byte) (((boolean) this.args[6]) ? 1 : 0))));
                }
                break;
            }
            case 30: {
                // Direct helper send with one int and no sendLock here.
                AppMain.socket.sendInt(((int) this.args[0]));
                break;
            }
            case 31: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request31(first));
                }
                break;
            }
            case 32: {
                final GameSocket socket = AppMain.socket;
                final boolean first = (boolean) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request32((byte)
                            (first ? 1 : 0), second,
                            ((byte) (((boolean) this.args[2]) ? 1 : 0))));
                }
                break;
            }
            case 36: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    // The room format is cleared inside the lock, before request36 is built.
                    RoomFormat.reset();
                    socket.sendPacket(GuildData.request36((byte) first));
                }
                break;
            }
            case 38: {
                AppMain.socket.sendByte(((int) this.args[0]));
                break;
            }
            case 40: {
                final GameSocket socket = AppMain.socket;
                final String first = (String) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request40(first));
                }
                break;
            }
            case 41: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                // args[1] must be a Byte; the same value both sets the room format and goes into
                // the packet.
                final byte second = (byte) this.args[1];
                synchronized (AppMain.sendLock) {
                    RoomFormat.set(second);
                    socket.sendPacket(GuildData.request41(first, second));
                }
                break;
            }
            case 42: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request42((byte) first));
                }
                break;
            }
            case 45: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final boolean second = (boolean) this.args[1];
                final int third = (int) this.args[2];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request45(first, ((byte)
                            (second ? 1 : 0)), ((byte) third)));
                }
                break;
            }
            case 46: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request46((byte) first));
                }
                break;
            }
            case 47: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request47((byte) first, second));
                }
                break;
            }
            case 49: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request49(first));
                }
                break;
            }
            case 50: {
                final GameSocket socket = AppMain.socket;
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request50());
                }
                break;
            }
            case 51: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request51(first));
                }
                break;
            }
            case 52: {
                final GameSocket socket = AppMain.socket;
                synchronized (AppMain.sendLock) {
                    // Sends a fixed byte argument and ignores args.
                    socket.sendPacket(GuildData.request52((byte) 24));
                }
                break;
            }
            case 54: {
                final GameSocket socket = AppMain.socket;
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request54());
                }
                break;
            }
            case 55: {
                final GameSocket socket = AppMain.socket;
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request55());
                }
                break;
            }
            case 56: {
                final GameSocket socket = AppMain.socket;
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request56());
                }
                break;
            }
            case 58: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request58(first, ((int) this.args[1])));
                }
                break;
            }
            case 59: {
                final GameSocket socket = AppMain.socket;
                // args[0] must be a Byte; command 59 also keeps the overlay text that init would
                // otherwise clear.
                final byte first = (byte) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request59(first, second));
                }
                break;
            }
            case 61: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                final int fourth = (int) this.args[3];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request61(
                            first, second,
                            ((byte) this.args[2]), fourth));
                }
                break;
            }
            case 62: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                final int fifth = (int) this.args[4];
                synchronized (AppMain.sendLock) {
                    // Command 62 keeps the overlay text across init; args[2] must be a Byte and
                    // args[3] a String.
                    socket.sendPacket(GuildData.request62(
                            first, second,
                            ((byte) this.args[2]),
                            (String) this.args[3], fifth));
                }
                break;
            }
            case 64: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request64(first, second));
                }
                break;
            }
            case 65: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request65(first, second, (String) this.args[2]));
                }
                break;
            }
            case 67: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                final int third = (int) this.args[2];
                final int fifth = (int) this.args[4];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request67(
                            first, second, third,
                            ((byte) this.args[3]), fifth));
                }
                break;
            }
            case 68: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request68(first, second));
                }
                break;
            }
            case 69: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request69(first));
                }
                break;
            }
            case 70: {
                // Direct helper send with one int and no sendLock here.
                AppMain.socket.sendRequest(((int) this.args[0]));
                break;
            }
            case 71: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request71(first, second));
                }
                break;
            }
            case 72: {
                // Direct helper send of two ints with no sendLock here.
                AppMain.socket.sendPair(((int) this.args[0]), ((int) this.args[1]));
                break;
            }
            case 73: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request73(first, second));
                }
                break;
            }
            case 74: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request74(first, second));
                }
                break;
            }
            case 75: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request75(first, second));
                }
                break;
            }
            case 76: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request76(first, second));
                }
                break;
            }
            case 77: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request77(first, second));
                }
                break;
            }
            case 78: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    // Command 78 is one of the three commands whose overlay text survives init.
                    socket.sendPacket(GuildData.request78(first, second));
                }
                break;
            }
            case 79: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request79(first, second));
                }
                break;
            }
            case 80: {
                final GameSocket socket = AppMain.socket;
                final String first = (String) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request80(first));
                }
                break;
            }
            case 81: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final String second = (String) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request81(first, second));
                }
                break;
            }
            case 82: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request82(first, second));
                }
                break;
            }
            case 83: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final byte second = (byte) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request83(first, second));
                }
                break;
            }
            case 84: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final String second = (String) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request84(first, second, (String) this.args[2]));
                }
                break;
            }
            case 91: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request91(first));
                }
                break;
            }
            case 92: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request92((byte) first, second));
                }
                break;
            }
            case 93: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request93(first));
                }
                break;
            }
            case 94: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request94(first));
                }
                break;
            }
            case 95: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request95(first, (short) second));
                }
                break;
            }
            case 96: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request96(first, (short) second));
                }
                break;
            }
            case 97: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request97(first));
                }
                break;
            }
            case 98: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request98(first));
                }
                break;
            }
            case 99: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request99(first, second));
                }
                break;
            }
            case 100: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final String second = (String) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request100(first, second));
                }
                break;
            }
            case 101: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final byte second = (byte) this.args[1];
                final byte third = (byte) this.args[2];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request101(first, second, third));
                }
                break;
            }
            case 103: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request103(first, second));
                }
                break;
            }
            case 104: {
                // args[1] and args[2] must be Byte elements; this is sent through a direct helper
                // without sendLock here.
                AppMain.socket.sendTriple(((int) this.args[0]),
                        ((byte) this.args[1]), ((byte) this.args[2]));
                break;
            }
            case 106: {
                final GameSocket socket = AppMain.socket;
                final byte first = (byte) this.args[0];
                // args[1] must be a Short, since a cast from Object to short only unboxes a Short.
                final short second = (short) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request106(first, second));
                }
                break;
            }
            case 113: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final byte fourth = (byte) this.args[3];
                final int fifth = (int) this.args[4];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request113(first,
                            (String) this.args[1], (String) this.args[2], fourth, fifth));
                }
                break;
            }
            case 114: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request114(first));
                }
                break;
            }
            case 115: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final byte second = (byte) this.args[1];
                final byte third = (byte) this.args[2];
                final byte fourth = (byte) this.args[3];
                final int sixth = (int) this.args[5];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request115(
                            first, second, third,
                            fourth, (String) this.args[4], sixth));
                }
                break;
            }
            case 117: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                final byte third = (byte) this.args[2];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request117(first, second, third));
                }
                break;
            }
            case 118: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                final int third = (int) this.args[2];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request118(first, second, third));
                }
                break;
            }
            case 119: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final String second = (String) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request119(first, second));
                }
                break;
            }
            case 120: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                final byte third = (byte) this.args[2];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request120(
                            first, second,
                            third, (String) this.args[3]));
                }
                break;
            }
            case 121: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final String second = (String) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request121(first, second,
                            (String) this.args[2]));
                }
                break;
            }
            case 122: {
                final GameSocket socket = AppMain.socket;
                // args[0] must be a Short and args[2] a byte array passed on as is.
                final short first = (short) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request122(first, second, (byte[])
                            this.args[2]));
                }
                break;
            }
            case 123: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request123(first));
                }
                break;
            }
            case 124: {
                // Like command 1, a missing socket is created and started and nothing is sent in
                // this call.
                if (AppMain.socket == null) {
                    AppMain.socket = new GameSocket();
                    new Thread(AppMain.socket).start();
                    break;
                }
                final GameSocket socket = AppMain.socket;
                synchronized (AppMain.sendLock) {
                    // Progress.nextId and AppMain.lastSeq are reset inside the lock, so they
                    // already hold 0 and -1 when request124 is sent.
                    Progress.nextId = 0;
                    AppMain.lastSeq = -1;
                    socket.sendPacket(GuildData.request124());
                }
                break;
            }
            case 125: {
                // A missing socket is created and started and nothing is sent, so args[0] is read
                // only when a socket already exists.
                if (AppMain.socket == null) {
                    AppMain.socket = new GameSocket();
                    new Thread(AppMain.socket).start();
                    break;
                }
                final GameSocket socket = AppMain.socket;
                final String first = (String) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request125(first));
                }
                break;
            }
            case 126: {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                final int second = (int) this.args[1];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request126(first, second));
                    // Returning here leaves the method the same way break would, because nothing
                    // follows the switch; the monitor is released on return.
                    return;
                }
            }
            case 127: {
                final GameSocket socket = AppMain.socket;
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.request127());
                }
                break;
            }
        }
    }

    /**
     * Does nothing at all, animation included, unless GameSocket.shouldSend accepts the command.
     * Otherwise it advances the timers, can trigger a reconnect, and then steps the animation.
     */
    public final void update(final long delta) {
        if (!GameSocket.shouldSend(this.command)) {
            return;
        }
        // Adding only while under 60000 lets elapsed overshoot once; with delta 50, 59990 becomes
        // 60040 and the next call latches timedOut.
        if (this.elapsed < 60000) {
            this.elapsed += delta;
        } else if (!this.timedOut) {
            this.timedOut = true;
        }
        // Command 7 is exempt from the idle and reconnect check, and so is every command while
        // AppMain.noTimeout is set.
        if (!AppMain.noTimeout && this.command != 7) {
            // Reconnect when idle too long or the oldest sent packet is still unanswered
            boolean stalled = false;
            // Idle for 30 s or more triggers a reconnect whatever the packet queue holds, even
            // while reconnecting is set.
            if (this.idleTime >= 30000) {
                stalled = true;
            } else if (this.idleTime >= 5000 && !this.reconnecting && AppMain.sentPackets.size() > 0
                    && System.currentTimeMillis() - ((Packet) AppMain.sentPackets.elementAt(0)).getTime() > 35000L) {
                stalled = true;
            }
            if (stalled) {
                // Resetting idleTime restarts the 30 s window, and reconnecting blocks the 5 s
                // packet rule until init clears it.
                this.reconnecting = true;
                AppMain.retryDelayMs = 20000;
                this.idleTime = 0;
                // Logged in, up to three attempts go through GameSocket.reconnect, after which an
                // error message is shown. Not logged in, the old socket is closed and a fresh
                // socket thread replaces it.
                if (AppMain.loggedIn) {
                    if (GameSocket.retryCount < 3) {
                        GameSocket.reconnect(false);
                    } else {
                        AppMain.showMessage("L\u1ed7i k\u1ebft n\u1ed1i. Vui l\u00f2ng \u0111\u0103ng nh\u1eadp l\u1ea1i.");
                    }
                } else {
                    AppMain.socket.closeOrQueue(-1);
                    AppMain.socket = new GameSocket();
                    new Thread(AppMain.socket).start();
                }
            } else {
                // Idle time grows only on calls that did not trigger a reconnect; resetIdle zeroes
                // it when traffic arrives.
                this.idleTime += delta;
            }
        }
        ++this.animTick;
        final int centerX = AppMain.canvas.getWidth() >> 1;
        final int centerY = AppMain.canvas.getHeight() >> 1;
        // Dot mode: ticks 0 to 15 map to frames 0 to 3 (tick 9 gives frame 2), and only the 100 by
        // 26 pixel strip around the centre is repainted, and only when the frame changes.
        if (this.message == null) {
            if (this.animTick > 15) {
                this.animTick = 0;
            }
            final int nextFrame = this.animTick / 4;
            if (this.frame != nextFrame) {
                this.frame = nextFrame;
                AppMain.canvas.repaint(centerX - 50, centerY - 13, 100, 26);
            }
        } else {
            if (this.animTick > 15) {
                this.animTick = 0;
            }
            // Dialog mode steps twice as fast, with frames 0 to 7, and repaints just the overlay
            // box centred on the canvas.
            final int nextFrame = this.animTick / 2;
            if (this.frame != nextFrame) {
                this.frame = nextFrame;
                AppMain.canvas.repaint(centerX - (this.width >> 1), centerY - (this.height >> 1), this.width, this.height);
            }
        }
    }

    /**
     * A non-empty text takes precedence and is drawn alone. Otherwise a non-null message draws the
     * bordered dialog and no message draws the dot row.
     */
    public final void paint(final Graphics graphics) {
        if (this.text.equals("")) {
            final int centerX = AppMain.canvas.getWidth() >> 1;
            final int centerY = AppMain.canvas.getHeight() >> 1;
            if (this.message != null) {
                // Centres the box of the inherited width and height on the canvas.
                final int left = centerX - (this.width >> 1);
                final int top = centerY - (this.height >> 1);
                // Fills the box, then draws the top and left edges in one colour and the bottom
                // and right edges in another for a two-tone border.
                graphics.setColor(14725248);
                graphics.fillRect(left, top, this.width, this.height);
                graphics.setColor(15790320);
                graphics.drawLine(left, top, left + this.width - 1, top);
                graphics.drawLine(left, top, left, top + this.height - 1);
                graphics.setColor(3158064);
                graphics.drawLine(left, top + this.height - 1, left + this.width, top + this.height - 1);
                graphics.drawLine(left + this.width - 1, top, left + this.width - 1, top + this.height - 1);
                // The current clip is saved so the dialog contents can be clipped to the inside of
                // the border and the clip restored afterwards for later drawing.
                final int clipX = graphics.getClipX();
                final int clipY = graphics.getClipY();
                final int clipWidth = graphics.getClipWidth();
                final int clipHeight = graphics.getClipHeight();
                graphics.setClip(left + 1, top + 2, this.width - 2, this.height - 4);
                this.dialog.paint(graphics, centerX, top, 17);
                // The loading frame sits below the canvas centre by half the text height and uses
                // the current frame index, 0 to 7 in this mode.
                Bounds.drawFrame(graphics, centerX, centerY + (this.dialog.getTextHeight() >> 1), 3,
                        AppMain.loadingImage, this.frame, 8);
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            } else {
                // offset and i both start at -2, and i runs from -2 to 1, so four frame-1 dots are
                // drawn at centre offsets -50, -25, 0 and +25.
                for (int offset = -2, i = offset; i < 2; ++i) {
                    Bounds.drawFrame(graphics, centerX + offset * 25, centerY, 6, AppMain.dotsImage, 1, 2);
                    ++offset;
                }
                // The highlighted dot uses frame 0 at 25 * (frame - 2), so frames 0 to 3 land on
                // the four dots; frame 3 lands on +25.
                Bounds.drawFrame(graphics, centerX + 25 * (this.frame - 2), centerY, 6, AppMain.dotsImage, 0, 2);
            }
        } else {
            // The shift binds after the subtraction, giving 20 + (height - 40) / 2; for a height
            // of 320 that is 160, the vertical centre.
            final int y = 20 + (BaseScreen.getHeight() - 40 >> 1);
            final int x = BaseScreen.getWidth() >> 1;
            AppMain.bigFont.drawString(graphics, this.text, x, y, 3);
        }
    }

    /**
     * Handles a cancel under AppMain.screenLock. Returns true when the overlay may close: always
     * while the game is not running, and after cancel handling for actions started with
     * needsConfirm. Without needsConfirm it always returns false. onTimeout is called only after
     * the 60 s elapsed limit has latched timedOut.
     */
    public final boolean tryClose() {
        synchronized (AppMain.screenLock) {
            if (!AppMain.running) {
                return true;
            }
            if (!this.needsConfirm) {
                if (this.timedOut) {
                    AppMain.onTimeout();
                }
                return false;
            }
            // Command 7 sends a cancel built from the same args[0] used for the invite. sendLock
            // is taken while screenLock is held, so both locks are nested in that order.
            if (this.command == 7) {
                final GameSocket socket = AppMain.socket;
                final int first = (int) this.args[0];
                synchronized (AppMain.sendLock) {
                    socket.sendPacket(GuildData.cancelRequest7(first));
                }
            } else if (this.command == 1) {
                // Closes the socket if one exists, drops pending work, and returns to the login
                // screen only when the current screen is MainMenuScreen2.
                if (AppMain.socket != null) {
                    AppMain.socket.closeOrQueue(-1);
                }
                GameSocket.clearPending();
                if (AppMain.currentScreen instanceof MainMenuScreen2) {
                    AppMain.showScreen(LoginScreen.getInstance(), 0, true);
                }
            } else {
                // Only the first sent packet whose id matches currentCommandId is marked
                // with state 1, and lastPacket is given the same state.
                for (int size = AppMain.sentPackets.size(), i = 0; i < size; ++i) {
                    final Packet packet;
                    if ((packet = (Packet) AppMain.sentPackets.elementAt(i)).id == AppMain.currentCommandId) {
                        AppMain.lastPacket.state = (packet.state = 1);
                        break;
                    }
                }
            }
            // Runs for every command that reaches this point, after the command-specific cancel
            // handling.
            final int count;
            if ((count = BaseScreen.history.size()) > 0) {
                final PendingAction pendingAction;
                // The newest pending action is dropped only if it targets the current screen,
                // matched by screenId and by targetId.
                if ((pendingAction = (PendingAction) BaseScreen.history.elementAt(count - 1)).target.screenId == AppMain.currentScreen.screenId
                        && pendingAction.target.targetId == AppMain.currentScreen.targetId) {
                    BaseScreen.history.removeElementAt(count - 1);
                }
            }
            // Reached only with needsConfirm set, after the cancel handling and the history check.
            return true;
        }
    }

    /**
     * The delta argument is ignored; calling this marks activity, so the 5 s and 30 s stall checks
     * in update count from zero again.
     */
    public final void resetIdle(final int delta) {
        this.idleTime = 0;
    }

    /**
     * A non-empty text makes paint draw only this string in the big font; init clears it except
     * for commands 59, 62 and 78.
     */
    public final void setText(final String text) {
        this.text = text;
    }

    public static void cinitclone() {}

    /**
     * Drops the singleton so the next getInstance builds a new overlay with constructor defaults.
     */
    public static void clears() {
        GameAction.instance = null;
    }

    static {
        // Runs once when the class loads, registering the class under the number 54 with Static
        // before calling cinitclone.
        Static.regClass(54);
        cinitclone();
    }
}
