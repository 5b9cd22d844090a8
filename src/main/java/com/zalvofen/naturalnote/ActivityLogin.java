/*
 * Sign-in screen: the login button is enabled only while both fields are filled and the email
 * contains "@", and the check reruns on every keystroke in either field. Pressing login swaps the
 * form for a progress bar. Other buttons open the password reset screen or the registration
 * screen, and opening registration also closes this one.
 */
package com.zalvofen.naturalnote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.writer.R;

public class ActivityLogin extends AppCompatActivity {

    private Button loginButton;
    private Button newAccountButton;
    private LinearLayout loginPanel;
    private ProgressBar progressBar;

    private EditText emailField;
    private EditText passwordField;

    /**
     * Example: "a@b" with password "x" enables the button; "ab" or an empty password disables it.
     */
    private void updateLoginButtonState() {
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        loginButton.setEnabled(!email.isEmpty() && !password.isEmpty() && email.contains("@"));
    }

    /**
     * One watcher is shared by both fields, so an edit to either one rechecks both.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            updateLoginButtonState();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        TextView loginBenefitsTextView = findViewById(R.id.textviewLoginDescription);
        loginBenefitsTextView.setTypeface(MyApplication.getNexaBoldTypeface());
        loginBenefitsTextView.setText("Sign in to access your live backups");

        Button forgottenPasswordButton = findViewById(R.id.buttonForgottenPassword);
        forgottenPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent resetIntent = new Intent(ActivityLogin.this, ActivityPasswordReset.class);
                startActivity(resetIntent);
            }
        });
        forgottenPasswordButton.setTypeface(MyApplication.getNexaLightTypeface());

        loginPanel = findViewById(R.id.linearLayoutLoginPanel);
        progressBar = findViewById(R.id.progress_bar);
        loginButton = findViewById(R.id.buttonLogin);
        newAccountButton = findViewById(R.id.buttonNewAccount);
        emailField = findViewById(R.id.edittextEmailAddress);
        passwordField = findViewById(R.id.edittextPassword);

        loginButton.setTypeface(MyApplication.getNexaBoldTypeface());
        newAccountButton.setTypeface(MyApplication.getNexaLightTypeface());
        emailField.setTypeface(MyApplication.getNexaLightTypeface());
        passwordField.setTypeface(MyApplication.getNexaLightTypeface());

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailField.getText().toString();
                String password = passwordField.getText().toString();

                // Hides the form and shows the progress bar; no other step follows in this
                // handler.
                loginPanel.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        newAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent launchIntent = new Intent(ActivityLogin.this, ActivityRegister.class);
                startActivity(launchIntent);
                // This screen is finished, so back from registration does not return here.
                finish();
            }
        });

        emailField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);

        // Sets the starting state, which is disabled while both fields are empty.
        updateLoginButtonState();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
