/*
 * Exercises SettingsActivity on its own in three cases: a first open with nothing stored, a save
 * followed by a reopen, and a stored value list that is not a JSON array. Stored values are
 * checked in the same preferences file the activity reads and writes.
 */
package net.telverel.harmony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Same file and mode as the activity, so tests can seed values before open() and read back
     * what a save wrote.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(SettingsActivity.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static EditText field(Activity activity, int id) {
        return (EditText)activity.findViewById(id);
    }

    @Test
    public void firstOpenShowsDefaultsAndTip() {
        SettingsActivity activity = open();

        assertEquals("Custom", field(activity, R.id.txtCustomName).getText().toString());
        assertEquals("C", field(activity, R.id.txtCustom1).getText().toString());
        assertEquals("Dm", field(activity, R.id.txtCustom24).getText().toString());
        // With nothing saved yet, the fields show the layout's defaults and a long tip toast
        // appears.
        assertEquals(activity.getString(R.string.label_tip_save), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void saveStoresNameAnd24ValuesAndReopenShowsThem() throws Exception {
        SettingsActivity activity = open();
        field(activity, R.id.txtCustomName).setText("Mine");
        field(activity, R.id.txtCustom1).setText("I");
        field(activity, R.id.txtCustom13).setText("vi");
        // An emptied field is still saved, so the array keeps all 24 slots.
        field(activity, R.id.txtCustom24).setText("");
        activity.findViewById(R.id.btnSave).performClick();

        // Saving sets RESULT_OK and finishes, which MainActivity needs before it reloads the
        // wheel.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals("Mine", prefs().getString("customName", null));
        JSONArray values = new JSONArray(prefs().getString("customValues", null));
        assertEquals(24, values.length());
        assertEquals("I", values.getString(0));
        // Index i holds field i + 1; field 2 was not edited, so it keeps its default.
        assertEquals("G", values.getString(1));
        assertEquals("vi", values.getString(12));
        assertEquals("", values.getString(23));

        SettingsActivity reopened = open();
        assertEquals("Mine", field(reopened, R.id.txtCustomName).getText().toString());
        assertEquals("I", field(reopened, R.id.txtCustom1).getText().toString());
        assertEquals("vi", field(reopened, R.id.txtCustom13).getText().toString());
        assertEquals("", field(reopened, R.id.txtCustom24).getText().toString());
    }

    @Test
    public void savedTextThatIsNotAJsonArrayLeavesTheLayoutText() {
        // This comma list is not JSON: the name still loads, but the value fields end up empty
        // instead of showing the layout defaults.
        prefs().edit().putString("customName", "Odd").putString("customValues", "C,G,D").commit();

        SettingsActivity activity = open();
        assertEquals("Odd", field(activity, R.id.txtCustomName).getText().toString());
        assertEquals("", field(activity, R.id.txtCustom1).getText().toString());
        assertEquals("", field(activity, R.id.txtCustom24).getText().toString());
    }
}
