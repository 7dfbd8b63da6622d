/*
 * Checks AndroidAudioPlugin under Robolectric: each registration hands a focus listener to the
 * shadow AudioManager, the tests call that listener directly, and what the plugin sends to the
 * engine is read back from the "UnityPlayer" log tag as "object.method(value)". They pin down
 * which focus changes send true, false or nothing, what empty names and refused requests do, what
 * unregistering abandons, and which output type wins.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidAudioPluginTest {
    private Activity activity;
    private AudioManager audioManager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    private AudioManager.OnAudioFocusChangeListener register(String objectName, String callback) {
        AndroidAudioPlugin.RegisterAudioSourceChangeNotifications(activity, objectName, callback);
        // The shadow records the last focus request, so the listener returned belongs to this
        // registration and is driven by hand.
        return shadowOf(audioManager).getLastAudioFocusRequest().listener;
    }

    /** What the engine received through UnityPlayer.UnitySendMessage. */
    private static List<String> sent() {
        List<String> messages = new ArrayList<>();
        // Every message logged under that tag so far, in the order sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void lossesSendTrueAndOnlyAFullGainSendsFalse() {
        AudioManager.OnAudioFocusChangeListener listener = register("Audio", "OnFocus");
        // Five changes give four messages: all three losses send true, AUDIOFOCUS_GAIN sends false
        // and AUDIOFOCUS_GAIN_TRANSIENT sends nothing.
        int[] changes = {AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, AudioManager.AUDIOFOCUS_GAIN,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT};
        for (int change : changes) {
            listener.onAudioFocusChange(change);
        }
        assertEquals(Arrays.asList("Audio.OnFocus(true)", "Audio.OnFocus(true)", "Audio.OnFocus(true)",
                "Audio.OnFocus(false)"), sent());
    }

    @Test
    public void anEmptyNameFromTheEngineSendsNothing() {
        // new String gives an empty name that is a different object from the literal, so the
        // plugin must test the content, not the reference.
        register(new String(""), "OnFocus").onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        register("Audio", new String("")).onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(List.of(), sent());
    }

    @Test
    public void namesAreKeptWhenFocusIsRefused() {
        // The next focus request is refused; the names must still be stored so the loss below
        // reaches the engine.
        shadowOf(audioManager).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        register("Audio", "OnFocus").onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(List.of("Audio.OnFocus(true)"), sent());
    }

    @Test
    public void unregisteringAbandonsTheSameListenerAndNothingIsSentAfter() {
        AudioManager.OnAudioFocusChangeListener listener = register("Audio", "OnFocus");
        AndroidAudioPlugin.UnregisterAudioSourceChangeNotifications(activity);
        // The abandoned listener must be the very object registered.
        assertSame(listener, shadowOf(audioManager).getLastAbandonedAudioFocusListener());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(List.of(), sent());
    }

    @Test
    public void outputTypeIsHeadphonesThenBluetoothThenSpeaker() {
        // With no route switched on the answer is "Speaker"; a wired headset then wins even while
        // Bluetooth A2DP stays on.
        assertEquals("Speaker", AndroidAudioPlugin.GetAudioOutputType(activity));
        audioManager.setBluetoothA2dpOn(true);
        assertEquals("Bluetooth", AndroidAudioPlugin.GetAudioOutputType(activity));
        audioManager.setWiredHeadsetOn(true);
        assertEquals("Headphones", AndroidAudioPlugin.GetAudioOutputType(activity));
    }
}
