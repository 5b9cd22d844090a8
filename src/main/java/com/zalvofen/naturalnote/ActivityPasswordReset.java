/*
 * Password reset form with an e-mail field and a reset button that is enabled only while the text
 * is non-empty and contains "@". A TextWatcher re-runs that check on every edit, and onCreate runs
 * it once after wiring so the button starts in the right state. The button's click handler reads
 * the entered address into a local variable.
 */
package com.zalvofen.naturalnote;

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

public class ActivityPasswordReset extends AppCompatActivity {

    private LinearLayout resetPanel;
    private ProgressBar progressBar;
    private EditText emailField;
    private Button resetButton;

    /**
     * Only onTextChanged does any work; the other two callbacks exist because the TextWatcher
     * interface requires them.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { updateResetButton(); }
        @Override
        public void afterTextChanged(Editable s) { }
    };

    /**
     * The check looks for "@" anywhere in the text: "a@b" enables the button, while "ab" or an
     * empty field disables it, and a lone "@" also enables it.
     */
    private void updateResetButton() {
        String enteredEmail = emailField.getText().toString();

        if (!enteredEmail.isEmpty() && enteredEmail.contains("@")) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set chosen activity view
        setContentView(R.layout.activity_reset_password);

        // Reference to view components by id
        TextView welcomeReset = (TextView) findViewById(R.id.textviewResetPasswordMessage);
        resetPanel = (LinearLayout) findViewById(R.id.linearLayoutResetPanel);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        resetButton = (Button) findViewById(R.id.buttonResetPassword);
        emailField = (EditText) findViewById(R.id.edittextEmailAddress);


        // Apply typefaces to views
        Typeface titleTypeface = MyApplication.getNexaBoldTypeface();

        welcomeReset.setTypeface(titleTypeface);
        emailField.setTypeface(MyApplication.getNexaLightTypeface());
        resetButton.setTypeface(titleTypeface);


        // Add listeners to views
        welcomeReset.setText("Reset Password");

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String email = emailField.getText().toString();

            }
        });

        // The watcher must be attached after emailField and resetButton are assigned, because its
        // callback reads both fields.
        emailField.addTextChangedListener(textWatcher);
        // The watcher fires only on later edits, so this first call is what disables the button
        // while the field starts out empty.
        updateResetButton();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
