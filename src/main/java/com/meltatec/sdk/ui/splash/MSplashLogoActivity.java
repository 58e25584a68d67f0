package com.meltatec.sdk.ui.splash;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meltatec.sdk.ui.base.OMBaseActivity;

/**
 * Base of the splash screens: shows the app's logo (its icon when it has none) centred on a
 * white screen, then starts the subclass's redirect chain through handleRedirect.
 */
public abstract class MSplashLogoActivity extends OMBaseActivity {

    /**
     * Called once from onCreate, after the logo is shown.
     */
    public abstract void handleRedirect();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationInfo info = getApplicationInfo();
        Drawable logo = info.loadLogo(getPackageManager());
        ImageView logoView = new ImageView(this);
        logoView.setImageDrawable(logo != null ? logo : info.loadIcon(getPackageManager()));
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        root.addView(logoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        handleRedirect();
    }
}
