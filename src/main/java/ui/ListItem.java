package ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One launchable app of the device (name, icon, package), a row of the NDEF app record picker.
 */
public class ListItem {
    private String title;
    private Drawable icon;
    private String packageName;

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    /** The launchable apps installed, sorted by name. */
    public ArrayList<ListItem> loadInstalledPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(launcher, 0);
        ArrayList<ListItem> items = new ArrayList<>();
        for (ResolveInfo app : apps) {
            ListItem item = new ListItem();
            item.title = String.valueOf(app.loadLabel(pm));
            item.icon = app.loadIcon(pm);
            item.packageName = app.activityInfo.packageName;
            items.add(item);
        }
        Collections.sort(items, (a, b) -> a.title.compareToIgnoreCase(b.title));
        return items;
    }
}
