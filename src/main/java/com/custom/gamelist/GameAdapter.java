/*
 * Backs a `RecyclerView` of games, binding each `DataModel`'s name and image into an inflated row.
 * The adapter also reports clicks and long clicks to an `ItemListener` and narrows the rows by a
 * case-insensitive name search. It keeps two lists: `datalist` is the list actually displayed and
 * `datalistFull` is a private snapshot. The filter always reads from the snapshot and writes its
 * result back into `datalist`. Because `datalist` is the caller's own list object, filtering
 * changes that list in place.
 */
package com.custom.gamelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvalix.enigma.EnigmaUtils;
import com.custom.model.DataModel;
import com.seleuco.mame4droid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.ViewHolder> {
    private List<DataModel> datalist;
    /**
     * This is a copy taken when a list is supplied, so clearing `datalist` during filtering does
     * not lose entries.
     */
    private List<DataModel> datalistFull;
    private final LayoutInflater inflater;
    private final ItemListener listener;
    private final int layout;
    private final Context context;
    private final TextView emptyListTextView;


    public GameAdapter(Context context, List<DataModel> datalist, int layout, TextView emptyListTextView,
                       ItemListener listener) {
        this.context = context;
        this.datalist = datalist;
        datalistFull = new ArrayList<>(datalist);
        this.layout = layout;
        this.emptyListTextView = emptyListTextView;
        updateEmptyListTextView();
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    private void updateEmptyListTextView() {
        // The empty message depends on the full snapshot, not the filtered rows. A search with no
        // matches therefore does not show it. `INVISIBLE` keeps the view's layout space.
        emptyListTextView.setVisibility(datalistFull.isEmpty() ? View.VISIBLE: View.INVISIBLE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(context, datalist.get(position));
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    public void setDatalist(List<DataModel> datalist) {
        this.datalist = datalist;
        // The snapshot is retaken so later searches filter the new data rather than the old.
        datalistFull = new ArrayList<>(datalist);
        updateEmptyListTextView();
    }

    public interface ItemListener {
        void onItemClick(DataModel item);

        void onLongItemClick(DataModel item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView imageView;
        private final TextView textName;
        private DataModel dataModel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            imageView = itemView.findViewById(R.id.image);
            textName = itemView.findViewById(R.id.textName);
        }

        /**
         * The model is kept on the holder so the click handlers can report the item currently
         * bound to this row.
         */
        public void setData(Context context, DataModel dataModel) {
            textName.setText(dataModel.getName());
            loadImage(context, dataModel.getImage());
            this.dataModel = dataModel;
        }

        /**
         * Images are resolved in this order: a valid URL is loaded directly, then a file of that
         * name in the internal files directory, and otherwise the bundled `pad` drawable is shown.
         */
        private void loadImage(Context context, String image) {
            if (URLUtil.isValidUrl(image)) {
                Glide.with(context)
                        .load(image)
                        .into(imageView);
            }else {
                String path = context.getFilesDir().getAbsolutePath()+EnigmaUtils.enigmatization(new byte[]{})+image;
                File file = new File(path);
                if(file.exists()){
                    Glide.with(context)
                            .load(file)
                            .into(imageView);
                }else{
                    Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.pad, null);
                    Glide.with(context)
                            .load(drawable)
                            .into(imageView);
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) listener.onItemClick(dataModel);
        }

        @Override
        public boolean onLongClick(View view) {
            if (listener != null) listener.onLongItemClick(dataModel);
            // Returning true consumes the long press, so no ordinary click is reported after it.
            return true;
        }
    }

    /**
     * Each call returns a new `Filter`. Android runs `performFiltering` on a background thread and
     * `publishResults` on the UI thread.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<DataModel> filteredList = new ArrayList<>();
                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(datalistFull);
                } else {
                    // The pattern is lowercased and trimmed before matching. For example, " PA "
                    // becomes "pa", which matches "Pac" but not "Pong".
                    String filterPattern = constraint.toString().toLowerCase().trim();
                    for (DataModel item : datalistFull) {
                        if (item.getName().toLowerCase().contains(filterPattern)) {
                            filteredList.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // Results replace the contents of `datalist` in place rather than swapping the
                    // reference, so `getDatalist` keeps returning the same object.
                    datalist.clear();
                    datalist.addAll((List) results.values);
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Returns the live displayed list, which reflects the current filter.
     */
    public List<DataModel> getDatalist() {
        return datalist;
    }
}
