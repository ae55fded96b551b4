/*
 * Exercises the daily report pages hosted by ReportActivity. Each page is a ReportPageFragment
 * chosen by the intent_report_page extra, and it lists children whose row records a typed value
 * when tapped. The helpers start a page directly, find its fragment and list, type a value and tap
 * the first child, and open a page's detail screen from the toolbar. The first test walks the
 * nappy, sleep, sunscreen, temperature and attendance pages and checks the stub server's store
 * after each. The second covers a blank value, the page picker shrinking as AppPrefs flags are
 * turned off, and a parent being sent away.
 */
package au.com.dortelio.ui.report.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import app.shared.core.ui.report.reports.ReportPageFragment;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.nappydetails.NappyDetailActivity;
import au.com.dortelio.ui.sleepcheckdetails.SleepCheckDetailsActivity;
import au.com.dortelio.ui.sunscreendetail.SunscreenDetailActivity;
import au.com.dortelio.ui.temperaturedetails.TemperatureDetailActivity;
import au.com.dortelio.util.AppPrefs;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /**
     * Starts the activity with the page name as an extra. It then waits until the page fragment
     * has a view and its list has an adapter, since the helpers below cannot read rows before
     * that.
     */
    private static ReportActivity open(String page) {
        Application app = RuntimeEnvironment.getApplication();
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class,
                new Intent(app, ReportActivity.class).putExtra("intent_report_page", page)).setup().get();
        Host.waitUntil(() -> list(activity) != null && list(activity).getAdapter() != null);
        return activity;
    }

    private static ReportPageFragment<?> page(ReportActivity activity) {
        return (ReportPageFragment<?>) activity.getSupportFragmentManager().findFragmentById(R.id.activity_container);
    }

    /**
     * Returns null instead of throwing while the fragment or its view is not there yet, so the
     * wait in open can keep polling without an exception.
     */
    private static RecyclerView list(ReportActivity activity) {
        return page(activity) == null || page(activity).getView() == null ? null : page(activity).requireView().findViewById(R.id.report_page_rv);
    }

    /** Types the value and taps the first child (Emma Brown) of the page. */
    private static void record(ReportActivity activity, String value) {
        ((EditText) page(activity).requireView().findViewById(R.id.report_page_edt_value)).setText(value);
        Host.rows(list(activity));
        list(activity).getChildAt(0).performClick();
    }

    /**
     * Taps the toolbar's right button to open the page's detail screen, follows the started
     * activity of the given class, and returns the rows of its record list once an adapter is set.
     */
    private static List<String> detail(ReportActivity activity, Class<? extends android.app.Activity> screen) {
        activity.findViewById(R.id.toolbar_btn_right).performClick();
        android.app.Activity details = Host.follow(activity, screen);
        RecyclerView records = details.findViewById(R.id.record_list_rv);
        Host.waitUntil(() -> records.getAdapter() != null);
        return Host.rows(records);
    }

    @Test
    public void eachPageRecordsTheValueForTheTappedChildAndItsDetailScreenListsIt() throws Exception {
        StubServer server = StubServer.shared();
        MainActivity home = Host.signedIn("anna", "anna123");
        ReportActivity reports = Host.openFromMenu(home, "Daily reports", ReportActivity.class);
        // rooms is filled once the activity's data has loaded; the filter button is tapped only
        // after that.
        Host.waitUntil(() -> reports.rooms != null);
        reports.findViewById(R.id.toolbar_btn_filter).performClick();
        AlertDialog pages = ShadowAlertDialog.getLatestAlertDialog();
        // With every feature flag in its seeded state the picker offers seven pages. Item 3 starts
        // a ReportActivity for the nappy page. Robolectric does not launch a started intent, so
        // the test opens that page itself with open.
        assertEquals(7, pages.getListView().getCount());
        shadowOf(pages).clickOnItem(3);
        Intent next = shadowOf(reports).peekNextStartedActivity();
        assertEquals("Nappy changes", next.getStringExtra("intent_report_page"));

        ReportActivity nappy = open("Nappy changes");
        assertEquals("Emma Brown", Host.rows(list(nappy)).get(0));
        // Recording stores a dailyRecords entry of kind nappy for child c1, with the typed value
        // in its position field, and the row gains the value followed by a time.
        record(nappy, "Wet");
        Host.waitUntil(() -> Host.rows(list(nappy)).get(0).startsWith("Emma Brown | Wet at "));
        JsonObject change = server.store.find("dailyRecords", "kind", "nappy");
        assertEquals("c1", change.get("childId").getAsString());
        assertEquals("Wet", change.get("position").getAsString());
        assertTrue(detail(nappy, NappyDetailActivity.class).get(0).startsWith("Emma Brown | Wet · "));

        ReportActivity sleep = open("Sleep check");
        ((Spinner) sleep.findViewById(R.id.report_page_spn_option)).setSelection(2);
        record(sleep, "09:15 AM");
        Host.waitUntil(() -> Host.rows(list(sleep)).get(0).equals("Emma Brown | Side · 9:15 AM"));
        assertEquals("Side", server.store.find("dailyRecords", "kind", "sleep").get("position").getAsString());
        assertEquals("Emma Brown | Side · 9:15 AM", detail(sleep, SleepCheckDetailsActivity.class).get(0));

        ReportActivity sunscreen = open("Sunscreen application");
        record(sunscreen, "10:00 AM");
        // A sunscreen record lands as a second attendance entry on report rp1, not as a
        // dailyRecords entry.
        Host.waitUntil(() -> server.store.find("reports", "id", "rp1").getAsJsonArray("attendances").size() == 2);
        assertTrue(detail(sunscreen, SunscreenDetailActivity.class).get(0).startsWith("Emma Brown | 10:00 AM"));

        ReportActivity temperature = open("Temperature checks");
        record(temperature, "36.8");
        Host.waitUntil(() -> server.store.find("dailyRecords", "kind", "temperature") != null);
        assertTrue(detail(temperature, TemperatureDetailActivity.class).get(0).startsWith("Emma Brown | 36.8 · "));

        ReportActivity attendance = open("Attendance");
        // The attendance page needs no typed value: tapping a child listed as not attending marks
        // that child attending.
        assertEquals("Emma Brown | Not attending", Host.rows(list(attendance)).get(0));
        record(attendance, "");
        Host.waitUntil(() -> Host.rows(list(attendance)).get(0).equals("Emma Brown | Attending"));
    }

    @Test
    public void refusesAnEmptyValueOffersOnlyThePagesTheFlagsAllowAndSendsParentsHome() throws Exception {
        StubServer server = StubServer.shared();
        Host.signedIn("ben", "ben123");
        ReportActivity nappy = open("Nappy changes");
        // A blank value sets an error on the field at once, and after settling the store holds no
        // dailyRecords entry.
        record(nappy, "");
        EditText value = nappy.findViewById(R.id.report_page_edt_value);
        assertNotNull(value.getError());
        Host.settle();
        assertEquals(0, server.store.all("dailyRecords").size());

        // With these three flags off, the picker of a freshly built activity offers four of the
        // seven pages, with Daily information first.
        AppPrefs.preferences.edit().putBoolean("PREF_CONFIG_ATTENDANCE_ON_TASKS", false)
                .putBoolean("PREF_CONFIG_BOTTLE_FEATURE", false).putBoolean("PREF_CONFIG_SUNSCREEN_REPORT", false).apply();
        Application app = RuntimeEnvironment.getApplication();
        ReportActivity reports = Robolectric.buildActivity(ReportActivity.class, new Intent(app, ReportActivity.class)).setup().get();
        reports.findViewById(R.id.toolbar_btn_filter).performClick();
        AlertDialog pages = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, pages.getListView().getCount());
        assertEquals("Daily information", pages.getListView().getAdapter().getItem(0));

        // Once the stored user type is parent, the activity finishes during setup and starts the
        // home screen.
        AppPrefs.preferences.edit().putString("pref_user_type", "parent").apply();
        ReportActivity refused = Robolectric.buildActivity(ReportActivity.class).setup().get();
        assertTrue(refused.isFinishing());
        Host.follow(refused, MainActivity.class);
    }
}
