/*
 * Shows countries in a RecyclerView: each holder inflates country_single_row once, and each bind
 * puts a country's name in it and sets a tap handler that passes that Country to the listener. The
 * list is read directly on each count and bind, so the owner must notify the adapter after
 * changing it.
 */
package app.bible.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.quiz.models.Country;
import com.pelvatro.superenglishandportuguesebible.R;

import java.util.List;

/**
 * One row per country; tapping a row hands that country to the listener.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

    /**
     * Gets the Country of the tapped row.
     */
    public interface CountryClickListener {
        void onCountryClicked(Country country);
    }

    public Context context;
    public List<Country> countries;
    /**
     * When null, tapping a row does nothing.
     */
    public CountryClickListener listener;

    public CountryAdapter(Context context, List<Country> countries, CountryClickListener listener) {
        this.context = context;
        this.countries = countries;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.country_single_row, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        // Binding reads the holder's adapter position and captures that Country for the tap
        // handler.
        final Country country = countries.get(holder.getAdapterPosition());
        holder.countryName.setText(country.name);
        // The handler is replaced on every bind, so a reused holder reports only the country it
        // currently shows.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onCountryClicked(country);
        });
    }

    @Override
    public int getItemCount() {
        // With a null list the adapter reports zero rows.
        return countries != null ? countries.size() : 0;
    }

    public static class CountryViewHolder extends RecyclerView.ViewHolder {
        public TextView countryName;

        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);
            // The lookup runs once per holder, so each bind only sets the text.
            countryName = itemView.findViewById(R.id.country_name);
        }
    }
}
