/*
 * Security audit list page inside AuditActivity. It reads device settings and hardware state once
 * in onCreateView and builds one row per check. Each row has a name and an ok or cancel icon,
 * shown in a ListView under a header. A row's button moves the host activity's ViewPager to the
 * page after that row's index. Root detection checks build tags, a known APK path, and whether
 * "which su" succeeds.
 */
package com.belvitia.fragments;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belvitia.AuditActivity;
import com.belvitia.R;
import com.gc.materialdesign.views.ButtonRectangle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabAudit1 extends Fragment {
    ListView listView;
    ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_audit, container, false);
        // The header is inflated without a parent, so its root layout parameters are not applied
        // from a container.
        View headerView = inflater.inflate(R.layout.activity_audit_header, null);

        listView = (ListView)rootView.findViewById(R.id.listView);

        // Header shown above the audit items
        listView.addHeaderView(headerView);

        // The host activity must be an AuditActivity, otherwise this cast throws. The pager it
        // returns is used later by the row buttons.
        pager = ((AuditActivity)getActivity()).getView();

        // The keys and view ids are parallel arrays. "name" fills R.id.name and "icon" fills
        // R.id.list_image.
        String[] items = { "name","icon" };
        int[] ids = {
                R.id.name,
                R.id.list_image
        };

        final List<HashMap<String, Object>> params_items = new ArrayList<HashMap<String, Object>>();
        // getInt returns 0 when a setting is missing. A value of 1 means the option is on, which
        // maps to the cancel icon.
        int unknown_sources = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        int usb_debug = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.ADB_ENABLED, 0);

        HashMap<String, Object> unknownSourcesItem = new HashMap<String, Object>();
        unknownSourcesItem.put(items[0], getActivity().getResources().getString(R.string.audit_c1));
        unknownSourcesItem.put(items[1], ((unknown_sources == 1)?R.drawable.im_icon_cancel:R.drawable.im_icon_ok));
        params_items.add(unknownSourcesItem);

        HashMap<String, Object> usbDebugItem = new HashMap<String, Object>();
        usbDebugItem.put(items[0], getActivity().getResources().getString(R.string.audit_c2));
        usbDebugItem.put(items[1], ((usb_debug == 1)?R.drawable.im_icon_cancel:R.drawable.im_icon_ok));
        params_items.add(usbDebugItem);

        // The encryption row exists only from Honeycomb on, so the list holds 5 rows there and 4
        // below. This shifts which pager page each later row's button opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            HashMap<String, Object> encryptionItem = new HashMap<String, Object>();
            encryptionItem.put(items[0], getActivity().getResources().getString(R.string.audit_c3));
            // Status 1 is DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE and shows the cancel
            // icon. Every other status, including unsupported, shows ok.
            encryptionItem.put(items[1], ((getDeviceEncryptionStatus() == 1) ? R.drawable.im_icon_cancel : R.drawable.im_icon_ok));
            params_items.add(encryptionItem);
        }

        HashMap<String, Object> bluetoothItem = new HashMap<String, Object>();
        bluetoothItem.put(items[0], "Bluetooth");
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean bluetooth_state = false;
        // A device with no Bluetooth adapter counts as off and shows ok.
        if(mBluetoothAdapter != null)
            bluetooth_state = mBluetoothAdapter.isEnabled();
        bluetoothItem.put(items[1], ((bluetooth_state == true)?R.drawable.im_icon_cancel:R.drawable.im_icon_ok));
        params_items.add(bluetoothItem);

        HashMap<String, Object> deviceStatusItem = new HashMap<String, Object>();
        deviceStatusItem.put(items[0], "Device Status");
        // isRooted runs here on the thread that creates the view, and it can wait on up to three
        // shell commands.
        deviceStatusItem.put(items[1], ((isRooted() == false)?R.drawable.im_icon_ok:R.drawable.im_icon_cancel));
        params_items.add(deviceStatusItem);

        SimpleAdapter adapter = new SimpleAdapter(getActivity(), params_items, R.layout.row_audit , items, ids){
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                // A new row is inflated on every call and convertView is ignored. Rows are filled
                // directly from params_items by the adapter position, which does not count the
                // list header.
                LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = vi.inflate(R.layout.row_audit, parent, false);

                ImageView mItemImage = (ImageView) v.findViewById(R.id.list_image);
                mItemImage.setImageResource((Integer) params_items.get(position).get("icon"));
                TextView mItemTitle = (TextView) v.findViewById(R.id.name);
                mItemTitle.setText(params_items.get(position).get("name").toString());

                ButtonRectangle button1 = (ButtonRectangle) v.findViewById(R.id.button1);

                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row at index 0 moves the pager to page 1, the row at index 1 to page
                        // 2, and so on, with a smooth scroll.
                        pager.setCurrentItem(position+1, true);
                    }
                });

                return v;
            }
        };

        //Populating list items
        listView.setAdapter(adapter);

        return rootView;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private int getDeviceEncryptionStatus() {
        // Returns 0 below Honeycomb or when no DevicePolicyManager is available.
        int deviceEncryptionStatus = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            DevicePolicyManager dpm = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (dpm != null)
                deviceEncryptionStatus = dpm.getStorageEncryptionStatus();
        }
        return deviceEncryptionStatus;
    }

    public static boolean isRooted() {

        String buildTags = Build.TAGS;

        // Any build signed with test keys is treated as rooted.
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }

        try {
            // The check is wrapped so that a SecurityException or other failure from the file
            // check falls through to the command checks.
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
        }

        // Stops at the first command that exits with status 0. If all three fail, the device
        // counts as not rooted.
        return canExecuteCommand("/system/xbin/which su")
                || canExecuteCommand("/system/bin/which su")
                || canExecuteCommand("which su");
    }

    private static boolean canExecuteCommand(String command) {
        boolean executedSuccesfully;
        try {
            Process process = Runtime.getRuntime().exec(command);
            // Blocks until the process ends; only exit code 0 counts as success. Any exception
            // during start or wait gives false.
            executedSuccesfully = process.waitFor() == 0;
            process.destroy();
        } catch (Exception e) {
            executedSuccesfully = false;
        }

        return executedSuccesfully;
    }





}
