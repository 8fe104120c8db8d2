/*
 * Binds a list of package names to RecyclerView rows, resolving each package's label, version and
 * icon through the PackageManager at bind time. Each row gets a ScanItemClickListener that copies
 * that row's data into the static selected* fields before DisplayListActivity is opened, so those
 * fields carry the choice to the next screen. The package list is also static, so every instance
 * shares whichever list the latest constructor passed in.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.MinoLia.ApkUpdater.R;

import app.helper.AppInfoHelper;
import app.launch.ThrottledLauncher;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppItemViewHolder> {

    /**
     * Static and shared by all instances; getItemCount and onBindViewHolder read it, so it must
     * not be null once an adapter is in use.
     */
    public static List<String> packageNames;
    public static String selectedLabel;      // the selected app
    public static String selectedPackage;      // the selected app
    /**
     * Only ScanItemClickListener writes it.
     */
    public static Drawable selectedIcon;
    public static String selectedVersion;
    /**
     * Adapter position of the chosen row as it was when bound; set together with the other
     * selected* fields.
     */
    public static int selectedIndex;
    /**
     * Used by ScanItemClickListener for odd-numbered rows, which open the next screen through
     * startActivityThrottled.
     */
    public ThrottledLauncher adHelper = new ThrottledLauncher();
    public AppInfoHelper infoHelper;
    public Activity activity;
    /**
     * Set by ScanItemClickListener when it shows a wait indicator, and dismissed by the delayed
     * task that follows.
     */
    public KProgressHUD progressDialog;

    public AppListAdapter(Activity activity, List<String> packageNames) {
        this.activity = activity;
        // Writes the static list, so the new list also replaces the one seen by any adapter
        // created earlier.
        this.packageNames = packageNames;
        this.infoHelper = new AppInfoHelper(activity);
    }

    @NonNull
    @Override
    public AppItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        return new AppItemViewHolder(layoutInflater.inflate(R.layout.app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppItemViewHolder holder, int position) {
        // The same position later goes to the listener twice: as position, whose parity picks the
        // delayed or direct path, and as index, stored in selectedIndex.
        String packageName = packageNames.get(position); // get the package name
        // Label and version stay empty if the package cannot be found, so the row still binds with
        // just the package name.
        String label = "";
        String version = "";
        Drawable defaultIcon;

        Context context=activity;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            label = applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo).toString() : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A second lookup; its failure only leaves version empty and does not affect the label
        // found above.
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            version = applicationInfo != null ? packageManager.getPackageInfo(packageName, 0).versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // On a missing package the icon falls back to ic_wait, so the image is replaced rather
        // than left over from a recycled holder.
        try {
            defaultIcon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            defaultIcon = ContextCompat.getDrawable(context, R.drawable.ic_wait);
        }

        holder.nameView.setText(label);
        holder.packageView.setText(packageName);
        holder.iconView.setImageDrawable(defaultIcon);
        //Listener for every row
        holder.container.setOnClickListener(new ScanItemClickListener(this, position, label, packageName, defaultIcon, version, position));
    }

    @Override
    public int getItemCount() {
        return packageNames.size();
    }

    /**
     * Looks up the four row views once per inflated layout, so binding a recycled row needs no
     * further lookups.
     */
    public static class AppItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView nameView;
        public TextView packageView;
        public ImageView iconView;

        public AppItemViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.card_view1);
            iconView = itemView.findViewById(R.id.ivLogo);
            nameView = itemView.findViewById(R.id.tvName);
            packageView = itemView.findViewById(R.id.tvPackage);
        }
    }
}
