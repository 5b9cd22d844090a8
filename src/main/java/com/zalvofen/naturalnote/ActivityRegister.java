/*
 * Sign-up form with e-mail, password and confirm fields, plus a button that switches to
 * ActivityLogin. A single TextWatcher shared by all three fields re-checks the whole form on each
 * edit and enables sign-up only when the form is complete. onCreate runs that check once so the
 * button starts out disabled. Tapping sign-up reads the e-mail and password and swaps the form
 * panel for the progress bar.
 */
package com.zalvofen.naturalnote;

import android.content.Intent;
import android.graphics.Typeface;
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

public class ActivityRegister extends AppCompatActivity{

    private LinearLayout signUpPanel;
    private ProgressBar progressBar;
    private EditText emailField;
    private EditText passwordField;
    private EditText confirmField;
    private Button signUpButton;
    private Button loginButton;

    /**
     * One instance is attached to all three fields; it ignores which field changed and re-reads
     * every field on each keystroke.
     */
    TextWatcher formWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { updateSignUpButton(); }
        @Override
        public void afterTextChanged(Editable s) { }
    };

    /**
     * Enables sign-up only when the e-mail is non-empty and contains "@", the password is
     * non-empty, and the confirm text equals it exactly, case included. For example, "a@b" / "pw"
     * / "pw" enables the button, while "a@b" / "pw" / "PW" or an empty password disables it.
     */
    private void updateSignUpButton(){
        String enteredEmail = emailField.getText().toString();
        String password = passwordField.getText().toString();
        String confirm = confirmField.getText().toString();

        // String.equals compares exactly, so trailing spaces or different letter case make the two
        // fields count as different.
        boolean passwordsMatch = password.equals(confirm);

        if (!enteredEmail.isEmpty() && !password.isEmpty() && passwordsMatch && enteredEmail.contains("@")){
            signUpButton.setEnabled(true);
        }else {
            signUpButton.setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set chosen activity view
        setContentView(R.layout.activity_register);

        // Reference to view components by id
        TextView welcomeSignUp = (TextView) findViewById(R.id.welcome_sign_up);
        signUpPanel = (LinearLayout) findViewById(R.id.sign_up_panel);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        loginButton = (Button) findViewById(R.id.buttonLogin);
        signUpButton = (Button) findViewById(R.id.sign_up);
        emailField = (EditText) findViewById(R.id.edittextEmailAddress);
        passwordField = (EditText) findViewById(R.id.edittextPassword);
        confirmField = (EditText) findViewById(R.id.confirm_password);

        // Apply typefaces to views
        Typeface titleTypeface = MyApplication.getNexaBoldTypeface();

        welcomeSignUp.setTypeface(titleTypeface);
        emailField.setTypeface(MyApplication.getNexaLightTypeface());
        passwordField.setTypeface(MyApplication.getNexaLightTypeface());
        confirmField.setTypeface(MyApplication.getNexaLightTypeface());
        signUpButton.setTypeface(titleTypeface);
        loginButton.setTypeface(MyApplication.getNexaLightTypeface());

        welcomeSignUp.setText("Thank you for purchasing. Please create an account below to activate the full version");

        // Add listeners to views
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String email = emailField.getText().toString();
                String password = passwordField.getText().toString();

                // Hiding the whole panel keeps the fields and buttons from being edited or tapped
                // again while the progress bar shows; nothing in this class makes the panel
                // visible again.
                signUpPanel.setVisibility(View.GONE);
                progressBar.setVisibility((View.VISIBLE));

            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ActivityRegister.this, ActivityLogin.class);
                startActivity(intent);
                // Finishing after starting the login screen takes this screen off the back stack,
                // so pressing back from login does not return here.
                finish();
            }
        });

        // Registration must follow the findViewById calls above, since the watcher's callback
        // reads all three fields and the sign-up button.
        emailField.addTextChangedListener(formWatcher);
        passwordField.addTextChangedListener(formWatcher);
        confirmField.addTextChangedListener(formWatcher);
        // Edits fire the watcher only after this point, so this call sets the starting state,
        // which is disabled while every field is empty.
        updateSignUpButton();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
