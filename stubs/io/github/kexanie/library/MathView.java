// Stand-in for MathView, the MathJax renderer: it keeps the TeX and shows it as plain text.
package io.github.kexanie.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MathView extends WebView {
    String text = "";
    String config = "";

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        this.text = text;
        loadData(text, "text/plain", "UTF-8");
    }

    public String getText() {
        return text;
    }

    public void config(String config) {
        this.config = config;
    }
}
