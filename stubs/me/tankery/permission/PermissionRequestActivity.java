// Stand-in for the permission-request library's activity, which no package registry serves.
package me.tankery.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Requests the given permissions and finishes with RESULT_OK when all are granted; otherwise it
 * shows the rationale (or, once the user chose not to be asked again, the settings hint) and
 * finishes cancelled.
 */
public class PermissionRequestActivity extends Activity {

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_RATIONALE = "rationale";
    private static final String EXTRA_GO_SETTINGS = "go_settings";

    public static void start(Activity activity, int requestCode, String[] permissions, String rationaleMessage, String goSettingsMessage) {
        Intent intent = new Intent(activity, PermissionRequestActivity.class)
                .putExtra(EXTRA_PERMISSIONS, permissions)
                .putExtra(EXTRA_RATIONALE, rationaleMessage)
                .putExtra(EXTRA_GO_SETTINGS, goSettingsMessage);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                String message = shouldShowRequestPermissionRationale(permissions[i])
                        ? getIntent().getStringExtra(EXTRA_RATIONALE)
                        : getIntent().getStringExtra(EXTRA_GO_SETTINGS);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        setResult(grantResults.length > 0 ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
