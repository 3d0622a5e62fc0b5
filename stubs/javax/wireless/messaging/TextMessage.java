/* Stand-in for JSR-120's javax.wireless.messaging.TextMessage (served by no registry): the members AdLoader calls. */
package javax.wireless.messaging;

/**
 * Lacks getPayloadText, unlike JSR-120.
 */
public interface TextMessage extends Message {

    void setPayloadText(String data);
}
