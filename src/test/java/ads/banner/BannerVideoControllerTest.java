/*
 * Robolectric tests for BannerVideoController with a VideoHandler attached to a test video view.
 * setUp builds an activity holding the video view and a ControlsView, an AdData with one section,
 * and a controller in state 1 with a prepared handler, so each test starts from a ready player.
 * The tests cover playback following visibility and window visibility, the control click opening a
 * full-screen or controls-banner dialog, action grants, shown tracking, user close and release.
 */
package ads.banner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.FrameLayout;

import ads.banner.nativeads.NativeAd;
import ads.banner.ui.views.BannerVideoView;
import ads.banner.ui.views.ControlsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BannerVideoControllerTest {

    /**
     * Joins the engine's callback type with the controller's callback interface; its click handler
     * is empty because the tests trigger clicks through the controller's listeners.
     */
    static class EngineCallback extends NativeAdEngine.Callback implements BannerVideoController.BannerCallback {
        @Override
        public void onClick(View v) {
        }
    }

    /** A video view whose window visibility the test sets. */
    static class WindowVideoView extends BannerVideoView {
        /**
         * Returned by getWindowVisibility, so a test can fake a hidden window without detaching
         * the view.
         */
        int windowVisibility = View.VISIBLE;

        WindowVideoView(Context context) {
            super(context);
        }

        @Override
        public int getWindowVisibility() {
            return windowVisibility;
        }
    }

    /**
     * Like EngineCallback but built on AdEngine.Callback, for checking that action grants reach an
     * AdEngine listener.
     */
    static class ActionCallback extends AdEngine.Callback implements BannerVideoController.BannerCallback {
        @Override
        public void onClick(View v) {
        }
    }

    Activity activity;
    FrameLayout root;
    WindowVideoView video;
    ControlsView controls;
    AdData data;
    EngineCallback callback;
    BannerVideoController controller;
    VideoHandler handler;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        root = new FrameLayout(activity);
        video = new WindowVideoView(activity);
        controls = new ControlsView(activity);
        root.addView(video);
        root.addView(controls);
        activity.setContentView(root);

        data = new AdData();
        data.sections.add(new Section("card"));
        callback = new EngineCallback();
        controller = new BannerVideoController(data, callback, false);
        controller.holder = new ViewClickBinder(root, null);
        // The controller starts in state 1 and the handler is marked prepared, with a URI and
        // video data, so a visibility change can start playback at once.
        controller.state = 1;
        handler = new VideoHandler();
        handler.uri = "file:///ad.mp4";
        handler.prepared = true;
        handler.videoData = new VideoData();
        handler.attach(video, activity);
        controller.videoController = handler;
    }

    @Test
    public void playbackFollowsVisibility() {
        // Visible, with a visible window: the player is expected to attach, reach playback state
        // 1, and place its view as the video view's second child.
        controller.playerListener.onVisibilityChanged(true);
        assertTrue(handler.attached);
        assertEquals(1, handler.playbackState);
        assertSame(video.getChildAt(1), handler.player.view);

        // a hidden window stops the playing video and keeps its position
        handler.player.position = 1500;
        video.windowVisibility = View.GONE;
        controller.playerListener.onVisibilityChanged(true);
        // The 1500 position is expected to be saved, with playback state 4 and the player
        // detached.
        assertEquals(1500, handler.savedPosition);
        assertEquals(4, handler.playbackState);
        assertFalse(handler.attached);

        video.windowVisibility = View.VISIBLE;
        controller.playerListener.onVisibilityChanged(true);
        assertEquals(1, handler.playbackState);
        // Not visible while the window is visible gives state 2 instead of 4.
        controller.playerListener.onVisibilityChanged(false);
        assertEquals(2, handler.playbackState);
    }

    @Test
    public void controlsOpenTheFullScreenDialog() {
        handler.state = 1;
        // From handler state 1 a control click is expected to show a VideoDialog, mark the dialog
        // as requested, move the handler to state 4 and request transient audio focus.
        new ControlClickListener(controller).onClick(controls);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VideoDialog && dialog.isShowing());
        assertTrue(handler.dialogRequested);
        assertEquals(4, handler.state);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audio).getLastAudioFocusRequest().durationHint);

        // with a controls banner its own dialog opens instead
        data.controlsBanner = new ControlsBanner();
        // The dialog's controller is expected to hold that banner as its data and the test's
        // callback as its listener.
        new ControlClickListener(controller).onClick(controls);
        VideoDialogController dialogController = ((VideoDialog) ShadowDialog.getLatestDialog()).controller;
        assertSame(data.controlsBanner, dialogController.dialogData);
        assertSame(callback, dialogController.listener);
        assertTrue(dialogController.dialogRef.get().isShowing());

        // an action grant reaches the engine's listener
        final NativeAd[] events = new NativeAd[1];
        ActionCallback action = new ActionCallback();
        action.engine = new AdEngine();
        action.ad = new NativeAd();
        action.engine.listener = ad -> events[0] = ad;
        ActionListener actionListener = new ActionListener(new BannerVideoController(data, action, false));
        // A false grant leaves events empty; a true one passes the callback's ad to the listener.
        actionListener.onActionChanged(false);
        assertNull(events[0]);
        actionListener.onActionChanged(true);
        assertSame(action.ad, events[0]);
    }

    @Test
    public void shownIsTrackedOnceAndCloseHidesTheAd() {
        NativeAdEngine engine = new NativeAdEngine();
        engine.banner = data;
        engine.controller = controller;
        engine.ad = new NativeAd();
        final int[] shows = new int[1];
        // Counts how many times the ad listener hears that the ad was shown.
        engine.ad.listener = ad -> shows[0]++;
        callback.engine = engine;

        // A slider of three cards with the middle one gone; the engine is expected to record cards
        // 0 and 2 as shown.
        PromoCardSliderView slider = new PromoCardSliderView(activity);
        slider.addView(new View(activity));
        View offScreen = new View(activity);
        offScreen.setVisibility(View.GONE);
        slider.addView(offScreen);
        slider.addView(new View(activity));
        video.addView(slider);
        controller.state = 3;
        ViewabilityTracker tracker = new ViewabilityTracker();
        tracker.setViewabilityListener(controller.viewabilityListener);
        controller.holder.viewabilityTrackerRef = new WeakReference<>(tracker);

        // Two onShown calls must notify the ad listener only once. They also detach the
        // controller's viewability listener from the tracker and drop the holder's tracker
        // reference.
        controller.playerListener.onShown();
        controller.playerListener.onShown();
        assertEquals(1, shows[0]);
        assertArrayEquals(new int[]{0, 2}, engine.shownCards);
        assertNull(tracker.listener);
        assertNull(controller.holder.viewabilityTrackerRef);

        // A user close marks closedByUser and hides the root as INVISIBLE.
        controller.new UserCloseListener().onUserClose(activity);
        assertTrue(controller.closedByUser);
        assertEquals(View.INVISIBLE, root.getVisibility());

        // release clears the holder, makes the root visible again and sets the slider to GONE.
        controller.release();
        assertNull(controller.holder);
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals(View.GONE, slider.getVisibility());
    }
}
