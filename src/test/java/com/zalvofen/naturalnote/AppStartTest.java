/*
 * Finds the launcher activity through the package manager rather than naming it, starts it with
 * Robolectric on an empty database and prints the visible texts of the toolbar, the shown panel
 * and the drawer. The printed lines only help when reading test output; the assertions alone
 * decide the result.
 */
package com.zalvofen.naturalnote;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalvofen.writer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the app as its launcher does: the MAIN/LAUNCHER activity of the manifest, on an empty
 * database, and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsNoFoldersPanelAndAddFolderRow() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher entry must exist, or which screen starts would be ambiguous.
        assertEquals(1, launchers.size());
        // asSubclass fails at once if the manifest names a class that is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();

        ViewFlipper flipper = activity.findViewById(R.id.viewflipperNoFolders);
        RecyclerView drawer = activity.findViewById(R.id.recyclerviewDrawerMenu);
        // A RecyclerView adds its item views only during layout, so it is measured and laid out by
        // hand at 600 by 2000 px before its children are read.
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 2000);
        System.out.println("Started " + launcher.getName());
        System.out.println("Toolbar: " + texts(activity.findViewById(R.id.toolbar)));
        System.out.println("Panel " + flipper.getDisplayedChild() + ": " + texts(flipper.getCurrentView()));
        System.out.println("Drawer: " + texts(drawer));

        assertEquals(ActivityMainWriter.class, launcher);
        // Child 1 of the flipper must be the panel shown, as the database starts empty.
        assertEquals(1, flipper.getDisplayedChild());
        // Only the first drawer row is checked, and it must contain the new-folder item's text.
        assertTrue(texts(drawer.getChildAt(0)).contains(activity.getString(R.string.drawer_item_newfolder)));
    }

    /**
     * Collects visible text depth first as "[text]" pieces; a hidden group skips its whole
     * subtree, and buttons count too, since they are TextViews.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? "[" + ((TextView) view).getText() + "]" : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
