/*
 * Shows churches in a RecyclerView: each holder inflates church_single_row once, and each bind
 * writes a church's name and sets a tap handler that passes that church to the listener. The
 * churches list is read on every count and bind, so its owner has to notify the adapter after
 * changing it.
 */
package app.bible.network.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.quiz.models.Church;
import com.pelvatro.superenglishandportuguesebible.R;

import java.util.List;

/**
 * One row per church; tapping a row hands that church to the listener.
 */
public class ChurchAdapter extends RecyclerView.Adapter<ChurchAdapter.ChurchViewHolder> {

    /**
     * Gets the Church of the row that was tapped.
     */
    public interface OnChurchClickListener {
        void returnSelectedChurch(Church church);
    }

    public Context context;
    public List<Church> churches;
    /**
     * May be null; taps then do nothing.
     */
    public OnChurchClickListener listener;

    public ChurchAdapter(Context context, List<Church> churches, OnChurchClickListener listener) {
        this.context = context;
        this.churches = churches;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChurchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.church_single_row, parent, false);
        return new ChurchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChurchViewHolder holder, int position) {
        // The holder's adapter position is read when the row is bound, and that Church is captured
        // for the tap handler below.
        final Church church = churches.get(holder.getAdapterPosition());
        holder.churchName.setText(church.name);
        // The handler is set again on every bind, so a recycled holder reports the church it now
        // shows, not the one it showed before.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.returnSelectedChurch(church);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return churches != null ? churches.size() : 0;
    }

    public static class ChurchViewHolder extends RecyclerView.ViewHolder {
        public TextView churchName;

        public ChurchViewHolder(@NonNull View itemView) {
            super(itemView);
            // The name view is found once per holder, so later binds only set its text.
            churchName = itemView.findViewById(R.id.church_name);
        }
    }
}
