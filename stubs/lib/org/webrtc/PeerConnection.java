// Stand-in for WebRTC's peer connection (its served package holds only Android native code): its offer
// is built from the local media it was created with, its answer from the remote offer it was given.
package org.webrtc;

public class PeerConnection {
    private final String[] media;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;

    public PeerConnection(String... media) {
        this.media = media;
    }

    public void createOffer(SdpObserver observer) {
        StringBuilder sdp = new StringBuilder("v=0\r\n");
        for (String m : media)
            sdp.append("m=").append(m).append("\r\na=setup:actpass\r\n");
        observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    /** Accepts every medium of the remote offer, taking the active side of its setup. */
    public void createAnswer(SdpObserver observer) {
        if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER)
            observer.onCreateFailure("no remote offer");
        else
            observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER,
                    remoteDescription.description.replace("a=setup:actpass", "a=setup:active")));
    }

    /**
     * Never fails here and answers before returning, unlike WebRTC, which checks the description
     * and answers later.
     */
    public void setLocalDescription(SdpObserver observer, SessionDescription sdp) {
        localDescription = sdp;
        observer.onSetSuccess();
    }

    public void setRemoteDescription(SdpObserver observer, SessionDescription sdp) {
        remoteDescription = sdp;
        observer.onSetSuccess();
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }
}
