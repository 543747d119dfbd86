/*
 * Adapter for a unit-name list. It highlights the row whose position equals
 * SAKET_CalUnitActivity.selected1 for the "from" list, or selected2 otherwise. The selection is
 * read each time a row is drawn, so a change shows only once the rows are rebuilt.
 */
package saket.bjg.allinonecalculator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import saket.bjg.allinonecalculator.R;
import saket.bjg.allinonecalculator.SAKET_CalUnitActivity;

// One row a unit name; the selected unit of its list is marked
public class SAKET_ConvertAdapter extends ArrayAdapter<String> {
    public static final int MARK = 0xFFDDDDDD;
    boolean from;

    public SAKET_ConvertAdapter(Context context, String[] values, boolean from) {
        super(context, R.layout.saket_row_unit, values);
        this.from = from;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        int selected = from ? SAKET_CalUnitActivity.selected1 : SAKET_CalUnitActivity.selected2;
        // Transparent is set explicitly because a recycled convertView may still carry MARK from
        // another position.
        view.setBackgroundColor(position == selected ? MARK : Color.TRANSPARENT);
        return view;
    }
}
