/*
 * Shows a captured image for cropping and rotating, sends the cropped bitmap to
 * MathActivity.MathTask when done is tapped, and shows a LaTeX string next to its computed value.
 * If an interstitial ad is loaded, the task starts only after the ad closes. The static print
 * method takes recognized text: it renders the LaTeX in mathview, slides the result panel in,
 * rewrites the LaTeX into a plain expression, balances parentheses and passes it to calculate.
 * Because print and calculate are static, they reach the screen through static view fields filled
 * by init and through mActivity, so onCreate must have run first. The user can correct the
 * expression in edit_equation and run calculate again, and close, back or a tap on result_lay
 * hides the result.
 */
package saket.bjg.allinonecalculator;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.mathpix.snip.MathActivity;
import com.udojava.evalex.Expression;

import io.github.kexanie.library.MathView;

import java.math.BigDecimal;

import saket.bjg.allinonecalculator.cropper.SAKET_CropImageView;
import saket.bjg.allinonecalculator.processes.SAKET_ExtendedDoubleEvaluator;

public class SAKET_CamCalActivity extends Activity {

    ImageView done, rotate, back;
    SAKET_CropImageView cropimageview;
    /**
     * Static so that the static print and calculate can reach them; each creation of this activity
     * points them at its own views.
     */
    static LinearLayout center_lay, result_lay;
    static TextView title;
    /**
     * Used by print to reset window flags; it holds the instance whose onCreate ran last.
     */
    static Activity mActivity;
    ImageView close;
    RelativeLayout edit_lay, lay_header, answer_lay;
    static MathView mathview, mathview_result;
    static EditText edit_equation;
    static TextView txt_edit_here, txt_result;
    static Animation move_up, move_in;
    ImageView edit_done;
    /**
     * Created in loadInterstitial; it is loaded only when Splash.isFromPlayStore is true,
     * otherwise isLoaded stays false and done skips the ad.
     */
    InterstitialAd interstitialAd;
    View view1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_cam_cal);
        loadInterstitial();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        mActivity = this;
        init();
        setclick();
        setLayout();
        // On devices whose manufacturer string is exactly samsung, the crop image is turned 90
        // degrees one second after creation by simulating a tap on rotate.
        if (Build.MANUFACTURER.equals("samsung")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rotate.performClick();
                }
            }, 1000);
        }

    }

    void setLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SAKET_Utils.w(55), SAKET_Utils.w(55));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(SAKET_Utils.w(77), SAKET_Utils.w(77));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        done.setLayoutParams(layoutParams);

        // rotate reuses done's params object, so both become the same 77-unit centered square, and
        // a later change to that object affects both.
        rotate.setLayoutParams(layoutParams);


        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(SAKET_Utils.w(965), LinearLayout.LayoutParams.WRAP_CONTENT);
        center_lay.setLayoutParams(layoutParams1);

        layoutParams = new RelativeLayout.LayoutParams(SAKET_Utils.w(352), SAKET_Utils.w(106));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        close.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(SAKET_Utils.w(352), SAKET_Utils.w(106));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        edit_done.setLayoutParams(layoutParams);

        layoutParams1 = new LinearLayout.LayoutParams(SAKET_Utils.w(1080), SAKET_Utils.h(160));
        lay_header.setLayoutParams(layoutParams1);

        int cor = SAKET_Utils.w(25);
        // The cast assumes each background's current drawable is a GradientDrawable, and any other
        // type throws ClassCastException; the eight values are x and y radii for the four corners,
        // all equal.
        GradientDrawable shape = (GradientDrawable) center_lay.getBackground().getCurrent();
        shape.setCornerRadii(new float[]{cor, cor, cor, cor, cor, cor, cor, cor});
        shape = (GradientDrawable) edit_lay.getBackground().getCurrent();
        shape.setCornerRadii(new float[]{cor, cor, cor, cor, cor, cor, cor, cor});
        shape = (GradientDrawable) answer_lay.getBackground().getCurrent();
        shape.setCornerRadii(new float[]{cor, cor, cor, cor, cor, cor, cor, cor});

        // Replaces the width-965 params set above, so center_lay ends up with these values.
        layoutParams1 = new LinearLayout.LayoutParams(SAKET_Utils.w(888), SAKET_Utils.h(957));
        center_lay.setLayoutParams(layoutParams1);

        layoutParams1 = new LinearLayout.LayoutParams(SAKET_Utils.w(795), SAKET_Utils.h(221));
        layoutParams1.setMargins(SAKET_Utils.w(45), SAKET_Utils.h(15), SAKET_Utils.w(45), SAKET_Utils.h(30));
        edit_lay.setLayoutParams(layoutParams1);

        layoutParams1 = new LinearLayout.LayoutParams(SAKET_Utils.w(795), SAKET_Utils.h(221));
        layoutParams1.setMargins(SAKET_Utils.w(40), SAKET_Utils.h(30), SAKET_Utils.w(40), SAKET_Utils.h(30));
        answer_lay.setLayoutParams(layoutParams1);
        mathview.setPadding(SAKET_Utils.w(65), SAKET_Utils.h(65), SAKET_Utils.w(65), SAKET_Utils.h(30));
        mathview_result.setPadding(SAKET_Utils.w(20), 0, SAKET_Utils.w(20), SAKET_Utils.h(40));

        txt_edit_here.setPadding(SAKET_Utils.w(40), SAKET_Utils.h(10), 0, 0);
        txt_result.setPadding(SAKET_Utils.w(45), SAKET_Utils.h(10), 0, 0);
        edit_equation.setPadding(SAKET_Utils.w(30), SAKET_Utils.h(20), 0, 0);

        // view1 is a 2-unit-high bar pinned to the bottom of its parent with a bottom margin.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(SAKET_Utils.w(795), SAKET_Utils.h(2));
        rlp.setMargins(0, 0, 0, SAKET_Utils.h(30));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view1.setLayoutParams(rlp);

    }

    void init() {
        result_lay = findViewById(R.id.result_lay);
        center_lay = findViewById(R.id.center_lay);
        edit_lay = findViewById(R.id.edit_lay);
        answer_lay = findViewById(R.id.answer_lay);
        lay_header = findViewById(R.id.lay_header);

        cropimageview = findViewById(R.id.cropimageview);

        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        rotate = findViewById(R.id.rotate);
        close = findViewById(R.id.close);
        mathview = findViewById(R.id.mathview);
        mathview_result = findViewById(R.id.mathview_result);

        title = findViewById(R.id.title);
        txt_edit_here = findViewById(R.id.txt_edit_here);
        txt_result = findViewById(R.id.txt_result);
        edit_equation = findViewById(R.id.edit_equation);
        edit_done = findViewById(R.id.edit_done);
        view1 = findViewById(R.id.view1);

        String path = getIntent().getStringExtra("path");

        cropimageview.setImageUriAsync(Uri.parse("file:///" + path));

        move_in = AnimationUtils.loadAnimation(this, R.anim.move_in);
        move_up = AnimationUtils.loadAnimation(this, R.anim.move_up);
    }

    void setclick() {
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a loaded ad, the crop is read when the ad closes rather than at the tap;
                // either way the bitmap goes through SAKET_Utils.bitmapResize first.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            new MathActivity.MathTask(SAKET_CamCalActivity.this, SAKET_Utils.bitmapResize(cropimageview.getCroppedImage())).execute();
                        }
                    });
                    interstitialAd.show();
                } else {
                    new MathActivity.MathTask(SAKET_CamCalActivity.this, SAKET_Utils.bitmapResize(cropimageview.getCroppedImage())).execute();
                }

            }

        });

        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropimageview.rotateImage(90);
            }
        });

        // Turns on automatic line breaking for all three MathJax output renderers so long formulas
        // wrap inside the view; the same config is applied to the result view below.
        mathview.config("MathJax.Hub.Config({\n" +
                "  CommonHTML: { linebreaks: { automatic: true } },\n" +
                "  \"HTML-CSS\": { linebreaks: { automatic: true } },\n" +
                "         SVG: { linebreaks: { automatic: true } }\n" +
                "});");

        mathview_result.config("MathJax.Hub.Config({\n" +
                "  CommonHTML: { linebreaks: { automatic: true } },\n" +
                "  \"HTML-CSS\": { linebreaks: { automatic: true } },\n" +
                "         SVG: { linebreaks: { automatic: true } }\n" +
                "});");

        edit_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String equ = edit_equation.getText().toString();
                calculate(equ);
                HideKeyBoard();
                // calculate writes the same string back into edit_equation, which resets the
                // cursor, so the cursor is moved to the end afterwards; equ's length matches the
                // new text.
                edit_equation.setSelection(equ.length());
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The immersive sticky flag exists from API 19, so the full-screen flags are
                // reapplied only there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                    getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                }
                center_lay.startAnimation(move_in);
                // result_lay is hidden 500 ms later so the move_in animation can play while the
                // panel is still visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        result_lay.setVisibility(View.GONE);
                    }
                }, 500);
                HideKeyBoard();
            }
        });

        // The empty listener makes the panel clickable, so a tap on it is consumed here instead of
        // reaching a view behind it such as result_lay, whose tap closes the result.
        center_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        result_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close.performClick();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While a result is shown, back only closes it; a second back leaves the activity.
        if (result_lay.getVisibility() == View.VISIBLE) {
            close.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lowercased at use, these names decide which names print gives a parenthesized numeric
     * argument and whether calculate uses EvalEx Expression instead of
     * SAKET_ExtendedDoubleEvaluator.
     */
    static String[] functions = {
            "LOG",
            "LOG10",
            "SIN",
            "COS",
            "TAN",
            "COT",
            "ASIN",
            "ACOS",
            "ATAN",
            "ACOT",
            "ATAN2",
            "SINH",
            "COSH",
            "TANH",
            "COTH",
            "SEC",
            "CSC",
            "SECH",
            "CSCH",
            "ASINH",
            "ACOSH",
            "ATANH"};

    public static void print(Context context, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            mActivity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
        // This exact string marks a failed recognition and is only toasted; any other text is
        // treated as LaTeX.
        if (!text.equals("Recognized Error, Try Again !!")) {
            String equation = text.replace("\\operatorname", "");
            // display drops \hline only for rendering; equation keeps it until it is stripped
            // further down.
            String display = equation.replace("\\hline", "");
            mathview.setText("$$" + display + "$$");
            if (result_lay.getVisibility() == View.GONE) {
                center_lay.startAnimation(move_up);
                result_lay.setVisibility(View.VISIBLE);
            }


            equation = equation.replace(" ", "");  // Removing Spaces
            equation = equation.replace("\\times", "*");

            equation = equation.replace("\\div", "/");
            equation = equation.replace("\\%", "%");
            // Rewrites a fraction with no nested braces into an added quotient, so the mixed
            // number 2\frac{1}{2} becomes 2+(1)/(2), which evaluates to 2.5.
            equation = equation.replaceAll("\\\\frac\\{([^{}]*)\\}\\{([^{}]*)\\}", "+($1)/($2)");
            // A \frac left over here has nested braces, so every }{ in the whole string becomes a
            // division.
            if (equation.contains("\\frac{"))
                equation = equation.replace("}{", "/");

            equation = equation.replace("\\frac{", "+");
            equation = equation.replace("\\pi", "pi");

            equation = equation.replace("\\left.", "");
            equation = equation.replace("\\right.", "");
            equation = equation.replace("\\begin", "");
            equation = equation.replace("\\end", "");
            equation = equation.replace("\\hline", "");
            equation = equation.replace("\\\\", ""); // remove line breaks
            // Each replacement above that needs its backslash must stay before this line, or words
            // like times or left would remain in the expression.
            equation = equation.replace("\\", ""); // remove invalid escape sequence
            equation = equation.replace("{c}", "");
            equation = equation.replace("{r}", "");
            equation = equation.replace("{l}", "");
            equation = equation.replace("()", "");
            equation = equation.replace("array", "");

            // Braces go only after the fraction handling, which depends on them.
            equation = equation.replace("}", "");
            equation = equation.replace("{", "");
            // Removing = lets a recognized 2+3= evaluate as 2+3.
            equation = equation.replace("=", "");

            // Wrap the arguments of recognized functions in parentheses
            for (String function : functions) {
                function = function.toLowerCase();
                // Counts how often the name occurs by growing a window from start and moving start
                // past each match; j stops before the last character, so a name ending the string
                // is not counted.
                int start = 0;
                int occurrences = 0;
                if (equation.contains(function)) {
                    for (int j = 0; j < equation.length(); j++) {
                        String searched = equation.substring(start, j);
                        if (searched.contains(function)) {
                            start = j;
                            occurrences++;
                        }
                    }
                }
                // Every occurrence gets an opening parenthesis; the loop below adds the matching
                // closing one after the digits that follow.
                equation = equation.replace(function, function + "(");

                int index = equation.indexOf(function);
                for (int i = 0; i < occurrences; i++) {
                    // Trace for sin30+1: after the replace it is sin(30+1, k lands on the inserted
                    // '(', digits 3 and 0 parse, '+' fails, so ) goes before it giving sin(30)+1;
                    // for sin30 the last index is reached, so ) is appended giving sin(30).
                    for (int k = index; k < equation.length(); k++) {
                        String s = equation.charAt(k) + "";
                        if (s.equals("}") || s.equals("(")) {
                            equation = replaceCharAt(equation, k, "(");
                            boolean added = false;
                            for (int j = k + 1; j < equation.length(); j++) {
                                if (!added) {
                                    // When j reaches the final character, ) is appended at the
                                    // end; the digit check still runs on that character
                                    // afterwards.
                                    if (j == equation.length() - 1) {
                                        equation = equation + ")";
                                        added = true;
                                    }
                                    try {
                                        if (equation.charAt(j) != '.')
                                            Integer.parseInt(equation.charAt(j) + "");
                                    } catch (Exception e) {
                                        // The argument is only the run of digits and dots; a
                                        // non-digit right after the name closes it at once, giving
                                        // an empty () that is removed after the loop.
                                        equation = equation.substring(0, j) + ")" + equation.substring(j, equation.length());
                                        added = true;
                                    }
                                }
                            }
                            // Moves to the next occurrence of the name after the one just handled;
                            // a missing one returns -1.
                            index = equation.indexOf(function, k);
                            break;
                        }
                    }
                }
            }

            // Drops the empty pairs left by names with no numeric argument before balancing.
            equation = equation.replace("()", "");
            String balanced = balancedString(equation);

            calculate(balanced);

        } else {
            Toast.makeText(context, "" + text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the single character at pos with c, which may be empty to delete it; pos must be a
     * valid index of s or substring throws.
     */
    public static String replaceCharAt(String s, int pos, String c) {
        return s.substring(0, pos) + c + s.substring(pos + 1);
    }

    static void calculate(String s) {
        try {
            // Any lowercase function name as a substring selects EvalEx; plain arithmetic,
            // including pi, goes to the double evaluator.
            boolean hasFunction = false;
            for (int i = 0; i < functions.length; i++) {
                if (s.contains(functions[i].toLowerCase())) {
                    hasFunction = true;
                }
            }
            if (hasFunction) {
                Expression e = new Expression(s);
                BigDecimal result = e.eval();
                mathview_result.setText("$$" + result + "$$");
            } else {
                Double result = new SAKET_ExtendedDoubleEvaluator().evaluate(s);
                mathview_result.setText("$$" + result + "$$");
            }

        } catch (Exception e) {
            // Any parse or math error ends here and the result view shows Invalid Expression
            // instead of a number.
            Log.e("ArithmeticError", e.toString());
            mathview_result.setText("$$Invalid Expression$$");
        }
        // Runs even after an error, so the user can edit the expression and send it again through
        // edit_done.
        edit_equation.setText(s);
    }

    // Removes unmatched closing parentheses when the counts differ
    public static String balancedString(String equation) {
        int i = 0;
        int openCount = 0;
        int closeCount = 0;
        int l = equation.length();
        for (int j = 0; j < l; j++) {
            if (equation.charAt(j) == '(') {
                openCount = openCount + 1;
            } else if (equation.charAt(j) == ')') {
                closeCount = closeCount + 1;
            }
        }
        // Only mismatched totals trigger changes: a ) with no open ( before it is deleted, and
        // extra ( are kept, so (1+2)) becomes (1+2) while )( is returned as is.
        if (openCount != closeCount) {
            int stack = 0;
            String result = equation;
            for (int j = 0; j < equation.length(); j++) {
                String s = equation.charAt(j) + "";
                if ("(".equals(s)) {
                    stack = stack + 1;
                } else if (")".equals(s)) {
                    if (stack > 0) {
                        stack = stack - 1;
                    } else {
                        // i counts characters already deleted from result, so j - i maps the index
                        // in equation to the same character in result.
                        result = replaceCharAt(result, j - i, "");
                        i = i + 1;
                    }
                }
            }
            equation = result;
        }
        return equation;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies immersive full screen on each resume, as close and print also do.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    void HideKeyBoard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // If no view has focus, getCurrentFocus returns null and the resulting exception is
            // caught and logged here.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e("Keyboard", e.toString());
        }
    }

    private void loadInterstitial() {
        // Load Interstitial Ads
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.calculator_camcaldone_intertial));
        // The ad request comes from ConsentSDK, which builds it for this activity.
        if (Splash.isFromPlayStore) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(SAKET_CamCalActivity.this));
        }


    }
}
