/*
 * Drives the media part of a native banner: a PlayerHelper reports when the ad is shown and when
 * its visibility changes, an optional VideoHandler plays the video, and an EndCardHelper manages
 * the end card. The views are reached through the ViewClickBinder in holder. When the ad is first
 * shown, the player listener sends the shown statistic once, tracks visible cards and calls the
 * ad's onShow. It then drops the viewability tracker unless state is 1. release() is the teardown
 * path: it stops playback, puts views back in their initial image state, saves slider state,
 * clears click listeners and sets holder to null.
 */
package ads.banner;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ads.banner.models.media.ImageData;
import ads.banner.nativeads.NativeAd;
import ads.banner.nativeads.views.BannerView;
import ads.banner.nativeads.views.ImageCard;
import ads.util.StringUtils;
import ads.util.AdHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class BannerVideoController {

    /**
     * Binder for the currently registered views; release() sets it to null, so every listener
     * checks it before use.
     */
    public ViewClickBinder holder;
    public final AdData adData;
    public final BannerCallback callback;
    public final PlayerHelper playerHelper;
    public final EndCardHelper endCardHelper;
    public VideoHandler videoController;
    /**
     * Display mode as read here: 1 lets visibility drive playback and keeps the viewability
     * tracker, 2 takes visible cards from the ad container, 3 from the promo slider inside the
     * video view.
     */
    public int state = 0;
    /**
     * Slider scroll state captured by release() before each slider is reset; when both sliders
     * exist, the carousel's state is written last and wins.
     */
    public Parcelable savedState;
    public boolean active = true;
    public boolean hasStarted;
    public boolean closedByUser;
    public boolean hasEndCard;
    /**
     * Once true, applyAspectRatio keeps using 16:9 even for later images with valid dimensions.
     */
    public boolean aspectFallbackUsed;
    public final boolean hasSections;
    public final boolean hlsAvailable;
    public View.OnClickListener clickListener;

    /**
     * onShown casts this callback to NativeAdEngine.Callback to reach its engine, so the object
     * passed in must also be of that type or the cast throws.
     */
    public interface BannerCallback extends View.OnClickListener, VideoDialogController.Listener, VideoHandler.Listener, ReaderScrollListener.Listener {
    }

    public final PlayerHelper.PlayerListener playerListener = new PlayerHelper.PlayerListener() {
        @Override
        public void onShown() {
            // Context comes from the weakly held root view; with no live view the shown logic is
            // skipped, but the tracker cleanup below still runs.
            Context context = null;
            ViewGroup rootView = null;
            if (holder != null) rootView = holder.rootView.get();
            if (rootView != null) context = rootView.getContext();

            if (context != null) {
                NativeAdEngine engine = ((NativeAdEngine.Callback) callback).engine;
                // The engine's shown flag makes the playbackStarted stat, card tracking and onShow
                // happen at most once per engine.
                if (!engine.shown) {
                    engine.shown = true;
                    Stats.send(engine.banner.stats.getStat("playbackStarted"), context);

                    // collect the numbers of the promo cards currently on screen
                    BannerVideoController controller = engine.controller;
                    ViewClickBinder binder = controller.holder;
                    int[] visibleCards = null;
                    if (binder != null) {
                        if (controller.state == 2) {
                            ReaderScrollListener slider = binder.getAdContainer();
                            if (slider != null) visibleCards = slider.getVisibleCardNumbers();
                        } else if (controller.state == 3) {
                            BannerView bannerView = binder.getVideoView();
                            if (bannerView != null) {
                                ReaderScrollListener slider = controller.findPromoSlider(bannerView);
                                if (slider != null) visibleCards = slider.getVisibleCardNumbers();
                            }
                        }
                    }
                    if (visibleCards != null) engine.trackCardsShown(visibleCards, context);

                    NativeAd.Listener listener = engine.ad.listener;
                    StringUtils.appendAndLog(StringUtils.builder("Ad shown, banner Id = "), engine.banner.id);
                    if (listener != null) listener.onShow(engine.ad);
                }
            }
            // Outside state 1 the viewability tracker is not needed after the ad is shown, so its
            // listener is detached and the reference is cleared and nulled.
            if (state != 1 && holder != null) {
                WeakReference<ViewabilityTracker> trackerRef = holder.viewabilityTrackerRef;
                if (trackerRef != null) {
                    ViewabilityTracker tracker = trackerRef.get();
                    if (tracker != null) tracker.setViewabilityListener(null);
                    holder.viewabilityTrackerRef.clear();
                    holder.viewabilityTrackerRef = null;
                }
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // A missing binder or root view means the views are gone, so the controller tears
            // itself down instead of toggling playback.
            if (holder == null || holder.getRootView() == null) {
                release();
            } else if (state == 1) {
                togglePlayback(visible);
            }
        }
    };

    /**
     * Becoming viewable registers the root view with the player helper; losing viewability pauses
     * the video and stops the helper.
     */
    public final ViewabilityTracker.Listener viewabilityListener = new ViewabilityTracker.Listener() {
        @Override
        public void onViewabilityChanged(boolean show) {
            if (show) {
                if (holder != null) {
                    ViewGroup rootView = holder.getRootView();
                    if (rootView != null) playerHelper.registerView(rootView);
                }
            } else {
                togglePlayback(false);
                playerHelper.stop();
            }
        }
    };

    public BannerVideoController(AdData adData, BannerCallback callback, boolean useHls) {
        this.callback = callback;
        this.adData = adData;
        this.hasSections = adData.getSections().size() > 0;

        // HLS is enabled only if requested, AdHelper reports it available, and the HLS media
        // source factory class loads; any Throwable, such as a missing class, leaves it false.
        boolean hlsEnabled = false;
        if (useHls && AdHelper.isHlsAvailable()) {
            try {
                Class.forName("com.google.android.exoplayer2.source.hls.HlsMediaSource$Factory");
                hlsEnabled = true;
            } catch (Throwable ex) {
                // HLS extension is not on the classpath
            }
        }
        hlsAvailable = hlsEnabled;

        Section section = adData.endCard;
        hasEndCard = section != null && section.endCard != null;

        EndCardConfig endCardConfig = adData.endCardConfig;
        endCardHelper = new EndCardHelper(endCardConfig);
        // The last argument is true only when the ad data has no end-card section.
        playerHelper = new PlayerHelper(adData.config, adData.stats, section == null);
    }

    /**
     * The dialog is held only weakly by its controller; if show() throws, the controller is closed
     * so it does not keep a dialog that never appeared.
     */
    public void showVideoDialog(View view, DialogData dialogData) {
        VideoDialogController dialogController = new VideoDialogController(dialogData);
        dialogController.listener = callback;
        Context context = view.getContext();

        Dialog dialog = new VideoDialog(dialogController, context);
        dialogController.dialogRef = new WeakReference<>(dialog);

        try {
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error("Unable to start video dialog! Check myTarget MediaAdView, maybe it was created with non-Activity context");
            dialogController.close();
        }
    }

    /**
     * Example: 1280x720 gives 1280:720; 0x720 gives 16:9 and sets the fallback flag, so a later
     * 1280x720 image also gets 16:9; a null image gives 0:0.
     */
    public final void applyAspectRatio(BannerView banner, ImageData imageData) {
        if (imageData != null) {
            int width = imageData.width;
            int height = imageData.height;

            if (aspectFallbackUsed || width <= 0 || height <= 0) {
                banner.setAspectRatio(16, 9); // fallback
                aspectFallbackUsed = true;
            } else {
                banner.setAspectRatio(width, height); // image dimensions
            }
        } else {
            banner.setAspectRatio(0, 0);
        }
    }

    /**
     * With false it just pauses. With true it handles several cases: a hidden window while playing
     * saves the position and marks state 4. If already attached, nothing happens. Otherwise it
     * attaches and resumes in the AdVideoView at child index 1. The remaining cases fall through
     * to stop().
     */
    public void togglePlayback(boolean start) {
        if (videoController == null) return;
        if (start) {
            BannerView banner = videoController.getBannerView();
            if (banner == null) {
                Logger.warn("Trying to play video in unregistered view");
            } else if (banner.getWindowVisibility() != View.VISIBLE) {
                // Only state 1 is treated as playing; a hidden view in any other state falls
                // through to stop().
                if (videoController.playbackState == 1) {
                    // remember the position before stopping the hidden player
                    if (videoController.player != null) {
                        videoController.savedPosition = videoController.player.getPosition();
                    }
                    videoController.stop();
                    // Marked detached so the next visible toggle runs the attach and resume path
                    // again.
                    videoController.playbackState = 4;
                    videoController.attached = false;
                    videoController.notifyStateChanged();
                    return;
                }
            } else {
                // The attached flag keeps repeated visibility callbacks from attaching and
                // rebinding the same view twice.
                if (videoController.attached) return;

                // attach if needed
                Context context = videoController.contextRef != null ? videoController.contextRef.get() : null;
                if (context != null) videoController.attach(banner, context);

                videoController.attached = true;

                // reattach videoView
                AdVideoView videoView = banner.getChildAt(1) instanceof AdVideoView ? (AdVideoView) banner.getChildAt(1) : null;

                if (videoView != null) {
                    if (videoController.player != null && !videoController.uri.equals(videoController.player.getUri())) {
                        // the player holds another video: release it
                        videoController.stop();
                    }

                    // show play button, hide progress bar
                    if (!videoController.prepared) {
                        if (!videoController.playButtonHidden) {
                            banner.getPlayButtonView().setVisibility(View.VISIBLE);
                        }
                        banner.getProgressBarView().setVisibility(View.GONE);
                    }

                    // A prepared but unstarted video resumes in one of two ways. A missing or
                    // unready player is rebuilt through bindVideo. A ready one is moved to this
                    // view with the stored size and played. Either way, onPrepared is called
                    // afterwards.
                    if (videoController.prepared && !videoController.started) {
                        // autoplay or resume
                        if (videoController.player == null || !videoController.player.isReady()) {
                            videoController.bindVideo(videoView, true);
                        } else {
                            videoController.player.setView(videoView);
                            VideoData videoData = videoController.videoData;
                            videoView.setVideoSize(videoData.width, videoData.height);
                            videoController.player.setListener(videoController);
                            videoController.player.play();
                        }
                        videoController.onPrepared();
                    }
                    return;
                }
            }

            // Reached when the banner is unregistered, when it is hidden while not playing, or
            // when no AdVideoView was found.
            videoController.stop();
        } else videoController.pause();
    }

    /**
     * Playback is stopped before the views are touched; holder is read throughout and only set to
     * null at the very end.
     */
    public void release() {
        playerHelper.stop();
        playerHelper.tracker = null;
        if (videoController != null) videoController.release();

        if (holder == null) return;

        ImageCard finalBanner = holder.getControlsView();
        if (finalBanner != null) {
            finalBanner.setOnClickListener(null);
            ImageView imageView = finalBanner.getImageView();
            // The bitmap and placeholder sizes are cleared before the promo image is reloaded, so
            // stale sizing does not carry over to the new image.
            imageView.setImageBitmap(null);
            if (imageView instanceof RatioImageView) {
                RatioImageView ratioImageView = (RatioImageView) imageView;
                ratioImageView.placeholderHeight = 0;
                ratioImageView.placeholderWidth = 0;
            }
            if (adData.promoImage != null) {
                ImageLoader.display(adData.promoImage, imageView);
            }
        }

        // release view, but show ad in initial state
        BannerView normalBanner = holder.getVideoView();
        if (normalBanner != null) {
            ImageData imageData = adData.videoImage;
            // This cast assumes the video view's image view is a RatioImageView.
            RatioImageView imageView = (RatioImageView) normalBanner.getImageView();
            if (imageData != null) {
                ImageLoader.display(imageData, imageView);
            }
            normalBanner.getProgressBarView().setVisibility(View.GONE);
            normalBanner.getPlayButtonView().setVisibility(View.GONE);
            // Image data is cleared and the aspect set to 0:0, so the next registration computes
            // sizing afresh through applyAspectRatio.
            imageView.setImageData(null);
            normalBanner.setAspectRatio(0, 0);
            normalBanner.setOnClickListener(null);
            normalBanner.setBackgroundColor(0xffeeeeee);

            ReaderScrollListener scrollView = findPromoSlider(normalBanner);
            if (scrollView != null) {
                savedState = scrollView.getState();
                scrollView.reset();
                ((View) scrollView).setVisibility(View.GONE);
            }
            LoadingView loadingView = findEndCard(normalBanner);
            if (loadingView != null) normalBanner.removeView(loadingView);
        }

        // release carousel
        ReaderScrollListener carouselSlider = holder.getAdContainer();
        if (carouselSlider != null) {
            carouselSlider.setPromoCardSliderListener(null);
            // This overwrites any state already saved from the promo slider above.
            savedState = carouselSlider.getState();
            carouselSlider.reset();
        }

        // unregister end card
        ViewGroup rootView = holder.getRootView();
        if (rootView != null) {
            endCardHelper.clear(rootView);
            // This undoes the INVISIBLE set when the user closes the ad.
            rootView.setVisibility(View.VISIBLE);
        }

        WeakReference<BannerView> mediaViewRef = holder.mediaViewRef;
        if (mediaViewRef != null) {
            mediaViewRef.clear();
            holder.mediaViewRef = null;
        }
        List<WeakReference<View>> clickableViews = holder.clickableViews;
        if (clickableViews != null) {
            for (WeakReference<View> reference : clickableViews) {
                View view = reference.get();
                if (view != null) view.setOnClickListener(null);
            }
        } else {
            ViewGroup group = holder.rootView.get();
            if (group != null) holder.clearClickListeners(group);
        }
        holder = null;
    }

    /**
     * Returns null without scanning when the ad has no sections; otherwise returns the first
     * matching direct child.
     */
    public final PromoCardSliderView findPromoSlider(BannerView bannerView) {
        if (!hasSections) return null;

        int count = bannerView.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = bannerView.getChildAt(i);
            if (view instanceof ReaderScrollListener)
                return (PromoCardSliderView) view;
        }
        return null;
    }

    /**
     * Returns the first LoadingView among the banner's direct children, or null; release() removes
     * it.
     */
    public final LoadingView findEndCard(BannerView bannerView) {
        int count = bannerView.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = bannerView.getChildAt(i);
            if (view instanceof LoadingView) return (LoadingView) view;
        }
        return null;
    }

    /**
     * Handles a user close by sending the closedByUser stat, stopping the helper and pausing the
     * video. The root view is hidden as INVISIBLE rather than GONE, and release() later makes it
     * visible again.
     */
    public class UserCloseListener implements CloseHandler.Listener {

        @Override
        public void onUserClose(Context context) {
            Stats.send(adData.stats.getStat("closedByUser"), context);

            View rootView = holder != null ? holder.getRootView() : null;

            playerHelper.stop();
            playerHelper.tracker = null;

            togglePlayback(false);
            closedByUser = true;
            if (rootView != null) rootView.setVisibility(View.INVISIBLE);
        }
    }
}
