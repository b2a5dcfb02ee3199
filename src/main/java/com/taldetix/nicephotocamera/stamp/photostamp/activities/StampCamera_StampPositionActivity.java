/*
 * Previews where a stamp will sit on a photo and lets the user move it. onCreate reads the stamp
 * type and styles the text from preferences in initStamp. It then waits for the first global
 * layout before layoutFrame sizes the frame and positions the stamp, because the container has no
 * size earlier. Gestures on the frame reach onScroll and onFling through SimpleGestureListener.
 * Both go through moveStamp, which clamps the position via placeStamp and then saves the clamped
 * pixels under that type's X and Y keys.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.otaliastudios.cameraview.size.AspectRatio;
import com.taldetix.nicephotocamera.R;
import com.taldetix.nicephotocamera.stamp.photostamp.animation.SimpleGestureListener;
import com.taldetix.nicephotocamera.stamp.photostamp.fragments.StampCamera_SignatureStampFragment;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.DateUtil;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_PrefsUtils;

/**
 * Shows the stamp of the "AdjustStampType" extra (0 date/time, 1 signature, 2 location) over a
 * frame of the chosen aspect ratio. A scroll drags it, a fling sends it to that edge, and each
 * move is stored for that type.
 */
public class StampCamera_StampPositionActivity extends AppCompatActivity implements SimpleGestureListener.Listener {

    int stampType;
    View flContainer;
    FrameLayout flFrame;
    TextView txtStamp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stampcamera_activity_stamp_position);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.stamp_position);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Any value other than 1 or 2 takes the date/time branch in initStamp, while the position
        // keys are built from the raw value.
        stampType = getIntent().getIntExtra("AdjustStampType", 0);
        flContainer = findViewById(R.id.flContainer);
        flFrame = findViewById(R.id.flFrame);
        txtStamp = findViewById(R.id.txtStamp);
        initStamp();

        final GestureDetector gestureDetector = new GestureDetector(this, new SimpleGestureListener(this));
        flFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The detector's return value decides whether this frame keeps receiving the rest
                // of the gesture.
                return gestureDetector.onTouchEvent(event);
            }
        });
        flContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // layoutFrame calls setLayoutParams, which triggers another layout pass, so
                // leaving this listener attached would run layoutFrame again on every pass.
                flContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutFrame();
            }
        });
    }

    /**
     * Text, font, size and colour come from the same keys and defaults that the settings pages use.
     */
    private void initStamp() {
        String text, prefix;
        if (stampType == 1) {
            text = StampCamera_PrefsUtils.getString(this, "SignatureStampText", StampCamera_SignatureStampFragment.DEFAULT_SIGNATURE);
            prefix = "Signature";
        } else if (stampType == 2) {
            // A missing CurrentLocationSelected counts as true, so the stored current location is
            // used; an absent location string gives an empty stamp.
            text = StampCamera_PrefsUtils.getBoolean(this, "CurrentLocationSelected", true)
                    ? StampCamera_PrefsUtils.getString(this, "CurrentLocation", "")
                    : StampCamera_PrefsUtils.getString(this, "CustomLocation", "");
            prefix = "Location";
        } else {
            // The pattern is applied to the time of this call, so the preview shows the moment the
            // screen opened.
            text = DateUtil.format(StampCamera_PrefsUtils.getString(this, "TimeFormat", "MMM dd,yyyy hh:mm:ss a"));
            prefix = "Time";
        }
        txtStamp.setText(text);
        // Keys are the prefix plus a suffix; for example, type 1 reads SignatureFontFormat,
        // SignatureFontSize and SignatureStampColor.
        StampCamera_CommonUtilities.setTypeFace(this, StampCamera_PrefsUtils.getString(this, prefix + "FontFormat", "OpenSans-Regular.ttf"), txtStamp);
        // setTextSize(float) treats the stored number as sp.
        txtStamp.setTextSize(StampCamera_PrefsUtils.getInt(this, prefix + "FontSize", 14));
        txtStamp.setTextColor(StampCamera_PrefsUtils.getInt(this, prefix + "StampColor", Color.parseColor("#FADC4F")));
    }

    /**
     * Fits the frame of the chosen aspect ratio (3:4 when none) into the screen, then places the
     * stamp at its stored position, or its default: date/time bottom right, signature bottom left,
     * location top left.
     */
    private void layoutFrame() {
        AspectRatio ratio = StampCamera_PrefsUtils.getSavedObjectFromPreference(this, "selected_asect_ratio", AspectRatio.class);
        if (ratio == null) ratio = AspectRatio.of(3, 4);
        int width = flContainer.getWidth(), height = flContainer.getHeight();
        // Cross-multiplied in long so large sizes cannot overflow. Example: a 1080x1920 container
        // at 3:4 gives 1080*4=4320 against 1920*3=5760, which is not greater, so the else branch
        // sets the height to 1080*4/3=1440.
        if ((long) width * ratio.getY() > (long) height * ratio.getX()) {
            // Integer division truncates, so the frame can be up to a pixel short of the exact
            // ratio.
            width = height * ratio.getX() / ratio.getY();
        } else {
            height = width * ratio.getY() / ratio.getX();
        }
        ViewGroup.LayoutParams params = flFrame.getLayoutParams();
        params.width = width;
        params.height = height;
        flFrame.setLayoutParams(params);
        // Measuring now gives the stamp's size before any layout pass, which placeStamp needs in
        // order to work out how far right and down the stamp may go.
        txtStamp.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // placeStamp keeps the stamp within the frame, so MAX_VALUE is the right or bottom edge.
        placeStamp(StampCamera_PrefsUtils.getInt(this, StampCamera_CommonUtilities.stampPositionXKey(stampType), stampType == 0 ? Integer.MAX_VALUE : 0),
                StampCamera_PrefsUtils.getInt(this, StampCamera_CommonUtilities.stampPositionYKey(stampType), stampType == 2 ? 0 : Integer.MAX_VALUE));
    }

    /**
     * Places the stamp at (x, y) kept within the frame.
     */
    private void placeStamp(float x, float y) {
        // The frame size is read from the layout params that layoutFrame just set, because the
        // frame has not been laid out at its new size yet; a stamp wider than the frame is pinned
        // at 0.
        int maxX = Math.max(0, flFrame.getLayoutParams().width - txtStamp.getMeasuredWidth());
        int maxY = Math.max(0, flFrame.getLayoutParams().height - txtStamp.getMeasuredHeight());
        // Example: a frame width of 1080 and a stamp width of 300 give maxX 780, so x =
        // Integer.MAX_VALUE becomes 780 and x = -20 becomes 0; the cast drops any fraction.
        txtStamp.setX((int) Math.min(Math.max(x, 0), maxX));
        txtStamp.setY((int) Math.min(Math.max(y, 0), maxY));
    }

    /**
     * Places the stamp and stores its position for this type.
     */
    private void moveStamp(float x, float y) {
        placeStamp(x, y);
        // The position saved is the clamped one read back from the view, so a fling to MAX_VALUE
        // is stored as the real edge coordinate.
        StampCamera_PrefsUtils.putInt(this, StampCamera_CommonUtilities.stampPositionXKey(stampType), (int) txtStamp.getX());
        StampCamera_PrefsUtils.putInt(this, StampCamera_CommonUtilities.stampPositionYKey(stampType), (int) txtStamp.getY());
    }

    @Override
    public void onFling(int direction) {
        switch (direction) {
            // Each fling changes only its own axis; the other coordinate keeps its current value.
            case SimpleGestureListener.SWIPE_UP:
                moveStamp(txtStamp.getX(), 0);
                break;
            case SimpleGestureListener.SWIPE_DOWN:
                moveStamp(txtStamp.getX(), Integer.MAX_VALUE);
                break;
            case SimpleGestureListener.SWIPE_LEFT:
                moveStamp(0, txtStamp.getY());
                break;
            case SimpleGestureListener.SWIPE_RIGHT:
                moveStamp(Integer.MAX_VALUE, txtStamp.getY());
                break;
        }
    }

    /**
     * Scroll distances are the last position less the new one, so the stamp moves by their
     * negation.
     */
    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Every scroll event writes both coordinates to preferences, so the stored value is the
        // last place the stamp was dragged to.
        moveStamp(txtStamp.getX() - distanceX, txtStamp.getY() - distanceY);
    }

    /**
     * onScroll already moves the stamp on straight scrolls too.
     */
    @Override
    public void onScrollVertical(float y) {
    }

    @Override
    public void onScrollHorizontal(float x) {
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back, returning to the screen that started this one.
        onBackPressed();
        return true;
    }
}
