package app.media;

/**
 * One signaling event of a call: what happened, in which session, and its SDP or other data.
 */
public class SignalingMessage {
	public CallStateHolder.Action type;
	public int sessionId;
	/**
	 * The SDP text or other payload; its meaning depends on type.
	 */
	public String data;
}
