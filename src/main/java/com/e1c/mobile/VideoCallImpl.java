package com.e1c.mobile;

import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import app.media.CallStateHolder;
import app.media.LoggingSdpObserver;
import app.media.SdpAnswerObserver;
import app.media.SdpOfferObserver;
import app.media.SignalingChannel;
import app.media.SignalingMessage;

/**
 * A call's signaling, created by the engine: offers and answers between the engine and the peer
 * connection.
 */
public class VideoCallImpl implements SignalingChannel
{
	public final long nativeHandle;
	public final CallStateHolder state = new CallStateHolder();
	public final PeerConnection connection = new PeerConnection("audio", "video");

	public VideoCallImpl(long nativeHandle)
	{
		this.nativeHandle = nativeHandle;
	}

	/** Tells the engine a signaling message: the action's ordinal, the session and the data. */
	public static native void NativeOnMessage(long handle, int action, int sessionId, String data);

	/** The engine's action (a CallStateHolder.Action ordinal) for the session, with its data. */
	public void onAction(int action, int sessionId, String data)
	{
		// The engine's number indexes values(), so the order of CallStateHolder.Action constants
		// must match the engine's numbering. A number outside it throws
		// ArrayIndexOutOfBoundsException.
		state.currentAction = CallStateHolder.Action.values()[action];
		switch (state.currentAction)
		{
			case Connect:
				connection.createOffer(new SdpOfferObserver(this, connection, sessionId));
				break;
			case SDPOffer:
				// The remote offer must be set before createAnswer, since the answer is built
				// against it.
				connection.setRemoteDescription(new LoggingSdpObserver(), new SessionDescription(SessionDescription.Type.OFFER, data));
				connection.createAnswer(new SdpAnswerObserver(this, connection, sessionId));
				break;
			case SDPAnswer:
				// An answer only completes the exchange that Connect's offer began; nothing more
				// is created.
				connection.setRemoteDescription(new LoggingSdpObserver(), new SessionDescription(SessionDescription.Type.ANSWER, data));
				break;
			// Any other action is only stored in state.currentAction.
			default:
				break;
		}
	}

	@Override
	public void sendMessage(SignalingMessage message)
	{
		// The reverse of onAction: the type goes out as its ordinal, so both enums' orders must
		// stay in step with the engine.
		NativeOnMessage(nativeHandle, message.type.ordinal(), message.sessionId, message.data);
	}
}
