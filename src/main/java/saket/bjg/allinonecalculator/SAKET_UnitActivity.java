/*
 * Lists four unit categories and, on a tap, opens SAKET_CalUnitActivity. The choice is passed
 * through the static click_pos rather than the Intent.
 */
package saket.bjg.allinonecalculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class SAKET_UnitActivity extends Activity {
    // 0 area, 1 length, 2 weight, 3 temperature: read by SAKET_CalUnitActivity
    public static int click_pos;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_unit);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        list = findViewById(R.id.list);
        // The order of these names fixes the click_pos values; it must match the mapping noted on
        // click_pos.
        list.setAdapter(new ArrayAdapter<>(this, R.layout.saket_row_unit, new String[]{"Area", "Length", "Weight", "Temperature"}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before startActivity so that the new screen reads this tap's position, not
                // an older one.
                click_pos = position;
                startActivity(new Intent(SAKET_UnitActivity.this, SAKET_CalUnitActivity.class));
            }
        });
    }
}
