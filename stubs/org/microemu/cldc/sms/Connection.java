/*
 * STAND-IN (stubs/, not part of the phone program): MicroEmulator opens "sms://..." URLs with the
 * class org.microemu.cldc.sms.Connection, which it lacks. This one gives a MessageConnection whose
 * send() hands each text message to stubs.SmsOutbox (kept in memory and appended to a log) and
 * always succeeds. Nothing is sent anywhere: no money is credited and no account is activated.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

import stubs.SmsOutbox;

public final class Connection implements ConnectionImplementation, MessageConnection {
    private String address;
    private boolean closed;

    public Connection() {
    }

    private Connection(String address) {
        this.address = address;
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        if (name.length() <= "sms://".length()) {
            throw new IllegalArgumentException("no number in " + name);
        }
        return new Connection(name);
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        return new Text(address);
    }

    public void send(Message message) throws IOException {
        if (closed) {
            throw new IOException("connection closed");
        }
        SmsOutbox.add(message.getAddress().substring("sms://".length()), ((TextMessage) message).getPayloadText());
    }

    public void close() {
        closed = true;
    }

    private static final class Text implements TextMessage {
        private final String address;
        private String text = "";

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }

        public String getPayloadText() {
            return text;
        }
    }
}
