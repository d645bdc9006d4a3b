// Stand-in for the consent-details screen of an ad-consent library, which no package registry serves.
package com.tornado.application.gdpr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the consent text; the consent itself is the switch on the customize screen.
 */
public class GDPRDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("With your consent, this app and its partners use device data to show ads that fit your interests. "
                + "You can give or withdraw consent at any time with the switch in the privacy section.");
        setContentView(text);
    }
}
