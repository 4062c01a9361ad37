/*
 * Implements the WebRTC SDP callbacks by writing each event to the debug log under the tag
 * RTCSdpObserver, with the error text appended directly after the event name. Subclasses override
 * onCreateSuccess to act on the description.
 */
package app.media;

import android.util.Log;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class LoggingSdpObserver implements SdpObserver {
	
	@Override
	public void onCreateFailure(String err) {
		Log.d("RTCSdpObserver", "onCreateFailure" + err);
	}
	
	@Override
	public void onCreateSuccess(SessionDescription sdp) {
		Log.d("RTCSdpObserver", "onCreateSuccess");
	}
	
	@Override
	public void onSetSuccess() {
		Log.d("RTCSdpObserver", "onSetSuccess");
	}
	
	@Override
	public void onSetFailure(String err) {
		Log.d("RTCSdpObserver", "onSetFailure" + err);
	}
}
