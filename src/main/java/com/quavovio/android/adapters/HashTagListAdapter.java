/*
 * Lists hash tag strings, one text row each, and opens a tag search when a row is tapped. getView
 * shows the tag at its position and sets a click handler. That handler builds a SearchByTag
 * fragment with the tag under the "hash_tag" argument and hands it to the activity's
 * replaceFragment. The activity given to the constructor has to be a MainActivity, since the
 * handler casts it. setNewDataSet swaps the whole list and redraws.
 */
package com.quavovio.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.fragments.search.SearchByTag;

import java.util.ArrayList;

public class HashTagListAdapter extends BaseAdapter {

    class ViewHolder {
        @BindView(R.id.hash_tag)
        TextView uiHashTagField;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private Activity activity;
    private ArrayList<String> localItems;

    public HashTagListAdapter(FragmentActivity activity, ArrayList<String> localItems) {
        this.activity = activity;
        this.localItems = localItems;
    }

    public void setNewDataSet(ArrayList<String> newData) {
        localItems = newData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return localItems.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public String getItem(int i) {
        if (localItems == null) {
            return null;
        }
        return localItems.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.hash_tag_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The tag is captured per bind, and each bind sets a fresh listener, so a recycled row
        // always opens the tag it currently shows.
        String currentItem = getItem(i);
        holder.uiHashTagField.setText(currentItem);
        view.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putString("hash_tag", currentItem);
            CompatFragment searchByTag = new SearchByTag();
            searchByTag.setArguments(args);
            ((MainActivity) activity).replaceFragment(searchByTag);
        });

        return view;
    }
}
