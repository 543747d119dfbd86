/*
 * Shows each string of the given list as one saket_row_history row; the adapter works on that list
 * itself, not on a copy.
 */
package saket.bjg.allinonecalculator.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import saket.bjg.allinonecalculator.R;

// One row a record
public class SAKET_HistoryAdapter extends ArrayAdapter<String> {

    public SAKET_HistoryAdapter(Context context, ArrayList<String> list) {
        super(context, R.layout.saket_row_history, list);
    }
}
