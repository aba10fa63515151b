/*
 * Shows PackageType offers in a RecyclerView. Each position gets its own view type and an empty
 * PackageRowView container. Binding inflates a fresh package_single_row layout, fills in the
 * title, the HTML description and a price button, and swaps that layout into the container. The
 * button passes the adapter's listener and the row's package to PackageRowView.showAccountPrompt.
 */
package app.packages.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.sync.models.PackageType;

import app.packages.listener.PackageActionListener;

import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<PackageType> packages;
    public PackageActionListener listener;
    public Context context;

    public PackageAdapter(Context context, List<PackageType> packages, PackageActionListener listener){
        this.context = context;
        this.packages = packages;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    // One view type per position
    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder ignores viewType, so this only keeps holders from being reused across
        // positions.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row starts as an empty container and gets its content in onBindViewHolder.
        LinearLayout linearLayout = new PackageRowView(context);
        linearLayout.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        ));

        return new PackageViewHolder(linearLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PackageViewHolder viewHolder = (PackageViewHolder) holder;
        PackageRowView container = viewHolder.container;
        PackageType type = packages.get(holder.getAdapterPosition());
        final PackageActionListener actionListener = listener;

        // If the service lookup returns null, the container is left as it was.
        LayoutInflater layoutInflater = (LayoutInflater) container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflater != null){
            // Inflating with a null parent leaves the view without layout params, which are set
            // below.
            View view = layoutInflater.inflate(R.layout.package_single_row, null, false);

            final TextView packageTitle = view.findViewById(R.id.package_title);
            final TextView packageDescription = view.findViewById(R.id.package_description);
            final Button packageButton = view.findViewById(R.id.package_button);

            packageTitle.setText(type.title);
            // Appending an empty string turns a null description into the text null instead of
            // failing.
            packageDescription.setText(Html.fromHtml(type.description + ""));
            // For currency $, price 5 and period month the label reads 'Proceed  $5/month ', with
            // two spaces after Proceed and one at the end.
            packageButton.setText("Proceed  " + type.currency + type.price + "/" + type.period + " ");

            packageButton.setOnClickListener((v) -> {
                PackageRowView.showAccountPrompt(actionListener, type, v);
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // The 20 is applied as raw pixels, not density-independent units, so the gap looks
            // smaller on denser screens.
            int px = 20;
            layoutParams.topMargin = px;
            view.setLayoutParams(layoutParams);

            // A holder bound again drops the row it showed before.
            container.removeAllViews();
            container.addView(view);
        }
    }

    public class PackageViewHolder extends RecyclerView.ViewHolder{
        public PackageRowView container;

        public PackageViewHolder(View view) {
            super(view);
            container = (PackageRowView) view;
        }
    }
}
