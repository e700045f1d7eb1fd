/*
 * Drives MainActivity under Robolectric and reads its WheelView's fields directly. at() turns
 * polar positions into screen points, press() and pick() replay touches and menu choices through
 * the real handlers, and drawn pixels are sampled from an off-screen bitmap. The custom labels
 * come from the shared preferences that the settings screen writes.
 */
package net.telverel.harmony;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Expected standard labels in sector order, starting with sector 0 at the top; each inner
     * entry is the relative minor of the outer entry at the same index.
     */
    private static final String[] OUTER = { "C", "G", "D", "A", "E", "B", "F#", "Db", "Ab", "Eb", "Bb", "F" };
    private static final String[] INNER = { "Am", "Em", "Bm", "F#m", "C#m", "Abm", "Ebm", "Bbm", "Fm", "Cm", "Gm", "Dm" };

    private MainActivity activity;
    private WheelView wheel;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        wheel = (WheelView)activity.findViewById(R.id.wheel);
    }

    /**
     * Checks all five selection fields at once: the selected ring and sector, then the other ring
     * and the two wrapped neighbour sectors, so sector 0 gives 11 and 1.
     */
    private void assertSelection(int ring, int sector, int altRing, int alt1, int alt2) {
        assertArrayEquals(new int[] { ring, sector, altRing, alt1, alt2 }, new int[] {
                wheel.selectedRing, wheel.selectedSector, wheel.altRing, wheel.altSector1, wheel.altSector2 });
    }

    /** A point at distance × radius from the centre, degrees counterclockwise from the top. */
    private float[] at(float distance, double degrees) {
        // Radius is half the shorter side, so distance 1 is the wheel's edge. Subtracting works
        // because screen y grows downward; at 90 degrees sin is 1 and cos is 0, giving a point
        // distance × radius left of centre.
        float radius = Math.min(wheel.getWidth(), wheel.getHeight()) / 2f;
        double rads = Math.toRadians(degrees);
        return new float[] {
                wheel.getWidth() / 2f - (float)(distance * radius * Math.sin(rads)),
                wheel.getHeight() / 2f - (float)(distance * radius * Math.cos(rads)) };
    }

    private void press(float distance, double degrees) {
        float[] p = at(distance, degrees);
        // Only a down event is sent, so the wheel must select on ACTION_DOWN without a matching
        // up.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
    }

    /** Picks an item of the menu that the activity inflates. */
    private void pick(int id) {
        // The PopupMenu only supplies an empty Menu for the activity to inflate into, so the item
        // ids match the real action bar.
        Menu menu = new PopupMenu(activity, wheel).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
    }

    private int pixel(Bitmap bitmap, float distance, double degrees) {
        float[] p = at(distance, degrees);
        return bitmap.getPixel((int)p[0], (int)p[1]);
    }

    @Test
    public void startShowsSquareStandardWheelWithCSelected() {
        assertTrue(wheel.getWidth() > 0);
        assertEquals(((View)wheel.getParent()).getWidth(), wheel.getWidth());
        assertEquals(wheel.getWidth(), wheel.getHeight());
        assertArrayEquals(OUTER, wheel.outerLabels);
        assertArrayEquals(INNER, wheel.innerLabels);
        // At start, outer sector 0 is selected, with the inner ring and sectors 11 and 1 as
        // alternates.
        assertSelection(1, 0, 2, 11, 1);

        Bitmap bitmap = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(bitmap));
        assertEquals(0xFFE0B040, pixel(bitmap, 0f, 0));        // wheel_fg in the middle
        assertEquals(0xFF2E5A88, pixel(bitmap, 0.99f, 180));   // wheel_bg's rim
        assertEquals(0xFFB9FF73, pixel(bitmap, 0.75f, 10));    // C, selected
        assertEquals(0xFF5F714E, pixel(bitmap, 0.75f, 30));    // F, beside it
        assertEquals(0xFF5F714E, pixel(bitmap, 0.75f, -30));   // G, beside it
        assertEquals(0xFF5F714E, pixel(bitmap, 0.5f, 10));     // Am, inside it
        assertEquals(0xFF444444, pixel(bitmap, 0.75f, 90));
    }

    @Test
    public void pressSelectsSectorOfEitherRingAndNothingElse() {
        // 330 degrees counterclockwise is 30 degrees clockwise, the centre of outer sector 11; its
        // neighbours wrap to 10 and 0.
        press(0.85f, 330);
        assertSelection(1, 11, 2, 10, 0);
        // Halfway out is the inner ring, and each sector spans 30 degrees, so 90 degrees is the
        // centre of sector 3.
        press(0.5f, 90);
        assertSelection(2, 3, 1, 2, 4);

        // Near the centre and beyond the rim neither ring is hit, so both presses leave the
        // selection as it was.
        press(0.2f, 200);
        press(1.3f, 45);
        assertSelection(2, 3, 1, 2, 4);
    }

    @Test
    public void menuPicksNotation() {
        pick(R.id.menuNumbers);
        assertEquals(1, wheel.notationType);
        assertEquals("1D", wheel.outerLabels[0]);
        assertEquals("12D", wheel.outerLabels[11]);
        assertEquals("1M", wheel.innerLabels[0]);

        // An empty array keeps what was shown before.
        SharedPreferences prefs = activity.getSharedPreferences(WheelView.PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString("customValues", "[]").commit();
        pick(R.id.menuCustom);
        assertEquals(2, wheel.notationType);
        assertEquals("1D", wheel.outerLabels[0]);

        StringBuilder values = new StringBuilder("[");
        // Builds the JSON array "v0" to "v23"; the first 12 fill the outer ring and the last 12
        // the inner ring.
        for (int i = 0; i < 24; i++) values.append(i == 0 ? "" : ",").append("\"v").append(i).append('"');
        prefs.edit().putString("customValues", values.append(']').toString()).commit();
        pick(R.id.menuCustom);
        assertEquals("v0", wheel.outerLabels[0]);
        assertEquals("v11", wheel.outerLabels[11]);
        assertEquals("v12", wheel.innerLabels[0]);
        assertEquals("v23", wheel.innerLabels[11]);

        // Fewer than 24 entries fall back to the standard labels.
        prefs.edit().putString("customValues", "[\"a\",\"b\"]").commit();
        pick(R.id.menuCustom);
        assertArrayEquals(OUTER, wheel.outerLabels);
        assertEquals("Am", wheel.innerLabels[0]);

        pick(R.id.menuNumbers);
        pick(R.id.menuStandard);
        assertEquals(0, wheel.notationType);
        assertArrayEquals(INNER, wheel.innerLabels);
    }

    @Test
    public void savedSettingsShowInTheCustomNotation() {
        ShadowActivity shadow = shadowOf(activity);
        pick(R.id.menuCustom);
        pick(R.id.menuSettings);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());

        Activity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        ((EditText)settings.findViewById(R.id.txtCustom1)).setText("I");
        settings.findViewById(R.id.btnSave).performClick();
        // Saving writes the preferences, but the wheel keeps its old labels until the result comes
        // back.
        assertEquals("C", wheel.outerLabels[0]);

        // Delivering the settings activity's result code runs onActivityResult, which reloads the
        // labels from what was just saved.
        shadow.receiveResult(started.intent, shadowOf(settings).getResultCode(), null);
        assertEquals("I", wheel.outerLabels[0]);
    }
}
