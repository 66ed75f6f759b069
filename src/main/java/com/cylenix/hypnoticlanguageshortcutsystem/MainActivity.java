/*
 * Landing screen with two links, to the e-mail login and to the e-mail registration. Each link
 * starts its screen with a slide transition and finishes this one, so it leaves the back stack;
 * MailRegistrationActivity's back handler starts a new MainActivity to return here.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The landing screen for a user who is not logged in: leads to the email login and to the
 * email registration.
 */
public class MainActivity extends Activity {

    TextView txtLoginEmail, txtRegisterEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);

        txtLoginEmail = (TextView) findViewById(R.id.txtLoginEmail);
        txtLoginEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, MailLoginActivity.class));
                overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                finish();
            }
        });

        txtRegisterEmail = (TextView) findViewById(R.id.txtRegisterEmail);
        txtRegisterEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, MailRegistrationActivity.class));
                overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                finish();
            }
        });
    }
}
