// Stand-in for com.rilixtech.widget.countrycodepicker.CountryCodePicker (the "Country Code Picker"
// view library, not served by any registry): a spinner over a short built-in list of countries
// and their calling codes. It starts on the device locale's country when listed, else the first.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends Spinner {

    /** ISO name code, English name, calling code. */
    private static final String[][] COUNTRIES = {
            {"IN", "India", "91"},
            {"US", "United States", "1"},
            {"GB", "United Kingdom", "44"},
            {"CA", "Canada", "1"},
            {"AU", "Australia", "61"},
            {"AE", "United Arab Emirates", "971"},
            {"SG", "Singapore", "65"},
            {"DE", "Germany", "49"},
            {"FR", "France", "33"},
            {"JP", "Japan", "81"},
            {"CN", "China", "86"},
            {"BR", "Brazil", "55"},
            {"ZA", "South Africa", "27"},
    };

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        List<String> labels = new ArrayList<>();
        for (String[] country : COUNTRIES) {
            labels.add(country[0] + " +" + country[2] + " " + country[1]);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        setSelection(indexOf(Locale.getDefault().getCountry()));
    }

    private static int indexOf(String nameCode) {
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i][0].equalsIgnoreCase(nameCode)) {
                return i;
            }
        }
        return 0;
    }

    /** The selected calling code with "+", e.g. "+91". */
    public String getSelectedCountryCodeWithPlus() {
        int position = getSelectedItemPosition();
        return "+" + COUNTRIES[position < 0 ? 0 : position][2];
    }
}
