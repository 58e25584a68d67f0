/*
 * Shows a debug screen whose buttons open the AdMob and AppLovin ad test tools. Both services are
 * looked up from OMProvider when the activity is constructed. onCreate shows a button only when
 * its service is non-null. onClick dispatches by view id.
 */
package com.meltatec.sdk.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.admob.IAdmobService;
import com.meltatec.omgbase.applovin.IApplovinService;
import com.meltatec.sdk.R;
import com.meltatec.sdk.ui.base.OMBaseActivity;

public class MTestActivity extends OMBaseActivity implements View.OnClickListener {

    public LinearLayout backLayout;

    /**
     * Resolved once, at construction. A null value hides the matching button and turns its click
     * into a no-op.
     */
    public IAdmobService admobService = OMProvider.getInstance().getAdmobService();
    public IApplovinService applovinService = OMProvider.getInstance().getApplovinService();

    public Button admobTestButton, applovinTestButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_test_activity);

        backLayout = findViewById(R.id.back_layout);
        admobTestButton = findViewById(R.id.admob_test_button);
        applovinTestButton = findViewById(R.id.applovin_test_button);

        backLayout.setOnClickListener(this);
        admobTestButton.setOnClickListener(this);
        applovinTestButton.setOnClickListener(this);

        // Visibility follows service presence. A missing AppLovin service, for example, leaves
        // only the back row and the AdMob button.
        if (admobService != null) {
            admobTestButton.setVisibility(View.VISIBLE);
        } else {
            admobTestButton.setVisibility(View.GONE);
        }

        if (applovinService != null) {
            applovinTestButton.setVisibility(View.VISIBLE);
        } else {
            applovinTestButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // The back row behaves like the system back key.
        if (view.getId() == R.id.back_layout) {
            onBackPressed();
        } else if (view.getId() == R.id.admob_test_button) {
            // Checked again here, so a click can never reach a null service even if the button
            // were made visible elsewhere.
            if (admobService != null) {
                admobService.openAdTest(this);
            }
        } else if (view.getId() == R.id.applovin_test_button) {
            if (applovinService != null) {
                applovinService.openAdTest(this);
            }
        }
    }
}
