/*
 * Robolectric tests of the unit converter. open() starts the category list, taps one category and
 * starts SAKET_CalUnitActivity from the intent that tap queued. The tests press keypad views and
 * pick units from the two drop-down lists, checking the typed value in e1 and the converted value
 * in e2. They also call the evaluate methods directly with unit indices, and check the back button
 * with and without the interstitial.
 */
package saket.bjg.allinonecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import saket.bjg.allinonecalculator.adapter.SAKET_ConvertAdapter;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    // Splash -> unit converter -> the category at position
    static SAKET_CalUnitActivity open(int position) {
        // Splash.isFromPlayStore is static and outlives each test, so every path sets it to the
        // value it needs.
        Splash.isFromPlayStore = false;
        SAKET_UnitActivity units = Robolectric.buildActivity(SAKET_UnitActivity.class).setup().get();
        // The position picks the category: the checks below give 0 Area, 1 Length, 2 Weight and 3
        // Temperature.
        units.list.performItemClick(null, position, position);
        return Robolectric.buildActivity(SAKET_CalUnitActivity.class, shadowOf(units).getNextStartedActivity()).setup().get();
    }

    static void press(View... keys) {
        for (View key : keys) {
            key.performClick();
        }
    }

    @Test
    public void convertsLengthsFromTheKeypadAndTheUnitLists() {
        SAKET_CalUnitActivity unit = open(1);
        assertEquals("Length Converter", unit.title.getText().toString());
        assertEquals("Meter", unit.txt_val1.getText().toString());
        assertEquals("Millimeter", unit.txt_val2.getText().toString());

        // The second dot must be ignored, and 12.5 m shows as 12500.0 mm.
        press(unit.num1, unit.num2, unit.dot, unit.num5, unit.dot);
        assertEquals("12.5", unit.e1.getText().toString());
        assertEquals("12500.0", unit.e2.getText().toString());

        // Length rows run nano, milli, centi, meter, kilo, inch, foot, yard, mile, so row 3 is the
        // marked Meter.
        assertEquals(SAKET_ConvertAdapter.MARK, ((ColorDrawable) unit.adapter1.getView(3, null, unit.list1).getBackground()).getColor());
        unit.lay_val1.performClick();
        assertEquals(View.VISIBLE, unit.list1.getVisibility());
        // Choosing Foot keeps e1 and recomputes e2: 12.5 ft = 3.81 m = 3810 mm. The marked row
        // moves to 6.
        unit.list1.performItemClick(null, 6, 6);
        assertEquals("Foot", unit.txt_val1.getText().toString());
        assertEquals(View.GONE, unit.list1.getVisibility());
        assertEquals(SAKET_ConvertAdapter.MARK, ((ColorDrawable) unit.adapter1.getView(6, null, unit.list1).getBackground()).getColor());
        assertEquals(3810.0, Double.parseDouble(unit.e2.getText().toString()), 1e-9);

        unit.lay_val2.performClick();
        unit.list2.performItemClick(null, 8, 8);
        assertEquals("Mile", unit.txt_val2.getText().toString());
        assertEquals(12.5 * 0.3048 / 1609.344, Double.parseDouble(unit.e2.getText().toString()), 1e-12);

        // With a list open, the first back press is expected to close the drop-down, and only the
        // second finishes the activity.
        unit.lay_val1.performClick();
        unit.onBackPressed();
        assertEquals(View.GONE, unit.drop_lay.getVisibility());
        assertFalse(unit.isFinishing());
        unit.onBackPressed();
        assertTrue(unit.isFinishing());
    }

    @Test
    public void keypadDotBackspaceAndClearRules() {
        SAKET_CalUnitActivity unit = open(1);
        // After backspace removes the dot, a dot can be typed again.
        press(unit.num1, unit.dot, unit.backSpace, unit.dot, unit.num5);
        assertEquals("1.5", unit.e1.getText().toString());
        // Three clear_img presses remove "1.5" one character at a time. An empty input is expected
        // to convert to "0.0", while clear empties both fields.
        press(unit.clear_img, unit.clear_img, unit.clear_img);
        assertEquals("", unit.e1.getText().toString());
        assertEquals("0.0", unit.e2.getText().toString());
        press(unit.num7, unit.clear);
        assertEquals("", unit.e1.getText().toString());
        assertEquals("", unit.e2.getText().toString());
    }

    @Test
    public void eachCategoryConvertsThroughItsBaseUnit() {
        SAKET_CalUnitActivity unit = open(0);
        assertEquals("Area Converter", unit.title.getText().toString());
        assertEquals("Square Meter", unit.txt_val1.getText().toString());
        // The arguments are from-index, to-index and value. Area index 4 is acre, to square meters
        // and to hectares here, and equal indices return the value unchanged.
        assertEquals(4046.8564224, unit.evaluateArea(4, 2, 1), 1e-9);
        assertEquals(0.40468564224, unit.evaluateArea(4, 5, 1), 1e-12);
        assertEquals(2.5, unit.evaluateArea(3, 3, 2.5), 0);
        // 1e12 nanometers is 1000 m, which is 1 km, and 1 yard is 36 inches.
        assertEquals(1, unit.evaluateLength(0, 4, 1e12), 1e-12);
        assertEquals(36, unit.evaluateLength(7, 5, 1), 1e-9);
        // Weight rows run milli, centi, deci, gram, kilo, tonne, pound, ounce. So 16 ounces is 1
        // pound, and 1 tonne is 1e6 grams.
        assertEquals(0.45359237, unit.evaluateWeight(6, 4, 1), 1e-12);
        assertEquals(1, unit.evaluateWeight(7, 6, 16), 1e-12);
        assertEquals(1e6, unit.evaluateWeight(5, 3, 1), 1e-6);
        // Temperature rows run Celsius, Fahrenheit, Kelvin. 100 °C is 212 °F, -40 is equal on both
        // scales, and 0 K is -273.15 °C.
        assertEquals(212, unit.evaluateTemperature(0, 1, 100), 1e-9);
        assertEquals(-40, unit.evaluateTemperature(1, 0, -40), 1e-9);
        assertEquals(-273.15, unit.evaluateTemperature(2, 0, 0), 1e-9);
        assertEquals("Kilogram", open(2).txt_val1.getText().toString());
        assertEquals("Kelvin", open(3).txt_val1.getText().toString());
    }

    @Test
    public void backShowsTheInterstitialFirstWhenGooglePlayInstalledTheApp() {
        Splash.isFromPlayStore = true;
        // The activity is built without an intent. With the flag true, an interstitial is expected
        // to load. Back shows the ad, which clears isLoaded, and then finishes the activity.
        SAKET_CalUnitActivity unit = Robolectric.buildActivity(SAKET_CalUnitActivity.class).setup().get();
        assertTrue(unit.interstitialAd.isLoaded());
        unit.onBackPressed();
        assertFalse(unit.interstitialAd.isLoaded());
        assertTrue(unit.isFinishing());
    }
}
