/* Stand-in for JSR-120's javax.wireless.messaging.MessageConnection (served by no registry): the members AdLoader calls. */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * JSR-120 also declares receive, listeners and constants; this stub declares only two members.
 */
public interface MessageConnection extends Connection {

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
