/*
 * Converts a number typed on an on-screen keypad between two units of one category (area, length,
 * weight or temperature), picked by SAKET_UnitActivity.click_pos. Each keypad press rewrites e1,
 * and the TextWatcher on e1 parses that text and passes it to the matching evaluate method. That
 * method converts through one base unit using the SAKET_ConvertingUnits helpers, and the result is
 * written into e2. Two drop-down lists set the source and target unit indexes item1 and item2, and
 * each pick re-triggers the watcher. Back first closes an open drop-down, and shows a loaded
 * interstitial ad before acting.
 */
package saket.bjg.allinonecalculator;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import saket.bjg.allinonecalculator.adapter.SAKET_ConvertAdapter;
import saket.bjg.allinonecalculator.processes.SAKET_ConvertingUnits;

public class SAKET_CalUnitActivity extends Activity {

    LinearLayout lay_header, bot_lay;
    EditText e1, e2;
    /**
     * Mirror item1 and item2 as public statics; they are set at startup and on every list pick.
     */
    public static int selected1, selected2;
    ListView list1, list2;
    Button num0, num1, num2, num3, num4, num5, num6, num7, num8, num9, clear, dot;
    TextView txt_val1, txt_val2, title;
    RelativeLayout lay_val1, lay_val2, drop_lay, backSpace;
    ImageView back, clear_img, value1_arrow, value2_arrow;

    SAKET_ConvertAdapter adapter1, adapter2;

    /**
     * Unit names for the current category; list positions, item1 and item2 all index this array,
     * and the evaluate methods use the same positions.
     */
    String values[];
    /**
     * count1 is 1 while e1 holds a decimal point and 0 otherwise, so the dot key can add only one
     * point.
     */
    int item1, item2, count1 = 0;

    SAKET_ConvertingUnits.Area ca0;
    SAKET_ConvertingUnits.Length ca1;
    SAKET_ConvertingUnits.Weight ca2;
    SAKET_ConvertingUnits.Temperature ca3;

    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_cal_unit);
        // Must run in onCreate because onBackPressed reads interstitialAd without a null check.
        loadInterstitial();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Default target unit; the default source item1 depends on the category and is chosen in
        // the switch below.
        item2 = 1;
        ca0 = new SAKET_ConvertingUnits.Area();
        ca1 = new SAKET_ConvertingUnits.Length();
        ca2 = new SAKET_ConvertingUnits.Weight();
        ca3 = new SAKET_ConvertingUnits.Temperature();

        // init must come before setclick and setLayout because both use the view fields that init
        // assigns.
        init();
        setclick();

        // Only click_pos 0 to 3 assign values, and values is indexed right after this switch.
        switch (SAKET_UnitActivity.click_pos){
            case 0:
                title.setText("Area "+title.getText().toString());
                values = getResources().getStringArray(R.array.area);
                // Index 2 is square meters, the area base unit, so the default converts from
                // square meters.
                item1 = 2;
                break;
            case 1:
                title.setText("Length "+title.getText().toString());
                values = getResources().getStringArray(R.array.length);
                item1 = 3;
                break;
            case 2:
                title.setText("Weight "+title.getText().toString());
                values = getResources().getStringArray(R.array.weight);
                // Index 4 is kilograms, the weight base unit.
                item1 = 4;
                break;
            case 3:
                title.setText("Temperature "+title.getText().toString());
                values = getResources().getStringArray(R.array.temperature);
                item1 = 2;
                break;
        }

        // The item1 and item2 defaults must be valid indexes into the category's string array.
        txt_val1.setText(values[item1]);
        txt_val2.setText(values[item2]);
        selected1 = item1;
        selected2 = item2;


        e1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String text1 = s.toString();
                // Empty text and text starting with a point show "0.0" and skip parsing. A lone
                // "." would not parse. A trailing point such as "5." is accepted by
                // Double.parseDouble.
                if(text1.equals("") || text1.startsWith(".")) {

                    e2.setText("0.0");

                } else {

                    // Leading zeros are harmless: "007" parses to 7.0.
                    double val1 = Double.parseDouble(e1.getText().toString());
                    double val2 = 0.0;

                    // click_pos is read again on each change, but it is only set outside this
                    // activity, so the category stays fixed here.
                    if (SAKET_UnitActivity.click_pos == 0)
                        val2 = evaluateArea(item1, item2, val1);

                    if (SAKET_UnitActivity.click_pos == 1)
                        val2 = evaluateLength(item1, item2, val1);

                    if (SAKET_UnitActivity.click_pos == 2)
                        val2 = evaluateWeight(item1, item2, val1);

                    if (SAKET_UnitActivity.click_pos == 3)
                        val2 = evaluateTemperature(item1, item2, val1);

                    // String.valueOf uses Double.toString, so very large or very small results
                    // appear in E notation, for example 1.0E7.
                    e2.setText(String.valueOf(val2));
                }

            }
        });



        // Called after the watcher is attached so it fires once and fills e2 with "0.0" at
        // startup.
        e1.setText("");

        setLayout();

        // Both adapters share the same values array.
        adapter1 = new SAKET_ConvertAdapter(this, values, true);
        adapter2 = new SAKET_ConvertAdapter(this, values, false);
        list1.setAdapter(adapter1);
        list2.setAdapter(adapter2);


        // The system keyboard and cursor are turned off so the keypad buttons are the only way to
        // enter input.
        e1.setFocusableInTouchMode(false);
        e2.setFocusableInTouchMode(false);
        e1.setCursorVisible(false);
        e2.setCursorVisible(false);

    }

    void setLayout(){

        // Every size here goes through SAKET_Utils.w or SAKET_Utils.h, keeping the layout in
        // proportion with the screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SAKET_Utils.w(55),SAKET_Utils.w(55));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(SAKET_Utils.width,SAKET_Utils.w(1000));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bot_lay.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(SAKET_Utils.w(85),SAKET_Utils.w(85));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        clear_img.setLayoutParams(params);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(SAKET_Utils.w(690),SAKET_Utils.w(117));
        param.setMargins(0,SAKET_Utils.w(45),0,0);
        // One LayoutParams object is shared by both value rows, so any change to param affects
        // both.
        lay_val1.setLayoutParams(param);
        lay_val2.setLayoutParams(param);

        params = new RelativeLayout.LayoutParams(SAKET_Utils.w(50),SAKET_Utils.w(50));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        value1_arrow.setLayoutParams(params);
        value2_arrow.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(SAKET_Utils.w(690),RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The list tops are offset (315 and 635 units) so each list opens under its own value row.
        params.setMargins(0,SAKET_Utils.w(315),0,0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        list1.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(SAKET_Utils.w(690),RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,SAKET_Utils.w(635),0,0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        list2.setLayoutParams(params);

        int i = SAKET_Utils.w(35);
        // The cast needs list1's background to be a GradientDrawable. The eight radii are x/y
        // pairs for the four corners, all set to w(35).
        GradientDrawable gd = (GradientDrawable) list1.getBackground().getCurrent();
        gd.setCornerRadii(new float[]{i,i,i,i,i,i,i,i});

        // The header width is scaled with w, but its height with h.
        LinearLayout.LayoutParams param2 =  new LinearLayout.LayoutParams(SAKET_Utils.w(1080), SAKET_Utils.h(160));
        lay_header.setLayoutParams(param2);

    }

    void init() {

        lay_header = findViewById(R.id.lay_header);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        clear_img = findViewById(R.id.clear_img);
        value1_arrow = findViewById(R.id.value1_arrow);
        value2_arrow = findViewById(R.id.value2_arrow);

        lay_val1 = findViewById(R.id.lay_val1);
        lay_val2 = findViewById(R.id.lay_val2);
        bot_lay = findViewById(R.id.bot_lay);
        drop_lay = findViewById(R.id.drop_lay);
        list1 = findViewById(R.id.list1);
        list2 = findViewById(R.id.list2);

        txt_val1 = findViewById(R.id.txt_val1);
        txt_val2 = findViewById(R.id.txt_val2);

        e1 = findViewById(R.id.item1);
        e2 = findViewById(R.id.item2);

        num0 = findViewById(R.id.num0);
        num1 = findViewById(R.id.num1);
        num2 = findViewById(R.id.num2);
        num3 = findViewById(R.id.num3);
        num4 = findViewById(R.id.num4);
        num5 = findViewById(R.id.num5);
        num6 = findViewById(R.id.num6);
        num7 = findViewById(R.id.num7);
        num8 = findViewById(R.id.num8);
        num9 = findViewById(R.id.num9);
        clear = findViewById(R.id.clear);
        backSpace = findViewById(R.id.backSpace);
        dot = findViewById(R.id.dot);

    }

    void setclick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lay_val1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening a list swaps the arrow icon and shows the overlay drop_lay, whose click
                // handler closes both lists again.
                value1_arrow.setImageResource(R.drawable.arrow_open_press_unpress);
                drop_lay.setVisibility(View.VISIBLE);
                list1.setVisibility(View.VISIBLE);
            }
        });

        lay_val2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                value2_arrow.setImageResource(R.drawable.arrow_open_press_unpress);
                drop_lay.setVisibility(View.VISIBLE);
                list2.setVisibility(View.VISIBLE);
            }
        });

        // Each digit button appends its digit to e1, which re-runs the conversion.
        click(num0, "0");
        click(num1, "1");
        click(num2, "2");
        click(num3, "3");
        click(num4, "4");
        click(num5, "5");
        click(num6, "6");
        click(num7, "7");
        click(num8, "8");
        click(num9, "9");

        dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count1 == 0) {
                    // The point is appended even to empty text, and ".", which starts with a
                    // point, shows as 0.0.
                    e1.setText(e1.getText() + ".");
                    count1 = count1 + 1;
                }
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                e1.setText("");
                e2.setText("");
                // Resetting count1 lets a point be typed again after clearing.
                count1 = 0;
            }
        });

        backSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards substring against empty text, where length - 1 would be -1.
                if(e1.length() !=0) {
                    String s = e1.getText().toString();
                    // Removing the point re-enables the dot key.
                    if(s.endsWith(".")){
                        count1 = 0;
                    }
                    s = s.substring(0, s.length() - 1);
                    e1.setText(s);
                }
            }
        });

        clear_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear icon acts as a second backspace.
                backSpace.performClick();
            }
        });

        drop_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing restores both arrows and hides both lists, whichever one was open.
                value1_arrow.setImageResource(R.drawable.arrow_press_unpress);
                value2_arrow.setImageResource(R.drawable.arrow_press_unpress);

                drop_lay.setVisibility(View.GONE);
                list1.setVisibility(View.GONE);
                list2.setVisibility(View.GONE);

            }
        });

        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // item1 changes before e1 is reset below, so the watcher converts using the new
                // source unit.
                item1 = position;
                txt_val1.setText(values[position]);
                // Setting e1 to its own text fires afterTextChanged, which recomputes e2 for the
                // new unit without changing the input.
                e1.setText(e1.getText().toString());
                drop_lay.performClick();

                selected1 = position;
                adapter1.notifyDataSetChanged();
            }
        });

        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                item2 = position;
                txt_val2.setText(values[position]);
                // Same refresh as for list1, now with the new target item2.
                e1.setText(e1.getText().toString());
                drop_lay.performClick();

                selected2 = position;
                adapter2.notifyDataSetChanged();
            }
        });

    }

    /**
     * The shared digit handler; s is final so the anonymous listener can capture it.
     */
    void click(View view, final String s){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                e1.setText(e1.getText()+s);
            }
        });
    }

    // Converts through square meters (index 2)
    public double evaluateArea(int from, int to, double e1) {

        if(from == to)
            return e1;
        double res = 0.0;

        switch (from){

            case 0:
                res = ca0.sqMilliToMeter(e1);
                break;
            case 1:
                res = ca0.sqCentiToMeter(e1);
                break;
            case 2:
                res = e1;
                break;
            case 3:
                res = ca0.sqKiloToMeter(e1);
                break;
            case 4:
                res = ca0.AcreToMeter(e1);
                break;
            case 5:
                res = ca0.HectareToMeter(e1);
                break;

        }

        switch (to){

            case 0:
                res = ca0.sqMeterToMilli(res);
                break;
            case 1:
                res = ca0.sqMeterToCenti(res);
                break;
            case 3:
                res = ca0.sqMeterToKilo(res);
                break;
            case 4:
                res = ca0.sqMeterToAcre(res);
                break;
            case 5:
                res = ca0.sqMeterToHectare(res);
                break;
        }

        return res;
    }

    // Converts through meters (index 3)
    public double evaluateLength(int from, int to, double e1) {

        if(from == to)
            return e1;
        double res = 0.0;

        switch (from){
            case 0:
                res = ca1.NanoToMeter(e1);
                break;
            case 1:
                res = ca1.MilliToMeter(e1);
                break;
            case 2:
                res = ca1.CentiToMeter(e1);
                break;
            case 3:
                res = e1;
                break;
            case 4:
                res = ca1.KiloToMeter(e1);
                break;
            case 5:
                res = ca1.InchToMeter(e1);
                break;
            case 6:
                res = ca1.FootToMeter(e1);
                break;
            case 7:
                res = ca1.YardToMeter(e1);
                break;
            case 8:
                res = ca1.MileToMeter(e1);
                break;
        }

        switch (to){

            case 0:
                res = ca1.MeterToNano(res);
                break;
            case 1:
                res = ca1.MeterToMilli(res);
                break;
            case 2:
                res = ca1.MeterToCenti(res);
                break;
            case 4:
                res = ca1.MeterToKilo(res);
                break;
            case 5:
                res = ca1.MeterToInch(res);
                break;
            case 6:
                res = ca1.MeterToFoot(res);
                break;
            case 7:
                res = ca1.MeterToYard(res);
                break;
            case 8:
                res = ca1.MeterToMile(res);
                break;
        }

        return res;
    }

    // Converts through kilograms (index 4)
    public double evaluateWeight(int from, int to, double e1) {

        if(from == to)
            return e1;
        double res = 0.0;

        switch (from){

            case 0:
                res = ca2.MilliToKilo(e1);
                break;
            case 1:
                res = ca2.CentiToKilo(e1);
                break;
            case 2:
                res = ca2.DeciToKilo(e1);
                break;
            case 3:
                res = ca2.GramToKilo(e1);
                break;
            case 4:
                res = e1;
                break;
            case 5:
                res = ca2.MetricTonnesToKilo(e1);
                break;
            case 6:
                res = ca2.PoundsToKilo(e1);
                break;
            case 7:
                res = ca2.OuncesToKilo(e1);
                break;
        }

        switch (to){

            case 0:
                res = ca2.KiloToMilli(res);
                break;
            case 1:
                res = ca2.KiloToCenti(res);
                break;
            case 2:
                res = ca2.KiloToDeci(res);
                break;
            case 3:
                res = ca2.KiloToGram(res);
                break;
            case 5:
                res = ca2.KiloToMetricTonnes(res);
                break;
            case 6:
                res = ca2.KiloToPounds(res);
                break;
            case 7:
                res = ca2.KiloToOunces(res);
                break;
        }

        return res;
    }

    // Converts through kelvin (index 2)
    public double evaluateTemperature(int from, int to, double e1) {

        if(from == to)
            return e1;
        double res = 0.0;

        switch (from){

            case 0:
                res = ca3.CelsiusToKelvin(e1);
                break;
            case 1:
                res = ca3.FahrenheitToKelvin(e1);
                break;
            case 2:
                res = e1;
                break;
        }

        switch (to){

            case 0:
                res = ca3.KelvinToCelsius(res);
                break;
            case 1:
                res = ca3.KelvinToFahrenheit(res);
                break;
        }

        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive sticky mode exists only from API 19. It is set again on each resume so the
        // status and navigation bars stay hidden after returning to this screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onBackPressed() {
        // When an ad has loaded, the back action waits until the ad closes. The ad shows even when
        // back would only close an open drop-down.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // After the ad closes, back still closes an open drop-down first instead of
                    // leaving the activity.
                    if (drop_lay.getVisibility() == View.VISIBLE)
                        drop_lay.performClick();
                    else
                        SAKET_CalUnitActivity.super.onBackPressed();
                }
            });
            interstitialAd.show();
        } else {
            // With no loaded ad, back closes the drop-down when it is open and finishes the
            // activity otherwise.
            if (drop_lay.getVisibility() == View.VISIBLE)
                drop_lay.performClick();
            else
                super.onBackPressed();
        }
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.calculator_calunitback_intertial));
        // An ad is only requested when Splash.isFromPlayStore is set. Otherwise isLoaded stays
        // false, and back never shows an ad.
        if (Splash.isFromPlayStore) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }
}
