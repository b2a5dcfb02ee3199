/*
 * Drives the add-font screen under Robolectric with Google Play services' font provider installed,
 * checking paging, the selection limit and where the chosen fonts end up. Each test starts with
 * twenty saved families and the first page loaded. Helpers scroll a row into view and idle the
 * main looper before reading or tapping it, because a row's views exist only once it is laid out.
 */
package com.taldetix.nicephotocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldetix.nicephotocamera.stamp.photostamp.activities.StampCamera_AddFontFormat;
import com.taldetix.nicephotocamera.stamp.photostamp.activities.StampCamera_StampSettingsActivity;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_PrefsUtils;
import com.taldetix.nicephotocamera.stamp.photostamp.view.RateThisApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class AddFontTest {
    private String[] names;
    private StampCamera_AddFontFormat activity;
    private RecyclerView rv;

    // names[30..49] are saved; the first page is awaited.
    @Before
    public void start() throws InterruptedException {
        // The provider must be present before the screen opens, since its rows and pages are
        // loaded through font requests.
        Host.installFontProvider(RuntimeEnvironment.getApplication());
        names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.family_names);
        // Twenty names, the selection limit, so the screen opens already full.
        StampCamera_PrefsUtils.putList(RuntimeEnvironment.getApplication(), "SelectedFonts", saved());
        open();
    }

    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(StampCamera_AddFontFormat.class).setup().get();
        rv = activity.findViewById(R.id.rvFonts);
        // 51 rows: the first page of 50 families plus the load-more row.
        await(51);
    }

    private Set<String> saved() {
        // subList's end is exclusive, so this is names[30] through names[49], twenty families.
        return new HashSet<>(Arrays.asList(names).subList(30, 50));
    }

    private void await(int count) throws InterruptedException {
        // Polls for up to 400 × 20 ms, about 8 s, and idles the main looper each time so results
        // posted from background work reach the adapter; the assert then reports the count
        // actually reached.
        for (int i = 0; i < 400 && rv.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, rv.getAdapter().getItemCount());
    }

    private View row(int pos) {
        // Scrolling first makes the holder exist, since findViewHolderForAdapterPosition returns
        // null for a row that is not laid out.
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private String name(int pos) {
        return ((TextView) row(pos).findViewById(R.id.txtName)).getText().toString();
    }

    private boolean checked(int pos) {
        return ((CheckBox) row(pos).findViewById(R.id.checkbox)).isChecked();
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private void tap(int pos) {
        View v = row(pos);
        // 10 px inside the row's top-left corner, in the RecyclerView's coordinates, because getX
        // and getY are relative to the parent.
        float x = v.getX() + 10, y = v.getY() + 10;
        // A down at 0 ms and an up at 10 ms make a quick tap, which the list's touch listener
        // turns into a click.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstPageListsFamiliesInTheirTypefacesSavedFirst() {
        Set<String> first = new HashSet<>();
        for (int i = 0; i < 50; i++) {
            // Each name is drawn in its own family, so its typeface differs from the default of a
            // plain TextView.
            assertNotEquals(new TextView(activity).getTypeface(), ((TextView) row(i).findViewById(R.id.txtName)).getTypeface());
            // Saved families come first and are checked at positions 0–19; the rest follow
            // unchecked in resource order, so position 20 holds names[0] and position 49 holds
            // names[29].
            assertEquals(i < 20, checked(i));
            if (i < 20) first.add(name(i));
            else assertEquals(names[i - 20], name(i));
        }
        // Compared as sets because the order of the saved rows is left open.
        assertEquals(saved(), first);
        assertEquals("20 selected", title());
    }

    @Test
    public void tapsToggleUpToTwentyAndDoneFeedsFontDialog() {
        // With twenty already chosen the tap is refused, and a dialog shows the limit message.
        tap(20);
        assertFalse(checked(20));
        assertEquals(activity.getString(R.string.cannot_select_more_than_20_items),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        Set<String> expected = saved();
        // The selection expected after the two taps below: the family at position 0 is dropped and
        // names[0], at position 20, is added.
        expected.remove(name(0));
        expected.add(names[0]);
        tap(0);
        assertEquals("19 selected", title());
        assertFalse(checked(0));
        tap(20);
        assertTrue(checked(20));
        assertEquals("20 selected", title());
        // Done is expected to keep the selection and close the screen.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertTrue(activity.isFinishing());

        StampCamera_StampSettingsActivity s = Robolectric.buildActivity(StampCamera_StampSettingsActivity.class).setup().get();
        // Every fragment that has a get-more-fonts icon must open the add-font screen from it.
        for (Fragment f : s.getSupportFragmentManager().getFragments()) {
            View more = f.getView().findViewById(R.id.imgGetMoreFont);
            if (more == null) continue;
            more.performClick();
            assertEquals(StampCamera_AddFontFormat.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        }
        // The font format dialog lists the chosen families last, so its final twenty entries must
        // equal the new selection.
        s.findViewById(R.id.llFontFormat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter fonts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        Set<Object> offered = new HashSet<>();
        for (int i = fonts.getCount() - 20; i < fonts.getCount(); i++) offered.add(fonts.getItem(i));
        assertEquals(expected, offered);
    }

    @Test
    public void rateDialogAfterTenUsesOpensStoreOnce() throws InterruptedException {
        // Ten counted uses meet the prompt threshold, so the rate dialog is expected to be the
        // latest dialog once the screen opens again.
        for (int i = 0; i < 10; i++) RateThisApp.onCreate(activity);
        open();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rate opens the store page for this package.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        open();
        // The next start shows no new dialog, so the latest one is still the dialog already
        // answered.
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void loadMoreAppendsPagesBeforeItsRowUntilTheLast() throws InterruptedException {
        // The load-more row sits at position 50, right after the first page.
        row(50).findViewById(R.id.btnLoadMore).performClick();
        // A second page of 50 fills rows 50–99 and moves load more to position 100.
        await(101);
        assertEquals(names[50], name(50));
        assertEquals(names[99], name(99));
        row(100).findViewById(R.id.btnLoadMore).performClick();
        // The last page holds 22 families, names[100] through names[121], and no load-more row
        // follows, so the count is 122 and not 123.
        await(122);
        assertEquals(names[121], name(121));
    }

    @Test
    public void pageWhoseRequestsFailEndsItsSpinner() throws InterruptedException {
        // Without the provider's package, every font request of the next page fails.
        shadowOf(activity.getPackageManager()).removePackage("com.google.android.gms");
        row(50).findViewById(R.id.btnLoadMore).performClick();
        // Polls for up to about 8 s until load more is visible again; row idles the looper on each
        // pass.
        for (int i = 0; i < 400 && row(50).findViewById(R.id.btnLoadMore).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
        }
        // Once the failed page is given up, its spinner must be hidden.
        assertEquals(View.GONE, row(50).findViewById(R.id.progressBar1).getVisibility());
    }
}
