/*
 * Robolectric tests of the text stamp pages of the settings screen. page() grants fine location,
 * builds a new activity into the shared activity field and returns one page fragment. open()
 * clicks a row and returns the dialog it shows, items() and pick() read and choose from that
 * dialog's list, and pref() reads a stored string. Each test makes a choice through the UI, then
 * checks both the stored preference and the page's text views.
 */
package com.taldetix.nicephotocamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.taldetix.nicephotocamera.stamp.photostamp.activities.StampCamera_StampSettingsActivity;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.DateUtil;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class StampTextPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StampCamera_StampSettingsActivity activity;

    // Starts the settings screen and returns its page (1 date/time, 3 signature).
    private Fragment page(int index) {
        Host.grant(app, Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(StampCamera_StampSettingsActivity.class).setup().get();
        idle();
        // The page is taken by its position in the fragment manager's list, not by the pager's
        // current item, so this relies on the pages having been added in order.
        return activity.getSupportFragmentManager().getFragments().get(index);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Fragment page, int id) {
        // requireView throws IllegalStateException if the fragment has no view yet.
        return ((TextView) page.requireView().findViewById(id)).getText().toString();
    }

    private static AlertDialog open(Fragment page, int row) {
        page.requireView().findViewById(row).performClick();
        idle();
        // getLatestDialog returns the last dialog shown in the test, so a row that opens none
        // yields an older dialog or null, and any other dialog type fails the cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        // getItemAtPosition goes through the adapter, so these are the items' toString() values
        // rather than the rendered rows.
        for (int i = 0; i < list.getCount(); i++) items.add(list.getItemAtPosition(i).toString());
        return items;
    }

    private static void pick(ListView list, int position) {
        // performItemClick fires the list's item click listener as a tap would; idling then lets
        // posted work such as closing the dialog finish.
        shadowOf(list).performItemClick(position);
        idle();
    }

    private String pref(String key) {
        return StampCamera_PrefsUtils.getString(app, key, null);
    }

    @Test
    public void dateFormatChosenIsStoredAndShownOnBothRows() {
        Fragment page = page(1);
        ListView list = open(page, R.id.llDateFormat).getListView();
        List<String> formats = items(list);
        // Each format item is the current date in that pattern, a newline, then the pattern
        // itself; the first item is the pattern with seconds and AM/PM.
        assertTrue(formats.get(0).endsWith("\nMMM dd,yyyy hh:mm:ss a"));
        // The item is found by its full text, not a fixed index, so the test does not depend on
        // the list order.
        pick(list, formats.indexOf(DateUtil.format("dd MMM yyyy") + "\ndd MMM yyyy"));
        // Only the pattern is stored, while both rows show today's date formatted with it.
        assertEquals("dd MMM yyyy", pref("TimeFormat"));
        assertEquals(DateUtil.format("dd MMM yyyy"), text(page, R.id.txtDateFormat));
        assertEquals(DateUtil.format("dd MMM yyyy"), text(page, R.id.txtFontFormat));
    }

    @Test
    public void signatureIsStoredAndShownAndAnEmptyOneRefused() {
        Fragment page = page(3);
        // On the signature page, the row with id llDateFormat opens the signature dialog.
        AlertDialog dialog = open(page, R.id.llDateFormat);
        EditText input = dialog.findViewById(R.id.edtSignature);
        // Before anything is stored, the field shows Signature.
        assertEquals("Signature", input.getText().toString());
        input.setText("X");
        // Cancelling closes the dialog and drops the typed X, as the null preference checked later
        // shows.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        dialog = open(page, R.id.llDateFormat);
        input = dialog.findViewById(R.id.edtSignature);
        input.setText("");
        // An empty entry must leave the dialog open with an error on the field and store nothing,
        // so the positive button cannot simply dismiss the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.please_enter_sgnature), input.getError().toString());
        assertNull(pref("SignatureStampText"));
        input.setText("J. Doe");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("J. Doe", pref("SignatureStampText"));
        assertEquals("J. Doe", text(page, R.id.txtDateFormat));
        assertEquals("J. Doe", text(page, R.id.txtFontFormat));
    }

    @Test
    public void fontAndSizeChosenAreStoredAndShownOnEachPage() {
        Host.installFontProvider(app);
        // One selected font and a fixed date format are stored up front, so the font list has a
        // known second entry and the preview text is steady.
        StampCamera_PrefsUtils.putList(app, "SelectedFonts", Collections.singleton("Roboto"));
        StampCamera_PrefsUtils.putString(app, "TimeFormat", "dd MMM yyyy");
        // Runs once per page, each time on a new activity; the keys are the prefix plus FontFormat
        // or FontSize.
        for (String prefix : new String[]{"Time", "Signature"}) {
            Fragment page = page(prefix.equals("Time") ? 1 : 3);
            TextView preview = page.requireView().findViewById(R.id.txtFontFormat);
            Typeface before = preview.getTypeface();
            ListView list = open(page, R.id.llFontFormat).getListView();
            // The list holds OpenSans-Regular.ttf first, then the stored selection.
            assertEquals(Arrays.asList("OpenSans-Regular.ttf", "Roboto"), items(list));
            // With no font stored for the page, the first entry is checked.
            assertEquals(0, list.getCheckedItemPosition());
            // Each row previews the page's own text, so row 1 must read the same as the preview.
            assertEquals(preview.getText().toString(), ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
            pick(list, 1);
            assertEquals("Roboto", pref(prefix + "FontFormat"));
            // assertNotSame only proves that a different Typeface object was applied, not that it
            // looks different.
            assertNotSame(before, preview.getTypeface());

            list = open(page, R.id.llFontSize).getListView();
            // With no size stored, the checked entry is 14.
            assertEquals("14", items(list).get(list.getCheckedItemPosition()));
            pick(list, items(list).indexOf("20"));
            // The list shows sizes as strings, but the choice is stored as an int.
            assertEquals(20, StampCamera_PrefsUtils.getInt(app, prefix + "FontSize", 0));
            assertEquals("20", text(page, R.id.txtFontSize));
        }
    }

    @Test
    public void stampSwitchesStoreOnAndOff() {
        // A single click flips each switch. The date/time stamp must end up off and the signature
        // stamp on, and each getBoolean default is the opposite of the expected value, so a
        // missing key fails.
        page(1).requireView().findViewById(R.id.switchStamp).performClick();
        assertFalse(StampCamera_PrefsUtils.getBoolean(app, "TimeStampEnabled", true));
        page(3).requireView().findViewById(R.id.switchStamp).performClick();
        assertTrue(StampCamera_PrefsUtils.getBoolean(app, "SignatureStampEnabled", false));
    }

    /**
     * NATIVE graphics mode makes Bitmap pixels, PNG compression and decoding real, so the stored
     * logo's colour can be read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenLogoIsStoredAndChecksAddLogo() throws Exception {
        Fragment page = page(3);
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://com.example.gallery/logo.png");
        // The shadow ContentResolver serves this URI from memory and calls the supplier on every
        // open, so each read gets a fresh stream.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));

        page.requireView().findViewById(R.id.llLogo).performClick();
        // The click starts a chooser; Intent.createChooser wraps the real picker intent in
        // EXTRA_INTENT, which must be a GET_CONTENT request.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // This delivers the picked URI to the activity's result callback with the chooser's
        // request code.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Polls for up to 500 x 20 ms, about 10 s, because the logo is stored asynchronously. Each
        // pass drains the main looper and then sleeps, until tag_logo appears.
        for (int i = 0; i < 500 && pref("tag_logo") == null; i++) {
            idle();
            Thread.sleep(20);
        }
        // The test image is a single colour, so pixel (0, 0) is enough to check it.
        assertEquals(Color.RED, StampCamera_PrefsUtils.getBitmap(app, "tag_logo").getPixel(0, 0));
        assertTrue(((CheckBox) page.requireView().findViewById(R.id.cbAddLogo)).isChecked());
        assertTrue(StampCamera_PrefsUtils.getBoolean(app, "tag_add_logo", false));
        // No further activity for result may be started after the pick.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // tearDown releases Glide's singleton and its threads, so the next test starts without
        // them.
        Glide.tearDown();
    }
}
