/*
 * Gives activities a common base that, in onCreate, inflates a shared layout and opens the private
 * preferences file named by Util.PREF_NAME. It keeps the preferences and one editor in public
 * fields for subclasses.
 */
package com.brararex.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.brararex.application.Utils.Util;

public class BaseActivity extends AppCompatActivity {
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        pref = getSharedPreferences(Util.PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void showToast(String msg)
    {
        Toast.makeText(this,""+msg,Toast.LENGTH_SHORT).show();
    }
    public static boolean hasPermissions(Context context, String... permissions) {
        // Before API 23, or with a null context or array, nothing is checked and true is returned.
        // Otherwise the first ungranted permission returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
