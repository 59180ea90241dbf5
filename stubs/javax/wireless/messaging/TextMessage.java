/*
 * STAND-IN (stubs/, not part of the phone program): MicroEmulator 2.0.4 has no Wireless Messaging
 * API, so the phone's SMS cannot be had. This interface gives the few members the program calls
 * (vn.com.garvador.bigone.SmsDialog); org.microemu.cldc.sms.Connection serves "sms://" and
 * stubs.SmsOutbox keeps what is sent.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);

    String getPayloadText();
}
