/*
 * Hosts the wheel view and routes action bar choices to it: a notation item sets the wheel's
 * notationType and then rebuilds and redraws its labels. The settings item starts SettingsActivity
 * for a result, and a RESULT_OK return triggers the same rebuild and redraw.
 */
package net.telverel.harmony;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher: shows the wheel, picks its notation from the action bar menu and opens the
 * settings. A save there comes back as RESULT_OK, and the wheel reloads its labels.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks to tell a settings return from any other result.
     */
    protected static final int REQUEST_SETTINGS = 1;

    protected WheelView wheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        wheel = (WheelView)findViewById(R.id.wheel);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuSettings) {
            startActivityForResult(new Intent(this, SettingsActivity.class), REQUEST_SETTINGS);
            return true;
        }

        // 0, 1 and 2 are the standard, numbered and custom notations; any other item goes to the
        // superclass and leaves the wheel alone.
        if (id == R.id.menuStandard) wheel.notationType = 0;
        else if (id == R.id.menuNumbers) wheel.notationType = 1;
        else if (id == R.id.menuCustom) wheel.notationType = 2;
        else return super.onOptionsItemSelected(item);

        // Labels must be rebuilt before refresh, or the redraw would still show the old notation.
        wheel.updateStrings();
        wheel.refresh();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS && resultCode == RESULT_OK) {
            wheel.updateStrings();
            wheel.refresh();
        }
    }
}
