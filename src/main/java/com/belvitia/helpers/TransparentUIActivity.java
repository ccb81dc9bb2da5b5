/*
 * Shows a small prompt about one app, named by the "package" intent extra. The prompt has the
 * app's icon, a title line and two buttons, plus a third button that closes it and records a time
 * two hours ahead. When a non-empty "threatName" extra is present, the title turns red and names
 * the threat, and the right button starts uninstalling the app. Otherwise the title is the app's
 * label followed by the text_ui_title_ok string, and the right button opens PrivacyInfoActivity
 * for that package. refillData builds all of this from an intent, both at creation and when a new
 * intent reaches an existing instance.
 */
package com.belvitia.helpers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.R;
import com.belvitia.classes.AppPrefs;
import com.gc.materialdesign.views.ButtonRectangle;

import java.util.Calendar;
import java.util.Date;

public class TransparentUIActivity extends Activity {
    private TextView textViewAppName;
    private ImageView imageViewIcon;

    //Buttons
    private ButtonRectangle button1;
    private ButtonRectangle button2;
    private ButtonRectangle buttonDontShow;

    private PackageManager pm;
    private AppPrefs appPrefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ui_transparent);

        appPrefs = new AppPrefs(getApplicationContext());
        pm = TransparentUIActivity.this.getPackageManager();
        textViewAppName = (TextView) findViewById(R.id.textViewName);
        imageViewIcon = (ImageView) findViewById(R.id.imgViewIcon);

        button1 = (ButtonRectangle) findViewById(R.id.buttonRectangle1);
        button2 = (ButtonRectangle) findViewById(R.id.buttonRectangle2);
        buttonDontShow = (ButtonRectangle) findViewById(R.id.buttonRectangle3);

        buttonDontShow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
                // Stores the current time plus two hours, in epoch milliseconds, under "ui_time";
                // for example, a tap at 10:00 stores the instant for 12:00.
                Calendar today = Calendar.getInstance();
                today.setTime(new Date());
                today.add(Calendar.HOUR_OF_DAY, 2);
                appPrefs.putFloat("ui_time", today.getTimeInMillis());
                finish();
            }
        });
        // The same setup runs from onNewIntent, so a later intent updates this screen in place.
        refillData(getIntent());
    }

    private void refillData(Intent intent){
        // Final because the button listeners below capture it.
        final String packageName = intent.getStringExtra("package");
        ApplicationInfo ai = null;
        String appLabel = "";

        // If the package is not installed, the icon stays as laid out and appLabel stays empty, so
        // in the no-threat case the title starts with a space.
        try {
            ai = pm.getApplicationInfo(packageName, 0);
            imageViewIcon.setImageDrawable(ai.loadIcon(pm));
            appLabel = ai.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {

        }

        String appName;
        // The left button only closes the prompt, whichever case applies.
        String textButtonLeft = getResources().getString(R.string.button_ok);
        OnClickListener listenerLeft = new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        String textButtonRight;
        OnClickListener listenerRight;

        String threatName = intent.getStringExtra("threatName");
        // A null or empty threatName counts as no threat.
        if(threatName != null && threatName.length() > 0) {
            listenerRight = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri packageURI = Uri.parse("package:"+packageName);
                    // Asks the system to uninstall the package; the prompt closes right away
                    // without waiting for the result.
                    Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
                    startActivity(uninstallIntent);
                    finish();
                }
            };
            appName = getResources().getString(R.string.text_ui_detected_title) + ": " + threatName;
            textButtonRight = getResources().getString(R.string.button_delete);
            textViewAppName.setTextColor(getResources().getColor(R.color.redColor));
        }
        else {
            listenerRight = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(TransparentUIActivity.this, PrivacyInfoActivity.class).putExtra("package", packageName));
                    finish();
                }
            };
            // For example, the label "Notes" gives "Notes " followed by the text_ui_title_ok
            // string.
            appName = appLabel + " " + getString(R.string.text_ui_title_ok);
            textButtonRight = getString(R.string.button_details);
        }
        textViewAppName.setText(appName);

        button1.setText(textButtonLeft);
        button1.setOnClickListener(listenerLeft);

        button2.setText(textButtonRight);
        button2.setOnClickListener(listenerRight);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // The new intent is passed only to refillData; getIntent() still returns the first one
        // because setIntent is not called.
        super.onNewIntent(intent);
        refillData(intent);
    }
}
