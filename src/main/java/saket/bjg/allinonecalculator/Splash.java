/*
 * Start screen with three buttons, each opening one screen through open(). It also records in
 * isFromPlayStore whether the installing package is the Play Store.
 */
package saket.bjg.allinonecalculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class Splash extends Activity {
    public static boolean isFromPlayStore;
    Button camera, unit, policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getInstallerPackageName can return null, for example for sideloaded installs; calling
        // equals on the literal turns that into false instead of an exception.
        isFromPlayStore = "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName()));
        init();
    }

    void init() {
        camera = findViewById(R.id.camera);
        unit = findViewById(R.id.unit);
        policy = findViewById(R.id.policy);

        open(camera, SAKET_CameraActivity.class);
        open(unit, SAKET_UnitActivity.class);
        open(policy, SAKET_PolicyActivity.class);
    }

    /**
     * screen is final so the listener can capture it; each click starts a new instance of that
     * activity.
     */
    void open(View view, final Class<? extends Activity> screen) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Splash.this, screen));
            }
        });
    }
}
