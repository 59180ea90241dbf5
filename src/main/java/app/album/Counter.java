package app.album;

/**
 * One unread counter of the social hub (Navigator). The server sets all three with reply 4147, and
 * each notice code 40, 34 or 33 in a 4097 reply adds one to counter 1, 2 or 3.
 */
public final class Counter {
    private short value;

    public short getValue() {
        return value;
    }

    public void setValue(short value) {
        this.value = value;
    }
}
