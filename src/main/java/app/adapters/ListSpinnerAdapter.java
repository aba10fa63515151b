/*
 * Both the closed spinner row and each drop-down row go through bindRow, which differs only in the
 * built-in layout it inflates, so each entry's title appears in that layout's text1 view.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvatro.dataModels.ListSpinnerModel;

import java.util.List;

/**
 * Spinner over ListSpinnerModel entries, one row per entry showing its title.
 */
public class ListSpinnerAdapter extends BaseAdapter {

    public Context context;
    public List<ListSpinnerModel> items;

    public ListSpinnerAdapter(Context context, List<ListSpinnerModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the spinner then never asks getItem or bindRow for a
        // position.
        return items != null ? items.size() : 0;
    }

    @Override
    public ListSpinnerModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows an entry only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * A recycled convertView is only given the new title; a fresh one is inflated with
     * attachToRoot false, so the parent supplies layout params and the spinner adds the row
     * itself.
     */
    public final View bindRow(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).title);
        return convertView;
    }
}
