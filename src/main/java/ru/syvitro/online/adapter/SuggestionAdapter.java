/*
 * Binds search suggestion cursor rows to a single text view in the item_suggestion layout. A row
 * that has the SUGGEST_COLUMN_TEXT_1 column gets the history icon. Otherwise, a row with a
 * "textLoad" column gets the search icon. Rows with neither column are left untouched.
 */
package ru.syvitro.online.adapter;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import ru.syvitro.online.R;
import ru.syvitro.online.constants.IXMusicConstants;

public class SuggestionAdapter extends CursorAdapter implements IXMusicConstants {


    /**
     * Passes autoRequery as false, so the adapter does not requery the cursor by itself when its
     * content changes.
     */
    @SuppressWarnings("SameParameterValue")
    public SuggestionAdapter(Context context, Cursor cursor) {
        super(context, cursor, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_suggestion, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView tvSubText = view.findViewById(R.id.tv_name_options);
        // getColumnIndex returns -1 when the column is missing, which is how the two row kinds are
        // told apart.
        int id = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
        if (id >= 0) {
            try { // set icon
                tvSubText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_history_icon, 0, 0, 0);
            } catch (Exception ignore) {

            }
            try { // set title
                // Icon and text are set in separate try blocks, so a failure in one still lets the
                // other apply.
                tvSubText.setText(cursor.getString(id));
            } catch (Exception ignore) {

            }
        } else {
            // Checked only when the history column is absent, so a cursor that has both columns is
            // always shown as history.
            id = cursor.getColumnIndex("textLoad");
            if (id >= 0) {
                try { // set icon
                    tvSubText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_white_24dp, 0, 0, 0);
                } catch (Exception ignore) {

                }
                try { // set title
                    tvSubText.setText(cursor.getString(id));
                } catch (Exception ignore) {

                }
            }
        }
    }


}
