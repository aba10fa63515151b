/*
 * Walks an ad's view tree, keeps weak references to special views (video, media image, end card,
 * controls, ad container) and attaches one click listener. When an explicit clickable list is
 * given, only those views get the listener and the walk only records special views. Without a
 * list, the root and the ordinary descendants get the listener. The two-argument constructor only
 * searches for the video and controls views. The getters can return null once a view has been
 * garbage collected.
 */
package ads.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ads.banner.ui.views.AdContainerView;
import ads.banner.ui.views.BannerVideoView;
import ads.banner.ui.views.ControlsView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * binds ClickListeners to views
 **/

public class ViewClickBinder {

    public final WeakReference<ViewGroup> rootView;

    public WeakReference<ReaderScrollListener> adContainer;
    public WeakReference<BannerVideoView> videoView;
    public WeakReference<MediaImageView> mediaView;
    public WeakReference<EndCardView> endCardView;
    public WeakReference<ControlsView> controlsView;
    public List<WeakReference<View>> clickableViews;
    public WeakReference<ViewabilityTracker> viewabilityTrackerRef;
    public WeakReference<ads.banner.nativeads.views.BannerView> mediaViewRef;

    /**
     * Set when a BannerVideoView is among the clickable views; such a view is recorded but gets no
     * click listener.
     */
    public boolean hasVideoView;

    /**
     * ViewClickBinder constructor
     * @param viewGroup container with ad views
     * @param clickableViews specified clickable views
     * @param videoView instance of {@link BannerVideoView}
     * @param clickListener listener for click actions
     */
    public ViewClickBinder(ViewGroup viewGroup, List<View> clickableViews, BannerVideoView videoView, View.OnClickListener clickListener) {

        hasVideoView = false;
        rootView = new WeakReference<>(viewGroup);

        if(videoView != null) {
            this.videoView = new WeakReference<>(videoView);
        }

        // Null entries are skipped. A non-empty list whose entries are all null still leaves
        // clickableViews non-null, so bindClick sets nothing afterwards.
        if(clickableViews != null && !clickableViews.isEmpty()) {
            this.clickableViews = new ArrayList<>();

            for(View view : clickableViews) {

                if(view == null) {
                    continue;
                }

                this.clickableViews.add(new WeakReference<>(view));
                if(view instanceof BannerVideoView) {
                    hasVideoView = true;
                }
                else {
                    view.setOnClickListener(clickListener);
                }
            }
        }

        // If the root is itself an ad container, or is a video view when none was passed in, it is
        // recorded, gets no listener, and its children are not walked.
        if(registerSpecialView(viewGroup)) {
            return;
        }

        if(this.clickableViews == null) {
            viewGroup.setOnClickListener(clickListener);
        }

        // For direct children, media image and end card views are recorded and skipped entirely.
        // Controls views are recorded without a listener. Any other child gets the listener when
        // no list was given, and its subtree is walked.
        for (int i = 0; i < viewGroup.getChildCount(); ) {
            boolean specialViewFound = false;
            View view = viewGroup.getChildAt(i);

            if (view instanceof MediaImageView) {
                mediaView = new WeakReference<>((MediaImageView) view);
                specialViewFound = true;
            } else if (view instanceof EndCardView) {
                endCardView = new WeakReference<>((EndCardView) view);
                specialViewFound = true;
            }

            if (!specialViewFound) {
                if (view instanceof ControlsView) {
                    controlsView = new WeakReference<>((ControlsView) view);
                    specialViewFound = true;
                }

                if (!specialViewFound) {
                    bindClick(view, clickListener);

                    if (view instanceof ViewGroup) {
                        bindChildren((ViewGroup) view, clickListener);
                    }
                }
            }
            i++;
        }
    }

    /**
     * Below the root's direct children, each child gets the listener before the controls check, so
     * a nested ControlsView is bound, recorded and not descended into. Media image and end card
     * views are treated as ordinary views here. A group that registerSpecialView matches has
     * already been bound by its parent's loop, but its children are skipped.
     */
    public final void bindChildren(ViewGroup viewGroup, View.OnClickListener clickListener) {

        if(registerSpecialView(viewGroup)) {
            return;
        }

        for(int i = 0; i < viewGroup.getChildCount(); ) {
            View view = viewGroup.getChildAt(i);
            bindClick(view, clickListener);

            boolean controlsFound = false;
            if(view instanceof ControlsView) {
                controlsFound = true;
                controlsView = new WeakReference<>((ControlsView)view);
            }

            if(!controlsFound && view instanceof ViewGroup) {
                bindChildren((ViewGroup)view, clickListener);
            }

            i++;
        }
    }

    /**
     * Binds only when no explicit clickable list was given, so the tree walk never overrides that
     * list.
     */
    public final void bindClick(View view, View.OnClickListener clickListener) {
        if(clickableViews == null) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * ViewClickBinder constructor
     * @param viewGroup source ViewGroup (container)
     * @param videoView instance of {@link BannerVideoView}
     */
    public ViewClickBinder(ViewGroup viewGroup, BannerVideoView videoView) {
        rootView = new WeakReference<>(viewGroup);

        if(videoView != null) {
            this.videoView = new WeakReference<>(videoView);
        }

        // This constructor only locates the player views; it attaches no click listeners.
        findPlayerViews(viewGroup);
    }

    /**
     * @return {@link ControlsView} view instance
     * or null (if not found)
     * */
    public ControlsView getControlsView() {
        return controlsView != null ? controlsView.get() : null;
    }

    /**
     * @return ad container or null (if not found)
     * */
    public ReaderScrollListener getAdContainer() {
        return adContainer != null ? adContainer.get() : null;
    }

    /**
     * @return root view instance
     * */
    public ViewGroup getRootView() {
        return rootView.get();
    }

    /**
     * @return {@link BannerVideoView} instance
     * or null (if not found)
     * */
    public BannerVideoView getVideoView() {
        return videoView != null ? videoView.get() : null;
    }

    /**
     * Records an AdContainerView as the ad container, or records the first BannerVideoView when
     * none is known yet, and returns true so callers stop descending into it.
     */
    public final boolean registerSpecialView(ViewGroup group) {

        if(group instanceof AdContainerView) {
            this.adContainer = new WeakReference<>((ReaderScrollListener)group);
            return true;
        }

        if(videoView == null && group instanceof BannerVideoView) {
            this.videoView = new WeakReference<>((BannerVideoView)group);
            return true;
        }

        return false;
    }

    /**
     * A depth-first search that records the first video view and each controls view it meets, so a
     * later ControlsView replaces an earlier one. It returns true once both are known, and the
     * remaining siblings are then skipped. A matched group is not searched further.
     */
    public final boolean findPlayerViews(ViewGroup viewGroup) {

        if(videoView == null && viewGroup instanceof BannerVideoView) {
            videoView = new WeakReference<>((BannerVideoView) viewGroup);
        }
        else if(viewGroup instanceof ControlsView) {
            controlsView = new WeakReference<>((ControlsView)viewGroup);
        }
        else {
            // search in children
            for(int i = 0; i < viewGroup.getChildCount(); ) {
                View view = viewGroup.getChildAt(i);

                if (view instanceof ViewGroup) {
                    boolean found = findPlayerViews((ViewGroup) view);
                    if(found) {
                        return true;
                    }
                }

                i++;
            }
        }

        return videoView != null && controlsView != null;
    }

    /**
     * Removes the listeners from the subtree below viewGroup, but the root itself keeps its
     * listener. Recycler, video, media image and end card views are skipped along with their
     * subtrees.
     */
    public final void clearClickListeners(ViewGroup viewGroup) {

        for(int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);

            if(view instanceof RecyclerView
                    || view instanceof BannerVideoView
                    || view instanceof MediaImageView
                    || view instanceof EndCardView)
                continue;

            view.setOnClickListener(null);

            if(view instanceof ViewGroup) {
                clearClickListeners((ViewGroup) view);
            }
        }
    }
}
