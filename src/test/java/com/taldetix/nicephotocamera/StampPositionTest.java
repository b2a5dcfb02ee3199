/*
 * Robolectric tests of the stamp position screen, opened with an AdjustStampType extra of 0, 1 or
 * 2. open() builds the activity and works out how far the stamp can move inside its frame. touch()
 * plays a gesture on the frame, and assertShown/assertAt read back the stamp's offset and, for
 * assertAt, the X/Y preferences stored for that type. The tests expect a quick flick to snap the
 * stamp to one edge. A held drag should move it by the finger's offset, kept inside the frame. A
 * moved position should persist across reopening until reset.
 */
package com.taldetix.nicephotocamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.otaliastudios.cameraview.size.AspectRatio;
import com.taldetix.nicephotocamera.stamp.photostamp.activities.StampCamera_StampPositionActivity;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StampPositionTest {
    private StampCamera_StampPositionActivity screen;
    /**
     * Reset by every open(), so assertions always use the range of the screen opened last.
     */
    private int maxX, maxY;

    private void open(int type) {
        Intent intent = new Intent().putExtra("AdjustStampType", type);
        screen = Robolectric.buildActivity(StampCamera_StampPositionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View frame = screen.findViewById(R.id.flFrame), stamp = screen.findViewById(R.id.txtStamp);
        // The largest offset that keeps the stamp inside the frame: a frame 300 wide with a stamp
        // 80 wide gives maxX 220, and the minimum is 0.
        maxX = frame.getLayoutParams().width - stamp.getMeasuredWidth();
        maxY = frame.getLayoutParams().height - stamp.getMeasuredHeight();
    }

    // Touches the frame, moves by (dx, dy) in 20 ms, holds still for hold ms and lifts.
    private void touch(float dx, float dy, long hold) {
        View frame = screen.findViewById(R.id.flFrame);
        long t = SystemClock.uptimeMillis();
        // part is the share of (dx, dy) reached by each event, and at is its time in ms. With hold
        // 0 the finger lifts at 20 ms while still moving, which the tests treat as a fling. With
        // hold 300 it rests 300 ms before lifting, which they treat as a plain drag.
        float[] part = {0, .5f, 1, 1, 1};
        long[] at = {0, 10, 20, 20 + hold, 20 + hold};
        for (int i = 0; i < 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares downTime t and starts from (100, 150) in the frame's coordinates.
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + at[i], action, 100 + dx * part[i], 150 + dy * part[i], 0));
        }
    }

    private void assertShown(int x, int y) {
        View stamp = screen.findViewById(R.id.txtStamp);
        // Offsets are truncated to int before comparing, so a position of 39.7 counts as 39.
        assertArrayEquals(new int[]{x, y}, new int[]{(int) stamp.getX(), (int) stamp.getY()});
    }

    // Asserts the stamp is shown at (x, y) and that this position is stored for the type.
    private void assertAt(int type, int x, int y) {
        assertShown(x, y);
        // The default of -1 makes a missing key fail against any real offset, since offsets never
        // go below 0.
        assertArrayEquals(new int[]{x, y}, new int[]{
                StampCamera_PrefsUtils.getInt(screen, StampCamera_CommonUtilities.stampPositionXKey(type), -1),
                StampCamera_PrefsUtils.getInt(screen, StampCamera_CommonUtilities.stampPositionYKey(type), -1)});
    }

    @Test
    public void flingSendsStampToThatEdgeAndStoresItForItsTypeOnly() {
        open(0);
        // With nothing stored, type 0 starts in the bottom-right corner.
        assertShown(maxX, maxY);
        // A quick 40 px flick upward keeps x and sends y to the top edge, 0.
        touch(0, -40, 0);
        assertAt(0, maxX, 0);
        touch(-40, 0, 0);
        assertAt(0, 0, 0);
        touch(0, 40, 0);
        assertAt(0, 0, maxY);
        // Down-right at exactly -45°, like 45°, is right.
        touch(40, 40, 0);
        assertAt(0, maxX, maxY);
        // Moving type 0 must not write positions for the other types; one key of each is checked.
        assertFalse(StampCamera_PrefsUtils.containsKey(screen, StampCamera_CommonUtilities.stampPositionXKey(1))
                || StampCamera_PrefsUtils.containsKey(screen, StampCamera_CommonUtilities.stampPositionYKey(2)));
    }

    @Test
    public void dragMovesStampByScrollWithinFrame() {
        open(1);
        // With nothing stored, type 1 starts in the bottom-left corner.
        assertShown(0, maxY);
        // A held drag moves by exactly (40, -30), from (0, maxY) to (40, maxY - 30).
        touch(40, -30, 300);
        assertAt(1, 40, maxY - 30);
        // An oversized drag is clamped on both axes: x stops at 0 and y at maxY.
        touch(-1000, 1000, 300);
        assertAt(1, 0, maxY);
    }

    @Test
    public void reopeningShowsStoredPositionUntilReset() {
        open(2);
        // With nothing stored, type 2 starts at the top-left corner.
        assertShown(0, 0);
        touch(40, 30, 300);
        // Reopening builds a new activity, so the expected (40, 30) can only come from
        // preferences.
        open(2);
        assertAt(2, 40, 30);
        // After the reset, reopening falls back to the default corner instead of the stored (40,
        // 30).
        StampCamera_CommonUtilities.resetStampPosition(screen);
        open(2);
        assertShown(0, 0);
    }

    @Test
    public void showsStampAsSetUpOverFrameOfChosenRatio() {
        Context app = RuntimeEnvironment.getApplication();
        // These are written before open(), so the activity reads them while it is created.
        StampCamera_PrefsUtils.saveObjectToSharedPreference(app, "selected_asect_ratio", AspectRatio.of(9, 16));
        StampCamera_PrefsUtils.putString(app, "SignatureStampText", "Ann");
        StampCamera_PrefsUtils.putInt(app, "SignatureFontSize", 20);
        StampCamera_PrefsUtils.putInt(app, "SignatureStampColor", Color.RED);
        open(1);
        TextView stamp = screen.findViewById(R.id.txtStamp);
        int height = screen.findViewById(R.id.flContainer).getHeight();
        ViewGroup.LayoutParams frame = screen.findViewById(R.id.flFrame).getLayoutParams();
        // With a 9:16 ratio the frame takes the container's full height and 9/16 of it as width. A
        // 1600 px container gives a 900 x 1600 frame, and integer division fixes the truncation
        // expected for other heights.
        assertArrayEquals(new int[]{height * 9 / 16, height, 20, Color.RED}, new int[]{frame.width, frame.height, (int) stamp.getTextSize(), stamp.getCurrentTextColor()});
        assertEquals("Ann", stamp.getText().toString());
    }
}
