/*
 * Bridges Android audio focus to a Unity object. RegisterAudioSourceChangeNotifications stores a
 * Unity object name and method name, then requests music-stream focus with the shared static
 * listener. That listener forwards focus loss as "true" and focus gain as "false" through
 * UnitySendMessage. Unregistering clears the names before abandoning focus with the same listener.
 * GetAudioOutputType reports the current route as a string.
 */
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AndroidAudioPlugin
{
	private static boolean  mbMonitoringAudioFocus = false;
	private static String audioFocusObjectName = "";
	private static String audioFocusCallback = "";

	/**
	 * One static listener is used both to request and to abandon focus, because abandonAudioFocus
	 * only releases the request made with that same listener instance.
	 */
	private static AudioManager.OnAudioFocusChangeListener mListener = new AudioManager.OnAudioFocusChangeListener()
	{
	    @Override
	    public void onAudioFocusChange(int focusChange)
	    {	    	
	        Log.i("AudioFocus", "FocusChange: " + focusChange );
	    	// All three loss kinds, including the duckable one, send "true". Only AUDIOFOCUS_GAIN
	    	// sends "false"; any other code, such as a transient gain, sends nothing.
	    	if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS)
	        {
	        	// Empty names mean no Unity target is registered, for example after unregistering,
	        	// so the event is dropped.
	        	if (!audioFocusObjectName.isEmpty() && !audioFocusCallback.isEmpty())
	        		UnityPlayer.UnitySendMessage(audioFocusObjectName, audioFocusCallback, "true");
	        }
	        else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
	        {
	        	if (!audioFocusObjectName.isEmpty() && !audioFocusCallback.isEmpty())
	        		UnityPlayer.UnitySendMessage(audioFocusObjectName, audioFocusCallback, "false");
	        }

	    }
	}; 
	
	public static void Initialize ( Activity sysActivity)
	{
	}
	
	public static void Cleanup(Activity sysActivity)
	{
	}	

	public static boolean IsOtherAudioPlaying(Activity sysActivity)
	{
		return false;
	}

	public static void RegisterAudioSourceChangeNotifications(Activity sysActivity, String objectName, String callback)
	{
		// The target names are stored before focus is requested, so a callback that arrives right
		// after the grant already has somewhere to go.
		audioFocusObjectName = objectName;
		audioFocusCallback = callback;

		AudioManager am = (AudioManager)sysActivity.getSystemService( Context.AUDIO_SERVICE );
		if (am != null){
			int result = am.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			// The monitoring flag is set only when the request is granted; a refused request
			// leaves it unchanged.
			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
				mbMonitoringAudioFocus = true;
			}
	    }
	}

	public static void UnregisterAudioSourceChangeNotifications(Activity sysActivity)
	{
		// The names are cleared first, so forwarding stops even if abandoning focus is not
		// granted.
		audioFocusObjectName = "";		
		audioFocusCallback = "";
		AudioManager am = (AudioManager)sysActivity.getSystemService( Context.AUDIO_SERVICE );
		if (am != null){
			int result = am.abandonAudioFocus(mListener);
			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
				mbMonitoringAudioFocus = false;
			}
	    }
	}

	public static String GetAudioOutputType(Activity sysActivity)
	{
		AudioManager am = (AudioManager)sysActivity.getSystemService( Context.AUDIO_SERVICE );

		// A wired headset is checked before Bluetooth A2DP, so when both are on the result is
		// "Headphones".
		return am.isWiredHeadsetOn() ? "Headphones" : am.isBluetoothA2dpOn() ? "Bluetooth" : "Speaker";
	}
	
	public static void RegisterAudioOutputTypeChangedNotifications(Activity sysActivity)
	{
	}
	
	public static void UnregisterAudioOutputTypeChangedNotifications(Activity sysActivity)
	{
	}
}
