/*
 * Shows App entries in a RecyclerView and reports taps on them. Each row is inflated from the
 * layout id passed to the constructor, and that layout must contain views with the ids image and
 * textName. Binding a row sets the name, loads the image URL with Glide and stores the App, so the
 * row's click can pass it to ItemListener. The list is kept as given, not copied, so the caller
 * must notify the adapter after changing it.
 */
package com.custom.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.custom.model.App;
import com.seleuco.mame4droid.R;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {
    private final List<App> apps;
    private final LayoutInflater inflater;
    private final ItemListener listener;
    private final int layout;
    private final Context context;

    public AppAdapter(Context context, List<App> apps, int layout, ItemListener listener) {
        this.context = context;
        this.apps = apps;
        this.layout = layout;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false applies the parent's layout params
        // without adding the row; RecyclerView adds it itself.
        View view = inflater.inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(context, apps.get(position));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public interface ItemListener {
        void onItemClick(App item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private final TextView textName;
        private App app;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.image);
            textName = itemView.findViewById(R.id.textName);
        }

        public void setData(Context context, App app) {
            textName.setText(app.getName());
            Glide.with(context)
                    .load(app.getImage())
                    .into(imageView);
            // Holders are reused while scrolling, so the stored app is replaced at every bind and
            // a click reports the item currently shown.
            this.app = app;
        }

        @Override
        public void onClick(View view) {
            // With a null listener, taps do nothing.
            if (listener != null) listener.onItemClick(app);
        }
    }
}
