/*
 * Supplies chapter rows for a spinner from a bare count, so no chapter data is held and every row
 * label is computed from its position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvatro.superenglishandportuguesebible.R;

public class ChapterSpinnerAdapter extends BaseAdapter {

    public Context context;
    public int chapterCount;
    public ChapterSpinnerAdapter(Context context, int chapterCount){
        this.context = context;
        this.chapterCount = chapterCount;
    }

    @Override
    public int getCount() {
        // A count of zero yields an empty spinner.
        return chapterCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.chapters_spinner_layout, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.chapterNumber);
        // Positions are zero-based while labels start at one, so position 0 reads "Chapter 1" and
        // a count of 50 ends at "Chapter 50".
        textView.setText("Chapter "+(position+1));
        return convertView;
    }
}
