/*
 * Shows the saved history of one calculator, chosen by the "calcName" intent extra, with the last
 * entry returned by the helper at the top, and lets the user clear it. onCreate loads the entries
 * once from SAKET_DBHelper and hands either them or a one-line placeholder list to
 * SAKET_HistoryAdapter. The delete button clears the records in memory and in the helper, then
 * switches to the placeholder. Tapping a real entry shows its full text in a toast.
 */
package saket.bjg.allinonecalculator;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import saket.bjg.allinonecalculator.adapter.SAKET_HistoryAdapter;
import saket.bjg.allinonecalculator.processes.SAKET_DBHelper;

public class SAKET_History extends Activity {
    ListView lv;
    /**
     * These fields are static, so they point at the views of the most recently created instance.
     */
    public static ImageView deleteHistory, back;
    SAKET_HistoryAdapter adapter;
    SAKET_DBHelper dbHelper;
    ArrayList<String> list;
    String calcName = "";
    TextView title, tv_delete;
    RelativeLayout lay_delete;
    LinearLayout lay_history_list;
    /**
     * Placeholder content, shown through the same adapter class whenever there is no history.
     */
    ArrayList<String> EmptyList = new ArrayList<>();

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_history);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        lv = findViewById(R.id.listView);
        deleteHistory = findViewById(R.id.deleteHistory);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        lay_delete = findViewById(R.id.lay_delete);
        tv_delete = findViewById(R.id.tv_delete);
        lay_history_list = findViewById(R.id.lay_history_list);
        dbHelper = new SAKET_DBHelper(this);
        // The same calcName is used both to read and to delete, so this screen only clears the
        // records of its own calculator.
        calcName = getIntent().getStringExtra("calcName");
        list = dbHelper.showHistory(calcName);

        // Reversed in place so that the last item returned by showHistory is shown first.
        Collections.reverse(list);
        // Clearing before adding keeps the placeholder at exactly one row.
        EmptyList.clear();
        EmptyList.add("There is no history yet");


        if (!list.isEmpty()) {
            adapter = new SAKET_HistoryAdapter(SAKET_History.this, list);
        } else {
            adapter = new SAKET_HistoryAdapter(SAKET_History.this, EmptyList);
        }
        lv.setAdapter(adapter);

        deleteHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing list matters for the item-click check below, so taps on the placeholder
                // row then do nothing.
                list.clear();
                dbHelper.deleteRecords(calcName);
                adapter = new SAKET_HistoryAdapter(SAKET_History.this, EmptyList);
                lv.setAdapter(adapter);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs after every findViewById call, because setLayout changes those views.
        setLayout();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches list only while list itself backs the adapter. When the
                // placeholder is shown, list is empty, so no toast appears.
                if (!list.isEmpty()) {
                    Toast.makeText(SAKET_History.this, "" + list.get(position), Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    void setLayout() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(SAKET_Utils.w(60), SAKET_Utils.w(60));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(SAKET_Utils.w(163), SAKET_Utils.w(163));
        lp.setMargins(0, 0, 0, SAKET_Utils.w(55));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        deleteHistory.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(SAKET_Utils.w(1080), SAKET_Utils.h(136));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lay_delete.setLayoutParams(lp);

        tv_delete.setPadding(0, 0, 0, SAKET_Utils.h(5));
        lay_history_list.setPadding(0, 0, 0, SAKET_Utils.h(140));
    }



    @Override
    protected void onResume() {
        super.onResume();
        // On API 19 and later, sticky immersive mode also hides the navigation bar and is applied
        // again on every resume. Older versions rely only on FLAG_FULLSCREEN set in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
