/*
 * Runs the login screen under Robolectric and checks what it does in each case. It checks the
 * version label and the phone-state permission request, and the jump to the home screen when a
 * login flag is already stored. It checks the stored profile after a good login, the refusals for
 * a wrong password and for empty fields, and the forgot-password dialog by dealer code and by
 * email. The tests share state only through SharedPref and the helpers inherited from AppTestBase.
 */
package com.zenrarex.pio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrarex.pio.AppTestBase;
import com.zenrarex.pio.MainActivity;
import com.zenrarex.pio.R;
import com.zenrarex.pio.util.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    /**
     * Resolves the launcher from the package manager instead of naming LoginActivity, so the first
     * test also proves the manifest makes the login screen the launcher; asSubclass throws if that
     * component is not an Activity, and setup() takes it through create, start and resume.
     */
    private Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void launcherShowsLoginWithVersionAndAsksForPhoneState() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        // With an app_version of "2.1" and a release-date string "R", the label must read "2.1 ( R
        // )", with spaces inside the brackets.
        assertEquals(login.getString(R.string.app_version) + " ( " + login.getString(R.string.app_version_rdate) + " )",
                ((TextView) login.findViewById(R.id.txtVersion)).getText().toString());
        // Only the first permission of the most recent request is checked, and isFinishing staying
        // false shows the screen waits for the user instead of moving on.
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(login.isFinishing());
    }

    @Test
    public void launcherGoesHomeWhenLoggedIn() throws Exception {
        SharedPref.init(app());
        // The flag is written before launch so the login screen finds it during setup, starts
        // MainActivity and finishes itself.
        SharedPref.write("isLogin", true);
        Activity login = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void newInstallLogsInAndStoresProfile() {
        // logIn hands back the intent the login screen started, which must lead to MainActivity.
        Intent next = logIn("D-1001", "pass1001");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SharedPref.read("isLogin", false));
        assertEquals("D-1001", SharedPref.read("UserName", ""));
        // The full name comes from the server reply, so only its presence is checked, not its
        // value.
        assertFalse(SharedPref.read("UserFullname", "").isEmpty());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        // The permission is granted first so the login click is not held up by a permission
        // request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txtUsername, "D-1001");
        type(login, R.id.txtPassword, "wrong");
        click(login, R.id.btn_login);
        // The server's answer arrives later than the click, so the test waits until some toast has
        // shown before reading it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        // No next screen and an unchanged login flag show that a failed login leaves the stored
        // state as it was.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SharedPref.read("isLogin", false));
    }

    @Test
    public void emptyFieldsAreRequired() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // One click with both fields empty must set the errors on both fields, not only the first,
        // and show no toast.
        click(login, R.id.btn_login);
        assertEquals("Username Required", ((EditText) login.findViewById(R.id.txtUsername)).getError().toString());
        assertEquals("Password Required", ((EditText) login.findViewById(R.id.txtPassword)).getError().toString());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void forgotPasswordFindsTheDealerByCodeAndCloses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.txtForgotPassword);
        // The latest dialog is the forgot-password dialog that the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtDealerCode)).setText("D-1001");
        dialog.findViewById(R.id.btnSubmit).performClick();
        // The dialog closing is the only sign that the dealer code was accepted.
        waitFor(() -> !dialog.isShowing());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }

    @Test
    public void forgotPasswordTakesAnEmailWithCapitalsInTheDomain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.txtForgotPassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Switches the dialog to email mode; the capitals in the domain must not cause a refusal,
        // and the dialog closing shows the address was taken.
        dialog.findViewById(R.id.rbEmail).performClick();
        ((EditText) dialog.findViewById(R.id.edtEmail)).setText("d2002@Dealer.example");
        dialog.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> !dialog.isShowing());
    }
}
