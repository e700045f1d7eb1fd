/*
 * Lets the user edit a custom name and 24 custom text values, which are kept in one private
 * SharedPreferences file. onCreate reads the stored name and a JSON array string, fills the name
 * field, and fills the 24 fields from array indexes 0 to 23. It then wires the save button, which
 * rebuilds the array from the fields in the same order, writes both keys, reports RESULT_OK to the
 * calling activity and closes the screen. The load and save paths must keep the same
 * field-to-index order, or values shift between fields.
 */
package net.telverel.harmony;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Name of the SharedPreferences file that both the load in onCreate and the save handler open;
     * being protected static, other classes in the package can open the same file.
     */
    protected static final String PREFS_NAME = "harmonySettings";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, because they look up views
        // inside it.
        setContentView(R.layout.activity_settings);

        Button btnSave = (Button)findViewById(R.id.btnSave);
        // Declared final so the anonymous click listener can read these fields when save is
        // pressed.
        final EditText txtCustomName = (EditText)findViewById(R.id.txtCustomName);
        final EditText txtCustom1 = (EditText)findViewById(R.id.txtCustom1);
        final EditText txtCustom2 = (EditText)findViewById(R.id.txtCustom2);
        final EditText txtCustom3 = (EditText)findViewById(R.id.txtCustom3);
        final EditText txtCustom4 = (EditText)findViewById(R.id.txtCustom4);
        final EditText txtCustom5 = (EditText)findViewById(R.id.txtCustom5);
        final EditText txtCustom6 = (EditText)findViewById(R.id.txtCustom6);
        final EditText txtCustom7 = (EditText)findViewById(R.id.txtCustom7);
        final EditText txtCustom8 = (EditText)findViewById(R.id.txtCustom8);
        final EditText txtCustom9 = (EditText)findViewById(R.id.txtCustom9);
        final EditText txtCustom10= (EditText)findViewById(R.id.txtCustom10);
        final EditText txtCustom11= (EditText)findViewById(R.id.txtCustom11);
        final EditText txtCustom12= (EditText)findViewById(R.id.txtCustom12);
        final EditText txtCustom13= (EditText)findViewById(R.id.txtCustom13);
        final EditText txtCustom14= (EditText)findViewById(R.id.txtCustom14);
        final EditText txtCustom15= (EditText)findViewById(R.id.txtCustom15);
        final EditText txtCustom16= (EditText)findViewById(R.id.txtCustom16);
        final EditText txtCustom17= (EditText)findViewById(R.id.txtCustom17);
        final EditText txtCustom18= (EditText)findViewById(R.id.txtCustom18);
        final EditText txtCustom19= (EditText)findViewById(R.id.txtCustom19);
        final EditText txtCustom20= (EditText)findViewById(R.id.txtCustom20);
        final EditText txtCustom21= (EditText)findViewById(R.id.txtCustom21);
        final EditText txtCustom22= (EditText)findViewById(R.id.txtCustom22);
        final EditText txtCustom23= (EditText)findViewById(R.id.txtCustom23);
        final EditText txtCustom24= (EditText)findViewById(R.id.txtCustom24);

        //  读取本地用户设置的预留char
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // When a key has never been saved, the default string resources are used, so the first
        // launch shows those defaults.
        String customName = settings.getString("customName", getString(R.string.default_custom_name));
        String customValues = settings.getString("customValues", getString(R.string.default_custom_values));

        //  redraw the save value
        txtCustomName.setText(customName);

        try {

            // A malformed stored string makes this constructor throw, and the catch below then
            // leaves all 24 fields with their layout text.
            JSONArray values = new JSONArray(customValues);
            // Only this non-empty check guards the reads below. For example, an array of 5 entries
            // fills fields 1 to 5, then getString(5) throws, so fields 6 to 24 keep their layout
            // text.
            if (values.length() > 0) {

                txtCustom1.setText(values.getString(0));
                txtCustom2.setText(values.getString(1));
                txtCustom3.setText(values.getString(2));
                txtCustom4.setText(values.getString(3));
                txtCustom5.setText(values.getString(4));
                txtCustom6.setText(values.getString(5));
                txtCustom7.setText(values.getString(6));
                txtCustom8.setText(values.getString(7));
                txtCustom9.setText(values.getString(8));
                txtCustom10.setText(values.getString(9));
                txtCustom11.setText(values.getString(10));
                txtCustom12.setText(values.getString(11));
                txtCustom13.setText(values.getString(12));
                txtCustom14.setText(values.getString(13));
                txtCustom15.setText(values.getString(14));
                txtCustom16.setText(values.getString(15));
                txtCustom17.setText(values.getString(16));
                txtCustom18.setText(values.getString(17));
                txtCustom19.setText(values.getString(18));
                txtCustom20.setText(values.getString(19));
                txtCustom21.setText(values.getString(20));
                txtCustom22.setText(values.getString(21));
                txtCustom23.setText(values.getString(22));
                txtCustom24.setText(values.getString(23));
            }

        } catch (Exception e) {
            // Load failures are only printed, so the screen still opens and the save button is
            // still wired.
            e.printStackTrace();
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // Always gets exactly 24 entries, with index 0 for field 1 through index 23 for
                // field 24, matching the reads above. Empty fields are stored as empty strings.
                JSONArray values = new JSONArray();

                values.put(txtCustom1.getText().toString());
                values.put(txtCustom2.getText().toString());
                values.put(txtCustom3.getText().toString());
                values.put(txtCustom4.getText().toString());
                values.put(txtCustom5.getText().toString());
                values.put(txtCustom6.getText().toString());
                values.put(txtCustom7.getText().toString());
                values.put(txtCustom8.getText().toString());
                values.put(txtCustom9.getText().toString());
                values.put(txtCustom10.getText().toString());
                values.put(txtCustom11.getText().toString());
                values.put(txtCustom12.getText().toString());
                values.put(txtCustom13.getText().toString());
                values.put(txtCustom14.getText().toString());
                values.put(txtCustom15.getText().toString());
                values.put(txtCustom16.getText().toString());
                values.put(txtCustom17.getText().toString());
                values.put(txtCustom18.getText().toString());
                values.put(txtCustom19.getText().toString());
                values.put(txtCustom20.getText().toString());
                values.put(txtCustom21.getText().toString());
                values.put(txtCustom22.getText().toString());
                values.put(txtCustom23.getText().toString());
                values.put(txtCustom24.getText().toString());

                editor.putString("customName", txtCustomName.getText().toString());
                editor.putString("customValues", values.toString());

                // RESULT_OK is set only on this path, so leaving by back gives the caller the
                // default cancelled result.
                setResult(RESULT_OK);
                // commit writes synchronously, so both keys are stored before finish hands control
                // back to the caller.
                editor.commit();

                finish();

            }
        });

        // The tip toast is shown each time onCreate runs.
        Toast.makeText(this, R.string.label_tip_save, Toast.LENGTH_LONG).show();

    }
}
