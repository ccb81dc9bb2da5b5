/*
 * Shows a four-box PIN pad that gates launching another app. Digit buttons fill the boxes left to
 * right and build up the typed PIN. Once it matches the stored PIN, the screen closes and the
 * package named in the "packageName" intent extra is launched. onCreate loads the stored PIN and
 * resets the entry state, and onClick picks the box for the current position and dispatches the
 * pressed key. changePosition then advances or steps back, checks for a match, and clears
 * everything after a wrong fourth digit. The entry state lives in static fields, so every instance
 * of this screen shares it.
 */
package com.belvitia.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belvitia.R;
import com.belvitia.classes.AppPrefs;

public class PinActivity extends Activity implements View.OnClickListener {
    // Fields
    private EditText currentET;
    private EditText precET;
    /**
     * Index 0..3 of the box that receives the next digit; changePosition keeps it from going above
     * 3 or below 0.
     */
    private static int position;
    private static String packageName;
    private static String password = "";
    /**
     * Digits typed so far, in order. It is compared with password after every digit and shortened
     * by one on delete.
     */
    private static String inputPassword = "";

    private static AppPrefs prefs;

    ////////////////////////////////
    /////////// METHODS ////////////
    ////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);

        // Package to launch after a correct PIN; it is read once here and used later in
        // changePosition.
        packageName = getIntent().getStringExtra("packageName");
        prefs = new AppPrefs(this.getApplicationContext());
        // Stored PIN from the "appLockerPassword" preference, or "1234" when none is saved.
        password = prefs.getString("appLockerPassword", "1234");
        // The static state can outlive an earlier instance, so each new screen starts again at the
        // first box with nothing typed.
        position = 0;
        inputPassword = "";

        // Every key, including exit and delete, is handled by onClick below.
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);
        findViewById(R.id.button5).setOnClickListener(this);
        findViewById(R.id.button6).setOnClickListener(this);
        findViewById(R.id.button7).setOnClickListener(this);
        findViewById(R.id.button8).setOnClickListener(this);
        findViewById(R.id.button9).setOnClickListener(this);
        findViewById(R.id.buttonExit).setOnClickListener(this);
        findViewById(R.id.button0).setOnClickListener(this);
        findViewById(R.id.buttonDeleteBack).setOnClickListener(this);

        // The boxes get their text only from the on-screen digit buttons through onClick.
        disableSoftInputFromAppearing(getPinBox0());
        disableSoftInputFromAppearing(getPinBox1());
        disableSoftInputFromAppearing(getPinBox2());
        disableSoftInputFromAppearing(getPinBox3());
    }

    /*
    Set soft keyboard closed. Need here to use own keyboard
     */
    public static void disableSoftInputFromAppearing(EditText editText) {
        // On Honeycomb and later the boxes keep a text input type and are made selectable. Older
        // versions get TYPE_NULL, the input type for content that is not editable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
            editText.setTextIsSelectable(true);
        } else {
            editText.setRawInputType(InputType.TYPE_NULL);
            editText.setFocusable(true);
        }
    }

    /*
    Gets EditText pinBox0
     */
    private EditText getPinBox0(){
        return (EditText) findViewById(R.id.pinBox0);
    }

    /*
    Gets EditText pinBox1
     */
    private EditText getPinBox1(){
        return (EditText) findViewById(R.id.pinBox1);
    }

    /*
    Gets EditText pinBox2
     */
    private EditText getPinBox2(){
        return (EditText) findViewById(R.id.pinBox2);
    }

    /*
    Gets EditText pinBox3
     */
    private EditText getPinBox3(){
        return (EditText) findViewById(R.id.pinBox3);
    }

    /*
    Click listener for numerical keyboard
     */
    @Override
    public void onClick(View v) {
        // Resolves the box at the current position first so that a digit key can write into it;
        // exit and delete do not use it.
        switch (position){
            case 0:
                currentET = getPinBox0();
                break;
            case 1:
                currentET = getPinBox1();
                break;
            case 2:
                currentET = getPinBox2();
                break;
            case 3:
                currentET = getPinBox3();
                break;
        }

        switch(v.getId()){
            case R.id.buttonExit:
                // Closes this screen and brings up the home screen, so the locked app is not
                // opened.
                finish();
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory( Intent.CATEGORY_HOME );
                homeIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
                break;
            case R.id.buttonDeleteBack:
                // Picks the box just before the current one, which holds the last typed digit. At
                // position 0 nothing is assigned, and changePosition then skips the delete, so
                // precET is not used.
                switch (position){
                    case 1:
                        precET = getPinBox0();
                        break;
                    case 2:
                        precET = getPinBox1();
                        break;
                    case 3:
                        precET = getPinBox2();
                        break;
                }
                changePosition(position, true);
                break;
            // Each digit key shows its digit in the current box, appends it to inputPassword, and
            // passes the position it was typed at to changePosition.
            case R.id.button1:
                currentET.setText("1");
                inputPassword += "1";
                changePosition(position, false);
                break;
            case R.id.button2:
                currentET.setText("2");
                inputPassword += "2";
                changePosition(position, false);
                break;
            case R.id.button3:
                currentET.setText("3");
                inputPassword += "3";
                changePosition(position, false);
                break;
            case R.id.button4:
                currentET.setText("4");
                inputPassword += "4";
                changePosition(position, false);
                break;
            case R.id.button5:
                currentET.setText("5");
                inputPassword += "5";
                changePosition(position, false);
                break;
            case R.id.button6:
                currentET.setText("6");
                inputPassword += "6";
                changePosition(position, false);
                break;
            case R.id.button7:
                currentET.setText("7");
                inputPassword += "7";
                changePosition(position, false);
                break;
            case R.id.button8:
                currentET.setText("8");
                inputPassword += "8";
                changePosition(position, false);
                break;
            case R.id.button9:
                currentET.setText("9");
                inputPassword += "9";
                changePosition(position, false);
                break;
            case R.id.button0:
                currentET.setText("0");
                inputPassword += "0";
                changePosition(position, false);
                break;
        }
    }

    /*
    Moves to the next box on input or back to the previous one on delete
     */
    private void changePosition(int position, boolean isDelete) {
        // The parameter shadows the static field. The parameter is the position the digit was
        // typed at, while this.position is the field that is advanced or stepped back.
        if (!isDelete) {
            if (position < 3) {
                this.position++;
            }
            // The PIN is checked after every digit. Example with the default "1234": keys 1, 2 and
            // 3 move the position to 1, 2 and 3. Key 4, typed at position 3, leaves the position
            // at 3 and makes inputPassword "1234", so the screen closes and the app starts.
            if (inputPassword.equals(password)) {
                finish();
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(launchIntent);
            } else {
                // A mismatch only resets once a digit has been typed at position 3. For example,
                // "1235" against "1234" clears all four boxes and inputPassword and returns to the
                // first box.
                if (position == 3) {
                    inputPassword = "";
                    this.position = 0;
                    getPinBox0().setText("");
                    getPinBox1().setText("");
                    getPinBox2().setText("");
                    getPinBox3().setText("");
                    Toast.makeText(getApplicationContext(), "Wrong password!", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // At position 0 there is nothing to delete, which also keeps substring from running on
            // an empty string. Otherwise the last digit is dropped and the previous box is
            // cleared; the box at the current position is still empty because it has not received
            // a digit yet.
            if (position > 0){
                inputPassword = inputPassword.substring(0, inputPassword.length() - 1);
                this.position--;
                precET.setText("");
            }
        }
    }
}
