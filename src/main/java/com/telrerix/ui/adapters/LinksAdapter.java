/*
 * Shows a list of strings in an AdapterView, one per links_row_layout row, with a holder caching
 * each row's text view.
 */
package com.telrerix.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrerix.R;

import java.util.List;

public class LinksAdapter extends BaseAdapter {
    private Context context;
    private List<String> links;

    public LinksAdapter(Context context, List<String> links) {
        this.context = context;
        this.links = links;
    }

    @Override
    public String getItem(int i) {
        return links.get(i);
    }

    public int getCount() {
        // A null list is treated as empty, so no row is ever requested.
        if (links != null) {
            return links.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinkRowHolder viewHolder;
        // A row is inflated only when there is none to recycle; the holder kept as the view's tag
        // spares reused rows the findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.links_row_layout, parent, false);
            viewHolder = new LinkRowHolder();
            viewHolder.textView = convertView.findViewById(R.id.link_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LinkRowHolder) convertView.getTag();
        }

        String link = getItem(position);
        viewHolder.textView.setText(link);

        return convertView;
    }

    public class LinkRowHolder {
        TextView textView;
    }

}
