package dordalix.at2free;

/**
 * Message.
 */
public final class Message {
  /** Actual message ID. */
  short id;
  /** Data sent with this message. */
  Object payload;

  /**
   * Constructor.
   * @param messageId message ID
   */
  public Message(short messageId) {
    id = messageId;
  }

  /**
   * Constructor.
   * @param messageId message ID
   * @param data additional data.
   */
  public Message(short messageId, Object data) {
    id = messageId;
    // The payload is untyped. In this code, id 53 carries {target, Message}.
    payload = data;
  }
}
