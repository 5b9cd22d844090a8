/*
 * Robolectric tests drive the three account forms through their real layouts. The helpers set text
 * or click, then drain the main looper so watchers and handlers finish before any assertion. Each
 * test walks one form from disabled to enabled, checks the loading state after submitting, and
 * checks which activity a link starts and whether the form finishes.
 */
package com.zalvofen.naturalnote;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvofen.writer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in, registration and password-reset forms, opened as the sync panel and the forms
 * themselves open them (no extras), typed into and tapped as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest {

    /**
     * setText fires the form's text watchers; idling the looper then runs anything they posted.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * performClick runs the handler synchronously; the idle then runs any work it posted.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertOpened(Activity from, Class<?> expected) {
        // Takes the next recorded launch, so each call consumes one in order; with no launch
        // recorded the result is null and the test fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Compares class names, because the intent holds only the component name.
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginNeedsAtAndPasswordThenShowsProgressAndLinksToResetAndRegistration() {
        // setup runs the activity through create, start and resume.
        Activity login = Robolectric.buildActivity(ActivityLogin.class, new Intent()).setup().get();
        Button loginButton = login.findViewById(R.id.buttonLogin);
        assertFalse(loginButton.isEnabled());

        // Both fields are filled first, so the missing @ is the only reason Login stays disabled.
        type(login, R.id.edittextEmailAddress, "kim.example.org");
        type(login, R.id.edittextPassword, "secret");
        assertFalse("email without @", loginButton.isEnabled());
        type(login, R.id.edittextEmailAddress, "kim@example.org");
        assertTrue(loginButton.isEnabled());
        type(login, R.id.edittextPassword, "");
        assertFalse("empty password", loginButton.isEnabled());
        type(login, R.id.edittextPassword, "secret");
        assertTrue(loginButton.isEnabled());

        // The reset link starts the reset screen without finishing login.
        click(login, R.id.buttonForgottenPassword);
        assertOpened(login, ActivityPasswordReset.class);
        assertFalse(login.isFinishing());

        // Submitting hides the form and shows the progress bar; the test does not wait for any
        // sign-in result.
        click(login, R.id.buttonLogin);
        assertEquals(View.GONE, login.findViewById(R.id.linearLayoutLoginPanel).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.progress_bar).getVisibility());

        // Unlike the reset link, the new-account link also finishes login.
        click(login, R.id.buttonNewAccount);
        assertOpened(login, ActivityRegister.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerNeedsMatchingConfirmationThenShowsProgressAndLinksToLogin() {
        Activity register = Robolectric.buildActivity(ActivityRegister.class, new Intent()).setup().get();
        Button signUp = register.findViewById(R.id.sign_up);
        assertFalse(signUp.isEnabled());

        type(register, R.id.edittextEmailAddress, "kim@example.org");
        // Two empty passwords are equal, so this shows that emptiness is checked on its own.
        assertFalse("two empty passwords match but are empty", signUp.isEnabled());
        type(register, R.id.edittextPassword, "secret");
        type(register, R.id.confirm_password, "secrets");
        assertFalse("confirmation differs", signUp.isEnabled());
        type(register, R.id.confirm_password, "secret");
        assertTrue(signUp.isEnabled());
        // Breaking the email after the passwords match shows that every field is checked again on
        // each change.
        type(register, R.id.edittextEmailAddress, "kim.example.org");
        assertFalse("email without @", signUp.isEnabled());
        type(register, R.id.edittextEmailAddress, "kim@example.org");

        click(register, R.id.sign_up);
        assertEquals(View.GONE, register.findViewById(R.id.sign_up_panel).getVisibility());
        assertEquals(View.VISIBLE, register.findViewById(R.id.progress_bar).getVisibility());

        // The login link finishes registration, so the two forms replace each other rather than
        // stacking.
        click(register, R.id.buttonLogin);
        assertOpened(register, ActivityLogin.class);
        assertTrue(register.isFinishing());
    }

    @Test
    public void resetNeedsAtInEmail() {
        Activity reset = Robolectric.buildActivity(ActivityPasswordReset.class, new Intent()).setup().get();
        Button resetButton = reset.findViewById(R.id.buttonResetPassword);
        assertFalse(resetButton.isEnabled());

        type(reset, R.id.edittextEmailAddress, "kim.example.org");
        assertFalse("email without @", resetButton.isEnabled());
        type(reset, R.id.edittextEmailAddress, "kim@example.org");
        assertTrue(resetButton.isEnabled());

        // Unlike the other forms, the reset form stays open with its panel visible after
        // submitting.
        click(reset, R.id.buttonResetPassword);
        assertFalse(reset.isFinishing());
        assertEquals(View.VISIBLE, reset.findViewById(R.id.linearLayoutResetPanel).getVisibility());
    }
}
