/*
 * Records the user's consent choice from two buttons, marks the first-run screen as done, and
 * moves on to LogoActivity.
 */
package com.belvitia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belvitia.classes.AppPrefs;

/**
 * First-run screen: consent to personalised ads
 */
public class StartinitActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startinit);
        findViewById(R.id.buttonYes).setOnClickListener(this);
        findViewById(R.id.buttonNo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AppPrefs prefs = new AppPrefs(getApplicationContext());
        // The Yes button stores true and the No button stores false; "startinit" is set in both
        // cases. finish drops this screen, so Back does not return to it.
        prefs.putBoolean("consent_pers", v.getId() == R.id.buttonYes);
        prefs.putBoolean("startinit", true);
        startActivity(new Intent(StartinitActivity.this, LogoActivity.class));
        finish();
    }
}
