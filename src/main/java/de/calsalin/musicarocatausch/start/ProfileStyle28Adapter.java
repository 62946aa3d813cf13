/*
 * Binds a fixed array of menu labels to RecyclerView rows, one label per row, with the row count
 * equal to the array length. Each row's holder listens for taps on the whole row view. It forwards
 * the tap with the holder's adapter position to the registered ProfileStyle28ClickListener, so
 * positions line up with array indices. With no listener set, taps are ignored.
 */
package de.calsalin.musicarocatausch.start;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.calsalin.musicarocatausch.R;

public class ProfileStyle28Adapter extends RecyclerView.Adapter<ProfileStyle28Adapter.ItemViewHolder> {

    /**
     * Used as given, without copying; the labels change only if the caller mutates the array.
     */
    private String[] dataList;
    private ProfileStyle28ClickListener clicklistener = null;
    private Context context;
    private LayoutInflater mInflater;

    public ProfileStyle28Adapter(Context context, String[] arraylist) {
        this.context = context;
        dataList = arraylist;
        mInflater = LayoutInflater.from(this.context);
    }

    /**
     * Can be set or replaced after the adapter is attached, because holders read the field at
     * click time.
     */
    public void setClickListener(ProfileStyle28ClickListener itemClickListener) {
        this.clicklistener = itemClickListener;
    }

    @Override
    public ProfileStyle28Adapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_profile21, parent, false);
        ProfileStyle28Adapter.ItemViewHolder viewHolder = new ProfileStyle28Adapter.ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProfileStyle28Adapter.ItemViewHolder holder, int position) {
        holder.menuText.setText(dataList[position]);
    }

    @Override
    public int getItemCount() {
        return dataList.length;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView menuText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The listener is on the entire row, not only the text, so tapping anywhere in the row
            // counts.
            itemView.setOnClickListener(this);
            menuText = itemView.findViewById(R.id.menuText);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a row is being
            // removed; that value is passed on unchanged.
            if (clicklistener != null) clicklistener.itemClicked(v, getAdapterPosition());
        }
    }

}
