/*
 * Stand-in for the phone's SMS service (a device, not rebuilt here): the emulator's Connector opens
 * it for "sms://NUMBER". It sends nothing over the air: it records each text message as the phone
 * would send it, "NUMBER: TEXT", and prints it.
 */
package org.microemu.cldc.sms;

import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    /** every message sent, "NUMBER: TEXT", in order */
    public static final Vector sent = new Vector();

    private String number;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        Connection connection = new Connection();
        connection.number = name.substring(name.indexOf("://") + 3);
        return connection;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) {
        String record = number + ": " + ((Text) message).text;
        sent.addElement(record);
        System.out.println("SMS sent to " + record);
    }

    public void close() {
    }

    private static final class Text implements TextMessage {

        String text;

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
