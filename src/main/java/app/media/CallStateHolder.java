/*
 * Holds mutable call and media session state as public fields that callers read and write
 * directly, with nested enums for actions, capture states, quality, audio modes and camera facing.
 * The constructor sets the counters to zero, capture and audio states to Unknown, quality to good,
 * facing to None, and creates a zeroed Stats. sessionId, currentAction, remoteId and startTime
 * keep their Java defaults.
 */
package app.media;

public class CallStateHolder
{
	public String sessionId;
	public Action currentAction;
	public CaptureState captureState;
	public CaptureState audioState;
	public Quality quality;
	public String remoteId;
	public Stats stats;
	public int mediaState;
	public int errorCode;
	public int retryCount;
	public long startTime;
	public CameraFacing cameraFacing;

	/**
	 * Stats is an inner, non-static class, so each instance needs an enclosing CallStateHolder to
	 * create it.
	 */
	public class Stats
	{
		public int frames;
		public int packets;
		public int bytes;
		public boolean muted;

		public Stats()
		{
			frames = 0;
			packets = 0;
			bytes = 0;
			muted = false;
		}
	}

	public enum Action
	{
		CreateLocalStream, Connect, Receive, CloseStream, Mute, SDPOffer, SDPAnswer, ICECandidate, SetMediaInfo, SetVideoProfile, Shutdown, SetCaptureDevice, SetProximityState,
		OnOpenStream, OnChangeStream, OnCloseStream, OnMute, OnSDPOffer, OnSDPAnswer, OnICECandidate, OnLog, OnMediaInfo, OnQuality, OnShutdown, OnChangeCaptureDevice
	}

	public enum CaptureState
	{
		Unknown, NotFound, Error, Busy, Acquired
	}

	public enum Quality
	{
		eRTC_Quality_Good, eRTC_Quality_Average, eRTC_Quality_Bad
	}

	public enum AudioMode
	{
		Mute, Low, Default
	}

	public enum CameraFacing
	{
		None, FrontCamera, BackCamera
	}

	public CallStateHolder()
	{
		mediaState = 0;
		errorCode = 0;
		retryCount = 0;
		cameraFacing = CameraFacing.None;
		captureState = audioState = CaptureState.Unknown;
		quality = Quality.eRTC_Quality_Good;
		stats = new Stats();
	}
}
