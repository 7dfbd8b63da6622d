/*
 * Tests the transition-to-corner and corner states of a bubble by feeding touches through the real
 * pan and tap recognizers and reading back the name each update returns for the next state (null
 * while staying), the values the states set on the bubble and its highlight, and the local
 * broadcasts they send. Bubble and Highlight are test nodes that record what they are given; a
 * receiver collects "showbadgenotification" and "shownextoffer". The last test checks recognizer
 * edge cases on their own.
 */
package com.velteno.liboffers.gui.bubblegui.bubblenode.states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import com.velteno.liboffers.OfferSession.OffersCorner;
import com.velteno.liboffers.gui.interaction.TouchEvents;
import com.velteno.liboffers.gui.interaction.gestures.GestureEvents;
import com.velteno.liboffers.gui.interaction.gestures.PanGestureRecognizer;
import com.velteno.liboffers.gui.interaction.gestures.TapGestureRecognizer;
import com.velteno.liboffers.gui.ui.scenegraph.SceneNode;
import com.velteno.liboffers.gui.ui.scenenodes.emitternode.EmitterNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BubbleNodeStatesTest {
  /** A bubble that keeps the speed and direction that a release gives it. */
  public static class Bubble extends SceneNode {
    /**
     * Starts at -1 so a speed the state never set stands out; both overrides skip the superclass
     * and only fill these fields.
     */
    float speed = -1.0F;
    PointF direction;

    public Bubble(Context context) {
      super(context);
    }

    @Override
    public void setSpeed(float speed) {
      this.speed = speed;
    }

    @Override
    public void setDirection(PointF direction) {
      this.direction = direction;
    }
  }

  /** The corner highlight, keeping each message that it is sent. */
  public static class Highlight extends EmitterNode {
    /**
     * The most recently constructed highlight; each cornerState call replaces it, so it is read
     * right after making the state.
     */
    static Highlight last;
    final List<HashMap<String, Object>> messages = new ArrayList<>();

    public Highlight(Context context) {
      super(context);
      last = this;
    }

    @Override
    public void processMessage(HashMap<String, Object> message) {
      // Copied before the parent applies it, so a later change to the sender's map cannot alter
      // the record.
      messages.add(new HashMap<>(message));
      super.processMessage(message);
    }
  }

  private Context context;
  private View view;
  private final List<Intent> broadcasts = new ArrayList<>();
  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      broadcasts.add(intent);
    }
  };

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    view = new View(context);
    IntentFilter filter = new IntentFilter("showbadgenotification");
    filter.addAction("shownextoffer");
    // Unregistered in tearDown so a finished test's receiver leaves the LocalBroadcastManager.
    LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
  }

  @After
  public void tearDown() {
    LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
  }

  private Intent lastBroadcast() {
    // Local broadcasts are delivered from the main looper, so it is idled first; with none
    // received, get(-1) throws.
    shadowOf(Looper.getMainLooper()).idle();
    return broadcasts.get(broadcasts.size() - 1);
  }

  /** A bubble of radius 100 at (x, y). */
  private Bubble bubble(float x, float y) {
    Bubble bubble = new Bubble(context);
    HashMap<String, Object> message = new HashMap<>();
    message.put("position", new PointF(x, y));
    // Diameter 200 gives radius 100 through SceneNode.processMessage.
    message.put("diameter", 200.0F);
    bubble.processMessage(message);
    return bubble;
  }

  private BubbleNodeStateCorner cornerState(Bubble bubble, OffersCorner corner) {
    BubbleNodeStateCorner state = new BubbleNodeStateCorner(bubble);
    HashMap<String, Object> properties = new HashMap<>();
    // Without this key parseProperties throws IllegalStateException; a null corner leaves the
    // "corner" key out so the state uses its default.
    properties.put("emitterClassName", Highlight.class.getName());
    if (corner != null) {
      properties.put("corner", corner);
    }
    state.parseProperties(properties);
    // Once this returns, Highlight.last is the highlight this state made.
    state.enter();
    return state;
  }

  private static MotionEvent touch(int action, long time, float x, float y) {
    return MotionEvent.obtain(0, time, action, x, y, 0);
  }

  /** A finger that goes down at (0, 0), pans by (dx, dy) and lifts there. */
  private <S extends GestureEvents & TouchEvents> void drag(S state, float dx, float dy) {
    // The state is both the pan's delegate and the receiver of the touch end.
    PanGestureRecognizer pan = new PanGestureRecognizer(state);
    pan.touchesBegan(touch(MotionEvent.ACTION_DOWN, 0, 0, 0), view);
    pan.touchesMoved(touch(MotionEvent.ACTION_MOVE, 10, dx, dy), view);
    MotionEvent up = touch(MotionEvent.ACTION_UP, 20, dx, dy);
    pan.touchesEnded(up, view);
    // The same up goes to the pan, which forgets its last point, and to the state, whose next
    // update then names the release.
    state.touchesEnded(up, view);
  }

  private void tap(GestureEvents state) {
    TapGestureRecognizer recognizer = new TapGestureRecognizer(state);
    recognizer.touchesBegan(touch(MotionEvent.ACTION_DOWN, 0, 40, 40), view);
    // Up 80 ms after the down and 1 px away: inside the touch slop and well under the long-press
    // timeout, so one tap is reported.
    recognizer.touchesEnded(touch(MotionEvent.ACTION_UP, 80, 41, 40), view);
  }

  @Test
  public void transitionAnnouncesTheOfferAndGlidesToTheCorner() {
    Bubble bubble = bubble(0, 0);
    BubbleNodeStateTransitionToCorner state = new BubbleNodeStateTransitionToCorner(bubble);
    state.setOfferId("spring_sale");
    state.setTargetPos(new PointF(100, 50));
    state.enter();
    Intent badge = lastBroadcast();
    assertEquals("showbadgenotification", badge.getAction());
    assertEquals(bubble.hashCode(), badge.getIntExtra("ownerhashcode", 0));
    assertEquals("spring_sale", badge.getStringExtra("offerid"));

    // With timestep 1/30 and factor 2 the first step covers a fifth of the way from (0, 0) to
    // (100, 50), landing on (20, 10); null means the state stays.
    assertNull(state.update(1 / 30.0, 2.0));
    assertEquals(new PointF(20, 10), bubble.position());
    String next = null;
    // Capped at 1000 frames so a glide that never arrives fails the assertion instead of hanging.
    for (int frame = 0; frame < 1000 && next == null; frame++) {
      next = state.update(1 / 60.0, 1.0);
    }
    assertEquals("corner", next);
    assertEquals(new PointF(100, 50), bubble.position());
  }

  @Test
  public void transitionPanStopsTheGlideAndTheTouchEndReleases() {
    Bubble bubble = bubble(0, 0);
    BubbleNodeStateTransitionToCorner state = new BubbleNodeStateTransitionToCorner(bubble);
    state.setTargetPos(new PointF(100, 50));
    state.enter();
    PanGestureRecognizer pan = new PanGestureRecognizer(state);
    pan.touchesBegan(touch(MotionEvent.ACTION_DOWN, 0, 0, 0), view);
    // By the next update the bubble has followed the pan by (10, -4) instead of gliding toward the
    // target.
    pan.touchesMoved(touch(MotionEvent.ACTION_MOVE, 10, 10, -4), view);
    assertNull(state.update(1 / 60.0, 1.0));
    assertEquals(new PointF(10, -4), bubble.position());

    state.touchesEnded(touch(MotionEvent.ACTION_UP, 20, 10, -4), view);
    // On release the direction is half the last pan delta, (5, -2), and the speed 30 × |(5, -2)| =
    // 30 × √29 ≈ 161.6.
    assertEquals("release", state.update(1 / 60.0, 1.0));
    assertEquals("shownextoffer", lastBroadcast().getAction());
    assertEquals(new PointF(5, -2), bubble.direction);
    assertEquals(30 * PointF.length(5, -2), bubble.speed, 1e-3);

    // Re-entering starts the glide again from where the drag left the bubble, so one frame moves
    // it from (10, -4) to (23.5, -0.4), toward (100, 50).
    state.enter();
    state.update(1 / 60.0, 1.0);
    assertEquals(23.5F, bubble.position().x, 1e-4F);
    assertEquals(-0.4F, bubble.position().y, 1e-4F);
  }

  @Test
  public void transitionTapReleasesWithVelocity() {
    BubbleNodeStateTransitionToCorner state = new BubbleNodeStateTransitionToCorner(bubble(0, 0));
    state.setTargetPos(new PointF(100, 50));
    state.enter();
    tap(state);
    // A tap, unlike a drag, names the state that releases with velocity, and also asks for the
    // next offer.
    assertEquals("releasewithvelocity", state.update(1 / 60.0, 1.0));
    assertEquals("shownextoffer", lastBroadcast().getAction());
  }

  @Test
  public void cornerRunsItsHighlightPulsesAndIsDraggedAway() {
    Bubble bubble = bubble(500, 500);
    BubbleNodeStateCorner state = cornerState(bubble, null);
    Highlight highlight = Highlight.last;
    // With no corner given, the highlight sits at the bottom-right offset (-33.81, 72.50) from the
    // bubble's centre at (500, 500).
    assertEquals(500 - 33.81F, highlight.position().x, 0.01F);
    assertEquals(500 + 72.50F, highlight.position().y, 0.01F);

    // 4.9 s is short of the 5 s pulse; the scale (1, 1.3) comes from the corner state itself,
    // since a pulse would scale both axes by 1.2.
    assertNull(state.update(4.9, 1.0));
    assertEquals(1.0F, bubble.scale().x, 1e-6F);
    assertEquals(1.3F, bubble.scale().y, 1e-6F);
    state.update(0.1, 1.0);
    // The extra 0.1 s reaches 5 s and the pulse multiplies x by 1.2, to about 1.2, with slack for
    // the state's easing.
    assertTrue("the icon pulse at 5 s", bubble.scale().x > 1.15F);

    drag(state, 10, -4);
    assertEquals("release", state.update(1 / 60.0, 1.0));
    // Same release rule as in the transition: half the (10, -4) pan, times 30.
    assertEquals(30 * PointF.length(5, -2), bubble.speed, 1e-3);

    state.exit();
    assertEquals("shownextoffer", lastBroadcast().getAction());
    List<HashMap<String, Object>> messages = highlight.messages;
    // The expected value is a boxed Float, so the state must put a float, not a double, under
    // "duration".
    assertEquals(0.0F, messages.get(messages.size() - 1).get("duration"));

    PointF released = bubble.position();
    state.enter();
    // An up with no pan before it releases with velocity and leaves the bubble where the drag put
    // it.
    state.touchesEnded(touch(MotionEvent.ACTION_UP, 0, 0, 0), view);
    assertEquals("releasewithvelocity", state.update(1 / 60.0, 1.0));
    assertEquals(released, bubble.position());
  }

  @Test
  public void cornerTapOrATouchEndWithoutAPanReleasesWithVelocity() {
    BubbleNodeStateCorner tapped = cornerState(bubble(0, 0), null);
    tap(tapped);
    assertEquals("releasewithvelocity", tapped.update(1 / 60.0, 1.0));

    BubbleNodeStateCorner touched = cornerState(bubble(0, 0), null);
    touched.touchesEnded(touch(MotionEvent.ACTION_UP, 0, 0, 0), view);
    assertEquals("releasewithvelocity", touched.update(1 / 60.0, 1.0));
  }

  @Test
  public void highlightSitsOnTheScreenSideOfEachCorner() {
    // Indexed by ordinal: top left, top right, bottom left, bottom right; each offset has length
    // 80 (33.81² + 72.50² ≈ 80²), and only the signs and which axis gets 72.50 change with the
    // corner.
    float[][] offsets = {{72.50F, -33.81F}, {-33.81F, -72.50F}, {33.81F, 72.50F}, {-33.81F, 72.50F}};
    for (OffersCorner corner : OffersCorner.values()) {
      // Each call makes a new Highlight, so Highlight.last belongs to this corner.
      cornerState(bubble(0, 0), corner);
      float[] expected = offsets[corner.ordinal()];
      assertEquals(corner.name(), expected[0], Highlight.last.position().x, 0.01F);
      assertEquals(corner.name(), expected[1], Highlight.last.position().y, 0.01F);
    }
  }

  @Test
  public void aDragReleaseIsCappedAtSpeed1000InBothStates() {
    Bubble gliding = bubble(0, 0);
    BubbleNodeStateTransitionToCorner transition = new BubbleNodeStateTransitionToCorner(gliding);
    // The transition is never entered, yet a drag still gives it a speed.
    drag(transition, 100, 0);
    Bubble resting = bubble(0, 0);
    BubbleNodeStateCorner corner = cornerState(resting, null);
    drag(corner, 100, 0);
    // A 100 px pan halves to 50, and 50 × 30 = 1500, which both states cap at 1000.
    assertEquals(1000.0F, gliding.speed, 0.0F);
    assertEquals(1000.0F, resting.speed, 0.0F);
  }

  @Test(expected = IllegalStateException.class)
  public void cornerRefusesPropertiesWithoutAnEmitterClass() {
    // An empty map lacks "emitterClassName".
    new BubbleNodeStateCorner(bubble(0, 0)).parseProperties(new HashMap<String, Object>());
  }

  @Test
  public void panReportsEachMoveAsANewDeltaAndTapNeedsANearQuickUp() {
    List<PointF> deltas = new ArrayList<>();
    List<String> taps = new ArrayList<>();
    PanGestureRecognizer pan = new PanGestureRecognizer(recognizer -> deltas.add(((PanGestureRecognizer) recognizer).getDelta()));
    // A move before any down is ignored, so only two deltas are collected.
    pan.touchesMoved(touch(MotionEvent.ACTION_MOVE, 0, 5, 5), view);
    pan.touchesBegan(touch(MotionEvent.ACTION_DOWN, 0, 0, 0), view);
    pan.touchesMoved(touch(MotionEvent.ACTION_MOVE, 10, 10, 5), view);
    pan.touchesMoved(touch(MotionEvent.ACTION_MOVE, 20, 15, 5), view);
    assertEquals(List.of(new PointF(10, 5), new PointF(5, 0)), deltas);
    // Each report has its own PointF, so a delegate may keep one after the next move.
    assertTrue(deltas.get(0) != deltas.get(1));

    TapGestureRecognizer tap = new TapGestureRecognizer(recognizer -> taps.add("tap"));
    tap.touchesBegan(touch(MotionEvent.ACTION_DOWN, 0, 0, 0), view);
    // 3 px in 100 ms counts as a tap.
    tap.touchesEnded(touch(MotionEvent.ACTION_UP, 100, 3, 0), view);
    tap.touchesBegan(touch(MotionEvent.ACTION_DOWN, 0, 0, 0), view);
    // 60 px from the down lies beyond the touch slop.
    tap.touchesEnded(touch(MotionEvent.ACTION_UP, 100, 60, 0), view);
    tap.touchesBegan(touch(MotionEvent.ACTION_DOWN, 0, 0, 0), view);
    // 2000 ms is past the long-press timeout, so only the first of the three ups is a tap.
    tap.touchesEnded(touch(MotionEvent.ACTION_UP, 2000, 0, 0), view);
    assertEquals(List.of("tap"), taps);
  }
}
