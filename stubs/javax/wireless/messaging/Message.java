/* Stand-in for JSR-120's javax.wireless.messaging.Message (served by no registry): a message. */
package javax.wireless.messaging;

/**
 * Empty, unlike JSR-120's, which declares address and timestamp members.
 */
public interface Message {
}
