/*
 * Base activity that gives subclasses a toolbar, a navigation drawer with an advert panel, and a
 * progress dialog the user cannot cancel. onCreate inflates the shared layout and finds the views,
 * so subclasses must call super.onCreate before using setMenuItems, configureToolbar or the title
 * setters. Drawer item clicks are dispatched by item type: folder and add-folder clicks go to
 * listeners that subclasses register, while screen items start other activities and close the
 * drawer. configureToolbar stores the navigation mode that onOptionsItemSelected later uses to
 * decide whether the home button opens the drawer or finishes the activity. onResume refreshes the
 * advert panel each time the activity returns to the front.
 */
package com.zalvofen.naturalnote;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.Config.AdvertHelper;
import com.zalvofen.naturalnote.Config.Affiliate;
import com.zalvofen.naturalnote.CustomControls.AdvertLayout;
import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.adapters.ItemClickListener;
import com.zalvofen.naturalnote.utils.DataChangeTracker;
import com.zalvofen.naturalnote.helpers.DialogFactory;
import com.zalvofen.writer.R;

import java.util.ArrayList;

public class NavigationDrawerActivity extends AppCompatActivity {
    private LinearLayout menuHeaderLayout;
    /**
     * Called on add-folder item clicks; it must be set before such an item can be tapped, since it
     * is used without a null check.
     */
    ActionListener actionListener;
    Toolbar toolbar;
    TextView toolbarTitle;
    TextView toolbarSubtitle;
    /**
     * Receives the Folder looked up for a tapped folder item; it is also used without a null
     * check.
     */
    FolderSelectListener folderListener;
    /**
     * Created not cancelable in onCreate, so only hideProgress or onPause close it.
     */
    private Dialog progressDialog;

    private ImageView menuHeaderImage;
    private TextView menuHeaderText;
    private AdvertLayout advertLayout;
    private com.zalvofen.naturalnote.adapters.DrawerAdapter menuAdapter;
    private Dialog headerDialog;
    private DrawerLayout drawerLayout;
    private RecyclerView drawerMenuRecycler;
    /**
     * Stays null until configureToolbar runs; with a null mode the home button is consumed but
     * does nothing.
     */
    private NavigationMode mode;

    enum NavigationMode {BACK, MENU}

    protected void setFolderListener(FolderSelectListener listener) {
        this.folderListener = listener;
    }

    protected void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    protected void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    /**
     * Replaces the drawer adapter on each call; the click handler looks items up by position in
     * the list passed here.
     */
    protected void setMenuItems(final ArrayList<com.zalvofen.naturalnote.adapters.DrawerItem> items) {
        menuAdapter = new com.zalvofen.naturalnote.adapters.DrawerAdapter(this, items, new ItemClickListener() {
            @Override
            public void listItemClicked(View v, int position) {
                com.zalvofen.naturalnote.adapters.DrawerItem item = items.get(position);

                switch (item.getType()) {
                    case DIALOG_ADD_FOLDER:
                        actionListener.onAction();
                        break;
                    case FOLDER:
                        // The folder is fetched from ObjectBox by the item's id, and the drawer
                        // closes with animation, unlike the screen items below, which close it
                        // without.
                        long folderId = item.getId();
                        Folder selectedFolder = ObjectBox.getFolderBox().get(folderId);
                        folderListener.onFolderSelected(selectedFolder);
                        drawerLayout.closeDrawer(GravityCompat.START, true);
                        break;
                    case SCREEN_MANAGE_TAGS:
                        Intent manageTagsIntent = new Intent(NavigationDrawerActivity.this, ActivityManageTags.class);
                        NavigationDrawerActivity.this.startActivity(manageTagsIntent);
                        drawerLayout.closeDrawer(GravityCompat.START, false);
                        break;
                    case SCREEN_UPGRADE:
                        Intent screenUpgrade = new Intent(NavigationDrawerActivity.this, ActivityUpgrade.class);
                        NavigationDrawerActivity.this.startActivity(screenUpgrade);
                        // Each opening of the upgrade screen from the drawer is reported to
                        // DataChangeTracker.
                        DataChangeTracker.onUpgradeScreenOpened();
                        drawerLayout.closeDrawer(GravityCompat.START, false);
                        break;
                    case SCREEN_EXPORT:
                        Intent exportIntent = new Intent(NavigationDrawerActivity.this, ActivityExport.class);
                        startActivity(exportIntent);
                        drawerLayout.closeDrawer(GravityCompat.START, false);
                        break;
                    case SCREEN_MANAGE_FOLDERS:
                        Intent manageFolders = new Intent(NavigationDrawerActivity.this, ActivityManageFolders.class);
                        startActivity(manageFolders);
                        drawerLayout.closeDrawer(GravityCompat.START, false);
                        break;
                    case SCREEN_PREVIEW:
                        // With zero notes only a toast is shown and the drawer stays open;
                        // otherwise the showcase opens with extra value 1.
                        if (countNotes() > 0) {
                            Intent showcaseIntent = new Intent(NavigationDrawerActivity.this, ActivityShowcase.class);
                            showcaseIntent.putExtra("EXTRA_SHOWCASE_TYPE", 1);
                            startActivity(showcaseIntent);
                            drawerLayout.closeDrawer(GravityCompat.START, false);
                        } else {
                            Toast.makeText(NavigationDrawerActivity.this, getString(R.string.toast_no_notes_to_preview), Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }
                        break;
                    case SCREEN_DEBUG:
                        Intent debugIntent = new Intent(NavigationDrawerActivity.this, ActivityDebug.class);
                        startActivity(debugIntent);
                        drawerLayout.closeDrawer(GravityCompat.START, false);
                        break;
                    // Any other item type is ignored, leaving the drawer open.
                    default:
                }
            }
        });
        // A fresh LinearLayoutManager is set on each call along with the new adapter.
        drawerMenuRecycler.setLayoutManager(new LinearLayoutManager(this));
        drawerMenuRecycler.setAdapter(menuAdapter);
    }

    /**
     * Must run after onCreate, since it reads the support action bar set there. With a subtitle,
     * the subtitle is shown and the title shrinks to 16sp; without one, the subtitle is hidden and
     * the title is 18sp.
     */
    protected void configureToolbar(boolean hasSubtitle, NavigationMode mode) {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarSubtitle.setVisibility(hasSubtitle ? View.VISIBLE : View.GONE);
        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, hasSubtitle ? 16 : 18);
        this.mode = mode;

        // MENU replaces the up arrow with the menu icon and enables the home button.
        if (this.mode == NavigationMode.MENU) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_menu);
        }

        if (this.mode == NavigationMode.BACK) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    protected void setToolbarSubtitle(String subtitle) {
        toolbarSubtitle.setText(subtitle);
    }

    /**
     * progressDialog is created in onCreate, so neither this nor hideProgress may be called
     * earlier.
     */
    protected void showProgress() {
        progressDialog.show();
    }

    protected void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * Counts every stored note through ObjectBox; it is used only to decide whether the preview
     * screen can open.
     */
    private long countNotes() {
        return ObjectBox.getNoteBox().count();
    }

    protected void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START, false);
    }

    /**
     * Reads premium state and app config on each call, so the advert panel follows changes made
     * while away. Ads are enabled only for non-premium users, and the marker flag is left as it
     * was when no app config is loaded.
     */
    protected void refreshAdvert() {
        Affiliate affiliate = AdvertHelper.getMenuAffiliate();
        advertLayout.setAdEnabledState(!MyApplication.isPremiumUpgraded());
        if (MyApplication.getAppConfig() != null) {
            advertLayout.setAdMarkerEnabled(MyApplication.getAppConfig().shouldShowAdMarkers());
        }
        advertLayout.bindAffiliate(affiliate);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; Back reaches the default handling only when the drawer
        // is closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // All view lookups depend on the activity_base layout set just above.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerMenuRecycler = (RecyclerView) findViewById(R.id.recyclerviewDrawerMenu);
        menuHeaderImage = (ImageView) findViewById(R.id.imageviewMenuHeader);
        menuHeaderText = (TextView) findViewById(R.id.textviewMenuHeader);
        menuHeaderLayout = (LinearLayout) findViewById(R.id.linearlayoutHeader);
        menuHeaderText.setTypeface(MyApplication.getNexaBoldTypeface());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTextviewMainHeader);
        toolbarSubtitle = (TextView) toolbar.findViewById(R.id.toolbarTextviewMainSubheader);
        toolbarTitle.setTypeface(MyApplication.getNexaBoldTypeface());
        toolbarSubtitle.setTypeface(MyApplication.getNexaLightTypeface());

        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.setCancelable(false);
        advertLayout = (AdvertLayout) findViewById(R.id.advertlayoutSideMenu);

        // Must precede any getSupportActionBar() call, including the one in configureToolbar.
        setSupportActionBar(toolbar);
        // The header dialog is built once per activity and shown on each header tap; onDestroy
        // dismisses it.
        headerDialog = DialogFactory.createHeaderDialog(this);

        menuHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerDialog.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled here; other items fall through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            if (mode == NavigationMode.MENU) {
                // MENU mode assumes setMenuItems has run, because menuAdapter is used without a
                // check. The adapter is refreshed before the drawer opens. The header image then
                // spins and the text slides, each over 1000 ms with an overshoot tension of 2.
                menuAdapter.notifyDataSetChanged();
                Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_fully);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setInterpolator(new OvershootInterpolator(2));
                menuHeaderImage.startAnimation(rotateAnimation);

                Animation slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
                slideAnimation.setDuration(1000);
                slideAnimation.setInterpolator(new OvershootInterpolator(2));
                menuHeaderText.startAnimation(slideAnimation);
                drawerLayout.openDrawer(GravityCompat.START);
            } else if (mode == NavigationMode.BACK) {
                // BACK mode ends this activity.
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is closed on every pause, whether or not work is still running.
        progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here re-reads premium state each time the activity returns to the front.
        refreshAdvert();
    }

    @Override
    protected void onDestroy() {
        // A header dialog still showing would leak its window with this activity.
        headerDialog.dismiss();
        super.onDestroy();
    }
}
