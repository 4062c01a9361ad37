package app.media;

/**
 * Where the SDP observers send what the peer connection created.
 */
public interface SignalingChannel {
	/**
	 * Receives each message the observers build; nothing is returned to them.
	 */
	void sendMessage(SignalingMessage message);
}
