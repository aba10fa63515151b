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
     * Each dialog keeps its own layout, callback and style. The layout and style also go into its
     * arguments, so a dialog the system recreates inflates its own layout; its callback went with
     * the old screen.
     */
    public int layoutId;
    public ViewCallback listener;
    public int animationStyle;

    public interface ViewCallback{
        void onViewReady(View view, Bundle args);
    }

    public PopupDialogFragment(){
    }

    public static PopupDialogFragment newInstance(int layout, ViewCallback callback, int style){
        PopupDialogFragment dialog = new PopupDialogFragment();
        Bundle args = new Bundle();
        args.putInt("layoutId", layout);
        args.putInt("animationStyle", style);
        dialog.setArguments(args);
        dialog.listener = callback;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutId = requireArguments().getInt("layoutId");
        animationStyle = requireArguments().getInt("animationStyle");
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

        // With no callback the inflated layout is shown with nothing bound to it. A dialog the
        // system recreated has lost its callback with the old screen, so it closes.
        if(listener != null) listener.onViewReady(view, getArguments());
        else if(savedInstanceState != null) dismiss();
    }
}
