/*
 * When an SDP answer is created, sets it as the connection's local description, using a
 * logging-only observer for that step. It then sends the answer text through the signaling channel
 * as an OnSDPAnswer message carrying sessionId. Failures are only logged, as inherited.
 */
package app.media;

import android.util.Log;

import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public class SdpAnswerObserver extends LoggingSdpObserver {
	public final SignalingChannel signaling;
	public final PeerConnection connection;
	public final int sessionId;
	
	public SdpAnswerObserver(SignalingChannel signaling, PeerConnection connection, int sessionId) {
		this.signaling = signaling;
		this.connection = connection;
		this.sessionId = sessionId;
	}
	
	@Override
	public void onCreateSuccess(SessionDescription sdp) {
		Log.d("RTCSdpObserver", "onCreateSuccess");
		connection.setLocalDescription(new LoggingSdpObserver(), sdp);
		SignalingMessage message = new SignalingMessage();
		message.type = CallStateHolder.Action.OnSDPAnswer;
		message.sessionId = sessionId;
		message.data = sdp.description;
		signaling.sendMessage(message);
	}
}
