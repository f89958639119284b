// Stand-in for the TedPermission library: checks runtime permissions, asks the user for the
// missing ones through a fragment without a view, and reports them granted or denied (with the
// denied names) to the PermissionListener.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TedPermission {

    private final Context context;
    private PermissionListener listener;
    private String deniedMessage;
    private String[] permissions = new String[0];

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check() {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
        } else if (context instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.request = this;
            fragment.missing = missing.toArray(new String[0]);
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "ted_permission").commitAllowingStateLoss();
        } else {
            // Without a FragmentActivity, the stub reports the missing permissions as denied
            // without asking. TedPermission itself opens its own activity to ask, so it can ask
            // from any context.
            denied(missing);
        }
    }

    private void denied(List<String> deniedPermissions) {
        if (deniedMessage != null) {
            // The stub shows the denied message as a long toast. TedPermission shows it in a
            // dialog that can lead to the app's settings.
            Toast.makeText(context, deniedMessage, Toast.LENGTH_LONG).show();
        }
        listener.onPermissionDenied(deniedPermissions);
    }

    /** Asks for the missing permissions and passes the user's answer back. */
    public static class RequestFragment extends Fragment {
        TedPermission request;
        String[] missing;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                // Recreated by the system without a pending check.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(missing, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request == null) {
                return;
            }
            List<String> deniedPermissions = new ArrayList<String>();
            for (int i = 0; i < names.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(names[i]);
                }
            }
            if (names.length == 0) {
                // The request was cancelled: nothing was granted.
                deniedPermissions.addAll(Arrays.asList(missing));
            }
            if (deniedPermissions.isEmpty()) {
                request.listener.onPermissionGranted();
            } else {
                request.denied(deniedPermissions);
            }
        }
    }
}
