/* Stand-in for the ad SDK's promo card slider (ad service, not rebuilt here): its children are the
   cards; it keeps the first card's position and its listener. */
package ads.banner;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

public class PromoCardSliderView extends FrameLayout implements ReaderScrollListener {
    public int position;
    public Listener listener;

    public PromoCardSliderView(Context context) {
        super(context);
    }

    @Override
    public int[] getVisibleCardNumbers() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i).getVisibility() == View.VISIBLE) count++;
        int[] numbers = new int[count];
        for (int i = 0, n = 0; i < getChildCount(); i++) if (getChildAt(i).getVisibility() == View.VISIBLE) numbers[n++] = i;
        return numbers;
    }

    @Override
    public Parcelable getState() {
        Bundle state = new Bundle();
        state.putInt("position", position);
        return state;
    }

    @Override
    public void reset() {
        position = 0;
    }

    @Override
    public void setPromoCardSliderListener(Listener listener) {
        this.listener = listener;
    }
}
