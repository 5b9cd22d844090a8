/*
 * Drives ActivityMainWriter under Robolectric against a MockWebServer, whose URL reaches the app
 * through the config_url default of FirebaseRemoteConfig, then checks the parsed AppConfig, the
 * saved fetch time, the progress dialog and the adverts built from the config's affiliates. Tests
 * that need no network set the config directly on MyApplication before start builds the activity.
 * The fetch runs off the main thread, so awaitMain alternates short sleeps with idling the main
 * looper until the result shows. The applied config, the config_url default and the Joda clock are
 * process-wide, so reset restores all three after every test.
 */
package com.zalvofen.naturalnote;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.Config.AdvertHelper;
import com.zalvofen.naturalnote.Config.Affiliate;
import com.zalvofen.naturalnote.Config.AppConfig;
import com.zalvofen.naturalnote.Config.PlacementType;
import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.naturalnote.DataLayer.Note;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.util.PreferenceHelper;
import com.zalvofen.writer.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Remote configuration fetched from a local server, the forced-update screen, the drawer and list
 * adverts, and the drawer header dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigAndAdvertsTest {

    /**
     * A new server per test; each request takes the next enqueued response, so a test enqueues one
     * response per fetch it expects.
     */
    private MockWebServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Started before any activity is built, so server.url is valid when passed to start.
        server = new MockWebServer();
        server.start();
    }

    @After
    public void reset() throws Exception {
        server.shutdown();
        // The applied config is a static on MyApplication; clearing it lets the next test begin
        // with no config, which is the state in which the progress dialog appears.
        MyApplication.setAppConfig(null);
        // Drops the URL of this test's now-stopped server so it cannot reach the next test.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("config_url", ""));
        // Undoes the clock offset set by the twelve-hour test so later tests read real time.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void resumeFetchesAndAppliesConfigThenWaitsTwelveHours() throws Exception {
        // A minimum version of 13 starts no other activity here, unlike 14 in the forced-update
        // test.
        server.enqueue(json("{'showAdMarkers':true,'listAdAfterEveryXItem':3,'onVersionOrAbove':13}"));
        ActivityController<ActivityMainWriter> controller = start(server.url("/config").toString());
        // Waits until the background fetch has delivered and applied its parsed config.
        awaitMain(() -> MyApplication.getAppConfig() != null);

        // Confirms the app requested exactly the configured path.
        assertEquals("/config", server.takeRequest().getPath());
        assertEquals(3, MyApplication.getAppConfig().getListAdAfterEveryXItem());
        assertNotNull(PreferenceHelper.getConfigFetchTime(app));
        // The progress was shown while no config existed, and applyConfig hid it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No forced-update screen was started for this config.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // A resume straight after the fetch falls inside the twelve-hour window, so the request
        // count stays at one.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.getRequestCount());

        // Moving the clock 13 hours ahead passes the window, so the next resume fetches again and
        // applies the new interval of 5.
        DateTimeUtils.setCurrentMillisOffset(TimeUnit.HOURS.toMillis(13));
        server.enqueue(json("{'listAdAfterEveryXItem':5}"));
        controller.pause().resume();
        awaitMain(() -> MyApplication.getAppConfig().getListAdAfterEveryXItem() == 5);
        assertEquals(2, server.getRequestCount());
        // With a config already applied no progress is shown again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void failedOrSilentFetchHidesProgressAndKeepsNoConfig() throws Exception {
        // A 500 counts as a failed fetch: no config is applied and no fetch time is saved, yet the
        // progress must still close.
        server.enqueue(new MockResponse().setResponseCode(500));
        ActivityController<ActivityMainWriter> controller = start(server.url("/config").toString());
        // The progress opened by the first resume, since no config exists yet.
        Dialog progress = ShadowDialog.getLatestDialog();
        awaitMain(() -> !progress.isShowing());

        assertFalse(progress.isShowing());
        assertEquals(1, server.getRequestCount());
        assertNull(MyApplication.getAppConfig());
        assertNull(PreferenceHelper.getConfigFetchTime(app));
        // The failure is logged under the config_error tag with this message.
        assertEquals("E01", ShadowLog.getLogsForTag("config_error").get(0).msg);
        // Without a config there is no menu affiliate, so the drawer advert stays hidden.
        assertEquals(View.GONE, sideAdvert(controller).getVisibility());

        // A server that never answers: the progress goes after ten seconds.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        // There is still no config, so the resume shows the progress again and sends a request
        // that is never answered.
        controller.pause().resume();
        assertTrue(progress.isShowing());
        // Advancing the main looper's clock by ten seconds runs the timed hide without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertFalse(progress.isShowing());
    }

    @Test
    public void versionAbove13OpensForcedUpdateScreen() throws Exception {
        // Unlike 13 in the first test, a minimum of 14 makes applying the config start
        // ActivityForceUpgrade.
        server.enqueue(json("{'onVersionOrAbove':14}"));
        ActivityController<ActivityMainWriter> controller = start(server.url("/config").toString());
        awaitMain(() -> MyApplication.getAppConfig() != null);

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ActivityForceUpgrade.class.getName(), next.getComponent().getClassName());
        // The intent must resolve through the manifest, not merely name the class.
        assertNotNull(app.getPackageManager().resolveActivity(next, 0));
        // Builds the screen from the very intent the main screen started, then checks that it
        // shows the upgrade message.
        ActivityForceUpgrade screen = Robolectric.buildActivity(ActivityForceUpgrade.class, next).setup().get();
        assertEquals(screen.getString(R.string.force_upgrade_message),
                ((TextView) screen.findViewById(R.id.textviewForceUpgrade)).getText().toString());
    }

    @Test
    public void drawerShowsMenuAdvertOpensItsUrlAndHidesForPremium() {
        // The first affiliate has the list placement and must not appear in the drawer; the
        // enabled menu entry supplies the title, body and link.
        MyApplication.setAppConfig(config("{'showAdMarkers':true,'affiliates':["
                + "{'placement':'list','enabled':true,'textTitle':'List'},"
                + "{'placement':'menu','enabled':true,'textTitle':'Pens','textBody':'Fine pens',"
                + "'affiliateFullUrl':'https://example.com/pens'}]}"));
        // The config is already set, so start only builds the activity.
        ActivityController<ActivityMainWriter> controller = start("");
        View advert = sideAdvert(controller);

        assertEquals(View.VISIBLE, advert.getVisibility());
        assertEquals("Pens", ((TextView) advert.findViewById(R.id.textviewAdTitle)).getText().toString());
        assertEquals("Fine pens", ((TextView) advert.findViewById(R.id.textviewAdDescription)).getText().toString());
        // showAdMarkers true makes the advert marker visible.
        assertEquals(View.VISIBLE, advert.findViewById(R.id.textviewAdMarker).getVisibility());

        // A click opens the affiliate's full URL through an ACTION_VIEW intent.
        advert.performClick();
        Intent browser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/pens", browser.getDataString());

        // The same advert view is checked after the purchase, so the hide happens on resume rather
        // than by rebuilding the screen.
        PreferenceHelper.savePurchase("premium_upgrade", app);
        controller.pause().resume();
        assertEquals(View.GONE, advert.getVisibility());
    }

    @Test
    public void listShowsEnabledListAdsInTurnAtInterval() {
        // Seven notes in one folder give seven rows.
        Folder folder = new Folder();
        folder.setName("Drafts");
        for (int i = 0; i < 7; i++) {
            Note note = new Note();
            note.setText("note " + i);
            folder.getNotes().add(note);
        }
        ObjectBox.getFolderBox().put(folder);
        // Only A and B qualify: Off is disabled and Menu has the wrong placement. An interval of 2
        // puts an advert on every second row.
        MyApplication.setAppConfig(config("{'listAdAfterEveryXItem':2,'affiliates':["
                + "{'placement':'list','enabled':true,'textTitle':'A'},"
                + "{'placement':'list','enabled':false,'textTitle':'Off'},"
                + "{'placement':'menu','enabled':true,'textTitle':'Menu'},"
                + "{'placement':'list','enabled':true,'textTitle':'B'}]}"));
        ActivityController<ActivityMainWriter> controller = start("");

        // Rows 0, 2 and 4 take A, B, A in turn; row 6 is the last row and gets none.
        assertEquals(Arrays.asList("A", "-", "B", "-", "A", "-", "-"), listAds(controller));

        // Once the premium purchase is saved, the resume removes every list advert.
        PreferenceHelper.savePurchase("premium_upgrade", app);
        controller.pause().resume();
        assertEquals(Collections.nCopies(7, "-"), listAds(controller));
    }

    @Test
    public void headerOpensDialogWithAppNameThatCloses() {
        ActivityController<ActivityMainWriter> controller = start("");
        controller.get().findViewById(R.id.linearlayoutHeader).performClick();

        // The header click shows an AlertDialog titled with the app name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.app_name), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // Pressing the positive button, then idling, lets the dismissal run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void affiliateRulesPickEnabledEntriesOfExactPlacement() {
        // With no config set there are no affiliates: null for the menu and an empty list.
        assertNull(AdvertHelper.getMenuAffiliate());
        assertTrue(AdvertHelper.getListAffiliates().isEmpty());

        // Placement matching is case-sensitive, so "Menu" and null both map to INVALID.
        String[] placements = {"menu", "list", "edit", "Menu", null};
        PlacementType[] types = {PlacementType.MENU, PlacementType.LIST, PlacementType.EDIT, PlacementType.INVALID, PlacementType.INVALID};
        for (int i = 0; i < placements.length; i++) {
            Affiliate affiliate = new Affiliate();
            affiliate.placement = placements[i];
            assertEquals(types[i], affiliate.getPlacementType());
        }

        // Entries keep their JSON order; "List" with a capital L does not match LIST.
        AppConfig config = config("{'affiliates':["
                + "{'id':'1','placement':'menu','enabled':false},{'id':'2','placement':'menu','enabled':true},"
                + "{'id':'3','placement':'list','enabled':true},{'id':'4','placement':'List','enabled':true},"
                + "{'id':'5','placement':'list','enabled':false},{'id':'6','placement':'list','enabled':true}]}");
        // getAffiliateOfType returns the first entry of the placement even when it is disabled, so
        // the result is "1", not "2".
        assertEquals("1", config.getAffiliateOfType(PlacementType.MENU).id);
        assertNull(config.getAffiliateOfType(PlacementType.EDIT));
        // getListAffiliatesOfType keeps disabled entries of the exact placement, giving 3, 5 and
        // 6.
        assertEquals(Arrays.asList("3", "5", "6"), ids(config.getListAffiliatesOfType(PlacementType.LIST)));

        MyApplication.setAppConfig(config);
        // Only the first menu entry counts, and it is disabled.
        assertNull(AdvertHelper.getMenuAffiliate());
        // AdvertHelper then drops the disabled entries, leaving 3 and 6.
        assertEquals(Arrays.asList("3", "6"), ids(AdvertHelper.getListAffiliates()));

        List<String> three = Arrays.asList("a", "b", "c");
        // The index moves on by one and wraps at the end: 0 gives 1, 2 of three gives 0, and an
        // empty list gives 0.
        assertEquals(1, AdvertHelper.getNextIndexCycle(0, three));
        assertEquals(0, AdvertHelper.getNextIndexCycle(2, three));
        assertEquals(0, AdvertHelper.getNextIndexCycle(0, new ArrayList<>()));
    }

    private ActivityController<ActivityMainWriter> start(String configUrl) {
        // Sets the URL the activity reads as its config source, then runs create, start and resume
        // through setup.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("config_url", configUrl));
        return Robolectric.buildActivity(ActivityMainWriter.class).setup();
    }

    /** Lets the background fetch finish and runs what it posts to the main thread. */
    private static void awaitMain(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds. The loop ends early once done holds and
        // returns quietly on timeout, which leaves the caller's asserts to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View sideAdvert(ActivityController<ActivityMainWriter> controller) {
        // The drawer's advert, reached through its inner layout, whose visibility the tests check.
        return controller.get().findViewById(R.id.advertlayoutSideMenu).findViewById(R.id.linearlayoutAd);
    }

    /** The advert title of each note row, "-" where the row shows no advert. */
    private static List<String> listAds(ActivityController<ActivityMainWriter> controller) {
        RecyclerView list = controller.get().findViewById(R.id.recyclerviewNotes);
        // Measuring and laying out into a 20000 px tall area binds a holder for every row, so
        // findViewHolderForAdapterPosition finds all seven.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        List<String> ads = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View ad = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.advertlayoutListItem);
            // A row without an advert reports "-".
            ads.add(ad.getVisibility() == View.VISIBLE ? ((TextView) ad.findViewById(R.id.textviewAdTitle)).getText().toString() : "-");
        }
        return ads;
    }

    private static List<String> ids(List<Affiliate> affiliates) {
        List<String> ids = new ArrayList<>();
        for (Affiliate affiliate : affiliates) {
            ids.add(affiliate.id);
        }
        return ids;
    }

    private static AppConfig config(String json) {
        // Lets JSON be written with single quotes inside Java strings by swapping them for double
        // quotes before Gson parses it, so the literals must contain no apostrophes.
        return new Gson().fromJson(json.replace('\'', '"'), AppConfig.class);
    }

    private static MockResponse json(String json) {
        // Uses the same quote swap as config and marks the body as JSON.
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json.replace('\'', '"'));
    }
}
