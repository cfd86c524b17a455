/*
 * Shows one tile per class name from R.array.activity_000_classes, on a ColumnGridLayoutManager
 * that is given 2. Each tile shows the target activity's manifest label, or the bare class name
 * when the package manager does not know the component. Tapping a tile starts that component
 * through an explicit intent. Subclasses can override getActivityClassNames to change the list.
 */
package com.mivorio.dev623845.app649906;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A grid with one tile for each of the app's activities; a tile starts its activity.
 */
public abstract class MivorioRecyclerActivity extends AppCompatActivity {

    /**
     * @return The activity class names, relative to the package, one tile each.
     */
    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_main);
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recycler.setAdapter(new TileAdapter(getActivityClassNames()));
    }

    /**
     * Keeps the array it is given, so the item count is the array length and positions index
     * straight into it.
     */
    private final class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classNames;

        TileAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the tile itself;
            // simple_list_item_1 is a single TextView, which the cast in onBindViewHolder relies
            // on.
            View tile = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Class names are relative: "Gallery215594" becomes the package name, a dot, then
            // Gallery215594. The variable is final so the click listener below can capture it.
            final ComponentName component = new ComponentName(getPackageName(),
                    getPackageName() + '.' + classNames[position]);
            TextView tile = (TextView) holder.itemView;
            PackageManager packageManager = getPackageManager();
            try {
                tile.setText(packageManager.getActivityInfo(component, 0).loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                tile.setText(classNames[position]);
            }
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent().setComponent(component));
                }
            });
        }
    }
}
