package cn.dorredor.lawyer.util2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a price input to a plain amount: at most the given number of decimals, a leading "." read
 * as "0.", and no leading zeros before other digits ("05" becomes "5").
 */
public class PriceTextWatcher implements TextWatcher {

    private final EditText input;
    private final int decimals;

    public PriceTextWatcher(EditText input, int decimals) {
        this.input = input;
        this.decimals = decimals;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String fixed = text;
        if (fixed.startsWith(".")) {
            fixed = "0" + fixed;
        }
        while (fixed.length() > 1 && fixed.charAt(0) == '0' && fixed.charAt(1) != '.') {
            fixed = fixed.substring(1);
        }
        int dot = fixed.indexOf('.');
        if (dot >= 0 && fixed.length() - dot - 1 > decimals) {
            fixed = fixed.substring(0, decimals > 0 ? dot + 1 + decimals : dot);
        }
        if (!fixed.equals(text)) {
            // Replacing the text calls this watcher again, which then finds nothing to change.
            s.replace(0, s.length(), fixed);
            input.setSelection(Math.min(fixed.length(), input.length()));
        }
    }
}
