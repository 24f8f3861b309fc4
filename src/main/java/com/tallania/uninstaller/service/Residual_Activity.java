/*
 * Service that, when started with a "PackageName" extra while the stored canliu setting equals
 * "true", asks util.getResidual for leftovers of that package on external storage. If any are
 * found, it shows a system alert dialog that offers to delete them. It returns the default
 * onStartCommand result.
 */
package com.tallania.uninstaller.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.Toast;

import com.tallania.uninstaller.R;
import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.util;

import java.io.File;
import java.util.List;

public class Residual_Activity extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stays empty when the service is restarted with a null intent.
        String package_str = "";
        if (intent != null)
            package_str = intent.getStringExtra("PackageName");

        SharedPreferences settings = getSharedPreferences(Contact.setString, 0);
        String canliuSetting = settings.getString(Contact.setting_canliu, "");
        // The setting is stored as the string "true"; any other value, including the "" default,
        // does nothing.
        if (canliuSetting != null && "true".equals(canliuSetting)) {
            final List<String> appList = util.getResidual(this, package_str);

            // Element 0 is named in the dialog message, and element 1 is the path handed to
            // DeleteFile on confirmation.
            if (appList.size() > 0) {
                // The application context is used because a Service has no activity to host the
                // dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
                builder.setTitle(getResources().getText(R.string.warn_canliu));
                builder.setMessage("应用" + appList.get(0) + "在sd卡上有残留，是否清理？");

                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                util.DeleteFile(new File(appList.get(1)));
                                Toast.makeText(Residual_Activity.this, "残留已清理", Toast.LENGTH_LONG).show();
                            }
                        });

                // A null listener means "cancel" only dismisses the dialog.
                builder.setNegativeButton("取消", null);
                AlertDialog ad = builder.create();
                // A Service has no window token, so the dialog needs a system window type, and it
                // must be set before show(); an alert window, unlike an overlay, takes touches.
                ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                // Touches outside the dialog do not close it, so the user has to pick a button.
                ad.setCanceledOnTouchOutside(false);
                ad.show();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
