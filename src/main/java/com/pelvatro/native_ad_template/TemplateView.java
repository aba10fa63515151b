package com.pelvatro.native_ad_template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.nativead.NativeAd;
import com.pelvatro.api.MyApplication;
import com.pelvatro.superenglishandportuguesebible.R;

/**
 * The frame a native ad is shown in. The ad has no headline, body or media of its own, so the view
 * shows it as its "Ad" label.
 */
public class TemplateView extends FrameLayout {
    /**
     * The ad shown, or null before the first one arrives.
     */
    public NativeAd nativeAd;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces what the view showed with the given ad and makes the view visible.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        removeAllViews();
        TextView label = new TextView(getContext());
        int padding = MyApplication.dpToPx(8, getContext());
        label.setPadding(padding, padding, padding, padding);
        label.setText(R.string.native_ad_label);
        label.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        label.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(VISIBLE);
    }
}
