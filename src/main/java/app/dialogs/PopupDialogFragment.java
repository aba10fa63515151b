package app.dialogs;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class PopupDialogFragment extends DialogFragment {
    /**
     * These are static, so each newInstance call replaces the layout, callback and style for every
     * instance, including one already showing.
     */
    public static int layoutId;
    public static ViewCallback listener;
    public static int animationStyle;

    public interface ViewCallback{
        void onViewReady(View view, Bundle args);
    }

    public PopupDialogFragment(){
    }

    public static PopupDialogFragment newInstance(int layout, ViewCallback callback, int style){
        layoutId = layout;
        listener = callback;
        animationStyle = style;
        return new PopupDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A style of -1 or below skips both the window animation and the orientation request.
        if(animationStyle > -1 && Objects.requireNonNull(getDialog()).getWindow() != null) {
            Objects.requireNonNull(getDialog().getWindow()).getAttributes().windowAnimations = animationStyle;
            // Portrait is requested first and then replaced by NOSENSOR, so the last request is
            // the one left in effect.
            Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

        getArguments();

        // With no callback the inflated layout is shown with nothing bound to it.
        if(listener != null) listener.onViewReady(view, getArguments());
    }
}
