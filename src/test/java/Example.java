/*
 * Runs the host side in one Robolectric test and prints each step rather than asserting, with log
 * calls echoed to standard output so engine messages, poster calls and broadcasts appear in the
 * order they happen. Crash reporting starts, audio focus is registered, fed a loss and a gain,
 * unregistered and fed one more loss, telemetry passes through AnalyticsPosterProxy to a printing
 * poster, and a bubble glides to its corner, sits there three frames and is tapped.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import com.ea.gp.sundown.plugin.crashlytics.CrashlyticsReporting;
import com.velteno.liboffers.gui.bubblegui.bubblenode.states.BubbleNodeStateCorner;
import com.velteno.liboffers.gui.bubblegui.bubblenode.states.BubbleNodeStateTransitionToCorner;
import com.velteno.liboffers.gui.interaction.gestures.TapGestureRecognizer;
import com.velteno.liboffers.gui.ui.scenegraph.SceneNode;
import com.velteno.liboffers.gui.ui.scenenodes.emitternode.EmitterNode;
import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.telemetry.AnalyticsPoster;
import com.velteno.liboffers.telemetry.AnalyticsPosterProxy;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part, under Robolectric: the game engine and the system calling the plugins, the
 * offers library's caller handing in a poster, and a bubble driving its corner states. Run it
 * with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stream is static, so it is set back to null at the end to stop the echo.
        ShadowLog.stream = System.out;

        System.out.println("-- crash reporting");
        CrashlyticsReporting.Initialize(activity);

        System.out.println("-- audio focus: register, another app takes focus and gives it back, unregister");
        AndroidAudioPlugin.RegisterAudioSourceChangeNotifications(activity, "AudioListener", "OnAudioFocusChanged");
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The shadow keeps the last focus request, so the listener can be fed focus changes by
        // hand.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        AndroidAudioPlugin.UnregisterAudioSourceChangeNotifications(activity);
        // Coming after unregistering, this loss should print no engine message, as the plugin's
        // own test expects.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        System.out.println("audio output type: " + AndroidAudioPlugin.GetAudioOutputType(activity));

        System.out.println("-- telemetry through AnalyticsPosterProxy");
        // A dynamic proxy implements the interface; its one handler prints the name and arguments
        // of each call it receives.
        AnalyticsPoster printer = (AnalyticsPoster) Proxy.newProxyInstance(AnalyticsPoster.class.getClassLoader(),
                new Class<?>[] {AnalyticsPoster.class}, (self, method, args) -> {
                    System.out.println("poster got " + method.getName() + Arrays.toString(args));
                    return null;
                });
        AnalyticsPosterProxy telemetry = new AnalyticsPosterProxy();
        telemetry.setPosterImplementations(List.of(printer));
        HashMap<String, Object> data = new HashMap<>();
        data.put("slot", 1);
        telemetry.offerWasDisplayedWithData(new Offer("spring_sale"), data);

        System.out.println("-- offers bubble");
        // The two actions the bubble states broadcast: a badge notification on entering the
        // transition and a request for the next offer on release or exit.
        IntentFilter filter = new IntentFilter("showbadgenotification");
        filter.addAction("shownextoffer");
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("broadcast " + intent.getAction() + " " + intent.getExtras());
            }
        }, filter);
        SceneNode bubble = new SceneNode(activity);
        HashMap<String, Object> size = new HashMap<>();
        // Diameter 80 gives radius 40; the position stays (0, 0), so the glide starts at the
        // origin.
        size.put("diameter", 80.0F);
        bubble.processMessage(size);

        BubbleNodeStateTransitionToCorner glide = new BubbleNodeStateTransitionToCorner(bubble);
        glide.setOfferId("spring_sale");
        glide.setTargetPos(new PointF(300, 500));
        glide.enter();
        // Local broadcasts are delivered from the main looper, so idling it prints the badge
        // notification that enter sent.
        shadowOf(Looper.getMainLooper()).idle();
        String next = null;
        int frames = 0;
        // The transition returns null while gliding and the next state's name once it arrives.
        while (next == null) {
            next = glide.update(1 / 60.0, 1.0);
            frames++;
        }
        System.out.println("transition: " + next + " after " + frames + " frames, at " + bubble.position());

        BubbleNodeStateCorner corner = new BubbleNodeStateCorner(bubble);
        HashMap<String, Object> properties = new HashMap<>();
        // The class the corner state makes its highlight from; without this key parseProperties
        // throws IllegalStateException.
        properties.put("emitterClassName", EmitterNode.class.getName());
        corner.parseProperties(properties);
        corner.enter();
        for (int frame = 1; frame <= 3; frame++) {
            System.out.println("corner frame " + frame + ": " + corner.update(1 / 60.0, 1.0) + ", scale " + bubble.scale());
        }
        View view = new View(activity);
        // The corner state itself is the tap's delegate.
        TapGestureRecognizer tap = new TapGestureRecognizer(corner);
        tap.touchesBegan(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 500, 0), view);
        // Up at the same point 90 ms after the down: inside the slop and under the long-press
        // timeout, so the tap is reported and the next update names "releasewithvelocity".
        tap.touchesEnded(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 300, 500, 0), view);
        System.out.println("corner after a tap: " + corner.update(1 / 60.0, 1.0));
        // Exit sends "shownextoffer"; the idle below delivers it before the echo is switched off.
        corner.exit();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.stream = null;
    }
}
