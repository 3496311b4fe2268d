/*
 * Drives objcontrolactivity, and the outcontrol screen it opens, under Robolectric. It checks the
 * exact SMS text handed to the shadow SmsManager, the toasts and dialogs around sending, and how
 * the screens ask for and handle permissions. Each test starts from the state the @Before method
 * sets: SMS record cleared, all four permissions granted, one template named home stored, then a
 * fresh object screen. The helpers type into fields, press only visible buttons and drain the main
 * looper, so dialogs, toasts and broadcasts have landed before the assertions run. type, text,
 * string and startedClass come from TemplatesTest.
 */
package ua.com.sydario.GRAPH;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.com.sydario.GRAPH.TemplatesTest.startedClass;
import static ua.com.sydario.GRAPH.TemplatesTest.string;
import static ua.com.sydario.GRAPH.TemplatesTest.text;
import static ua.com.sydario.GRAPH.TemplatesTest.type;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ua.com.sydario.easygsmv40.R;

/** The SMS texts, their status, permissions, app indexing and output control. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    /**
     * Granted before each test so sending goes ahead at once; the permission tests expect the
     * screen to ask for exactly these four, in this order.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS};
    /**
     * Everything after the test time in a setup SMS built from fill and the home template. After
     * *3 comes object number 42 padded to 0042, then the template's addresses and ports, the APN
     * and *9; the mode decides what follows.
     */
    static final String SETUP_TAIL = "*11*22*30042*410.1.2.3*500080*610.1.2.4*708080*8apn.example*9";
    ActivityController<objcontrolactivity> controller;
    objcontrolactivity screen;

    @Before
    public void storeTemplateAndOpenScreen() {
        // Clearing the record keeps lastSms() null until this test sends something.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // The template is written and the database closed before the screen is built, so a lookup
        // of home by the screen finds it.
        DB db = new DB(RuntimeEnvironment.getApplication());
        db.open();
        db.addRec("home", "05", "10.1.2.3", "00080", "10.1.2.4", "08080", "apn.example", "gprs.example");
        db.close();
        // setup() takes the screen through create, start and resume, so its views exist before any
        // test types into them.
        controller = Robolectric.buildActivity(objcontrolactivity.class).setup();
        screen = controller.get();
    }

    /** Fills the object screen, with ok1 on its second item and ok2 on its third, and picks a mode. */
    void fill(String testtime, int mode) {
        // The expected texts show the object number going out padded as 0042 and the test time
        // padded to three digits.
        type(screen, R.id.objnumber, "42");
        type(screen, R.id.objpnumber, "+380501234567");
        type(screen, R.id.testtime, testtime);
        // Names the template stored in the @Before method; any other name makes sending stop with
        // temp_not_found.
        type(screen, R.id.shablET, "home");
        ((Spinner) screen.findViewById(R.id.ok1)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.ok2)).setSelection(2);
        ((RadioGroup) screen.findViewById(R.id.radioGroup)).check(mode);
    }

    static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    static String lastSmsText() {
        ShadowSmsManager.TextSmsParams sms = lastSms();
        // Gives null instead of throwing when no SMS went out.
        return sms == null ? null : sms.getText();
    }

    static void tap(View view) {
        // performClick works on a hidden view too, so this check makes a button hidden by the
        // current mode fail the test instead of being clicked.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        // Runs work the click posted to the main thread before the test looks at toasts, dialogs
        // or sent SMS.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void press(int button) {
        tap(screen.findViewById(button));
    }

    @Test
    public void gprsSetupSendsChosenC0() {
        fill("5", R.id.gprsRB);
        ((Spinner) screen.findViewById(R.id.c0spin)).setSelection(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.C0ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.smssend).getVisibility());
        press(R.id.smsgprs);
        // *005 is test time 5 padded to three digits; GPRS mode puts internet after *9, then *A ,
        // *B and the C0 choice.
        assertEquals("*005" + SETUP_TAIL + "internet*A *B *C1*", lastSmsText());
        assertEquals("+380501234567", lastSms().getDestinationAddress());
        // Sending also writes the padded object number back into its field.
        assertEquals("0042", text(screen, R.id.objnumber));
        assertEquals(string(R.string.sms_sending), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dtmfSetupAlwaysEndsWithC0() {
        fill("12", R.id.dtmfRB);
        ((Spinner) screen.findViewById(R.id.c0spin)).setSelection(2);
        assertEquals(View.GONE, screen.findViewById(R.id.C0ll).getVisibility());
        press(R.id.smssend);
        assertEquals("*012" + SETUP_TAIL + "internet*A *B *C0*", lastSmsText());
    }

    @Test
    public void dtmfDsSetupSendsTemplateGprs() {
        fill("5", R.id.dtmfdsRB);
        assertEquals(View.GONE, screen.findViewById(R.id.smsgprs).getVisibility());
        press(R.id.smsdtmfds);
        assertEquals("*005" + SETUP_TAIL + "gprs.example*A0*", lastSmsText());
    }

    @Test
    public void eachMissingFieldOrTemplateSendsNothing() {
        ((RadioGroup) screen.findViewById(R.id.radioGroup)).check(R.id.gprsRB);
        // Each pair is a field and the toast shown while it is the first empty field. The loop
        // presses send, checks the toast and then fills that field, so the rows must follow the
        // order in which the screen checks the fields.
        int[][] fieldValueToast = {{R.id.objnumber, R.string.need_obj_number},
                {R.id.objpnumber, R.string.need_number}, {R.id.testtime, R.string.need_testtime},
                {R.id.shablET, R.string.need_template}};
        for (int[] pair : fieldValueToast) {
            press(R.id.smsgprs);
            assertEquals(string(pair[1]), ShadowToast.getTextOfLatestToast());
            // The template field gets a name that is not stored, so once every field is filled the
            // lookup itself fails, as the last press checks.
            type(screen, pair[0], pair[0] == R.id.shablET ? "nosuch" : "12");
        }
        press(R.id.smsgprs);
        assertEquals(string(R.string.temp_not_found), ShadowToast.getTextOfLatestToast());
        // No press in the loop sent anything.
        assertNull(lastSms());
    }

    static AlertDialog latestDialog() {
        // Null when no AlertDialog has been shown in this test.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void resetESendsAfterYes() {
        type(screen, R.id.objpnumber, "+380501234567");
        press(R.id.ressetbtn);
        assertEquals(string(R.string.realy_resset), shadowOf(latestDialog()).getMessage().toString());
        tap(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("*E*", lastSmsText());
        assertEquals(string(R.string.resset_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetFSendsAfterYesAndNothingAfterNo() {
        type(screen, R.id.objpnumber, "+380501234567");
        press(R.id.resetbtn);
        // No closes the dialog without sending; pressing again shows a fresh dialog whose Yes
        // sends *F*.
        tap(latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertNull(lastSms());
        press(R.id.resetbtn);
        assertEquals(string(R.string.realy_reset), shadowOf(latestDialog()).getMessage().toString());
        tap(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("*F*", lastSmsText());
        assertEquals(string(R.string.reset_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetsNeedPhoneNumber() {
        for (int button : new int[]{R.id.ressetbtn, R.id.resetbtn}) {
            press(button);
            assertEquals(string(R.string.need_number), ShadowToast.getTextOfLatestToast());
            assertNull(latestDialog());
        }
    }

    /**
     * Fires the PendingIntent the screen gave to SmsManager with a result code, as the radio would
     * report it, then idles so the screen's receiver handles it before the test checks.
     */
    static void report(PendingIntent intent, int resultCode) throws Exception {
        intent.send(RuntimeEnvironment.getApplication(), resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sentAndDeliveredResultsAreToastedOnce() throws Exception {
        fill("5", R.id.dtmfRB);
        press(R.id.smssend);
        press(R.id.smssend);
        int toasts = ShadowToast.shownToastCount();
        report(lastSms().getSentIntent(), Activity.RESULT_OK);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(string(R.string.sms_sent), ShadowToast.getTextOfLatestToast());

        // A radio-off failure toasts both the general failure and its cause.
        report(lastSms().getSentIntent(), SmsManager.RESULT_ERROR_RADIO_OFF);
        assertTrue(ShadowToast.showedToast(string(R.string.sms_not_sent)));
        assertTrue(ShadowToast.showedToast(string(R.string.radio_off)));

        // A failed delivery toasts and starts no activity.
        report(lastSms().getDeliveryIntent(), Activity.RESULT_CANCELED);
        assertTrue(ShadowToast.showedToast(string(R.string.sms_no_delivered)));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A delivery report of OK returns to the launcher. getNextStartedActivity takes each
        // intent off the queue, so the null that follows shows only one activity was started.
        report(lastSms().getDeliveryIntent(), Activity.RESULT_OK);
        assertTrue(ShadowToast.showedToast(string(R.string.sms_delivered)));
        assertEquals(easydtmf.class.getName(), startedClass(screen));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Once the screen is destroyed, a late report toasts nothing.
        controller.pause().stop().destroy();
        toasts = ShadowToast.shownToastCount();
        report(lastSms().getSentIntent(), Activity.RESULT_OK);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void sendingAsksForMissingPermissionsAndHandlesTheAnswer() {
        // With every permission denied, neither send nor a confirmed reset sends anything; the
        // screen asks for all four under its own request code instead.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        fill("5", R.id.dtmfRB);
        press(R.id.smssend);
        press(R.id.resetbtn);
        tap(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertNull(lastSms());
        assertFalse(ShadowToast.showedToast(string(R.string.reset_ok)));
        assertArrayEquals(PERMISSIONS, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertEquals(objcontrolactivity.REQUEST_ID_MULTIPLE_PERMISSIONS,
                shadowOf(screen).getLastRequestedPermission().requestCode);

        // new int[4] is all zeros, which is PERMISSION_GRANTED, so this answer counts as granted
        // and only writes the log line.
        screen.onRequestPermissionsResult(1, PERMISSIONS, new int[4]);
        assertTrue(ShadowLog.getLogsForTag("myLogs").stream()
                .anyMatch(log -> log.msg.equals("sms & location services permission granted")));

        // Storage granted but both SMS permissions refused; with no rationale flag set, the screen
        // points the user to settings by toast.
        int[] refused = {0, 0, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        screen.onRequestPermissionsResult(1, PERMISSIONS, refused);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());

        // Once a rationale is due for SEND_SMS, the same refusal shows a dialog whose Yes asks for
        // all four again. first is kept to prove that a new request was made.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS, true);
        ShadowActivity.PermissionsRequest first = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(1, PERMISSIONS, refused);
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        // The rationale is a support-library AlertDialog, so it is found through ShadowDialog and
        // cast to that class to reach its button.
        tap(((android.support.v7.app.AlertDialog) rationale).getButton(AlertDialog.BUTTON_POSITIVE));
        assertNotSame(first, shadowOf(screen).getLastRequestedPermission());
        assertArrayEquals(PERMISSIONS, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        fill("5", R.id.dtmfRB);
        press(R.id.smssend);
        assertNull(shadowOf(screen).getLastRequestedPermission());
        assertEquals("*005" + SETUP_TAIL + "internet*A *B *C0*", lastSmsText());
    }

    @Test
    public void appIndexingStartsOnStartAndEndsOnStop() {
        // A second screen on its own controller, so stopping it leaves the @Before screen alone.
        ActivityController<objcontrolactivity> controller = Robolectric.buildActivity(objcontrolactivity.class).setup();
        // client is a private field of the screen, read by reflection.
        GoogleApiClient client = ReflectionHelpers.getField(controller.get(), "client");
        assertTrue(client.isConnected());
        // The app-indexing stub records the action started on the client; a view action marked
        // completed is expected.
        Action action = AppIndex.AppIndexApi.getStartedAction(client);
        assertEquals(Action.TYPE_VIEW, action.type);
        assertEquals(Action.STATUS_TYPE_COMPLETED, action.status);
        controller.pause().stop();
        assertFalse(client.isConnected());
        // The stub drops an action only when it is ended while its client is still connected, so
        // null here also shows that stopping ended the action before disconnecting.
        assertNull(AppIndex.AppIndexApi.getStartedAction(client));
    }

    /**
     * outcontrol is built from the intent the object screen started, so the phone number extra
     * carries over.
     */
    outcontrol openOutputControl() {
        press(R.id.outcontr);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(outcontrol.class, intent).setup().get();
    }

    static void sendOutputs(outcontrol out, int first, int second, String secondTime) {
        // first as 0 leaves the first output group unpicked.
        if (first != 0) ((RadioGroup) out.findViewById(R.id.ok1rg)).check(first);
        ((RadioGroup) out.findViewById(R.id.ok2RG)).check(second);
        assertEquals(View.VISIBLE, out.findViewById(R.id.ok1ok2outsms).getVisibility());
        type(out, R.id.ok2time, secondTime);
        // Clicked directly rather than through tap(), so the main looper is not idled after the
        // send.
        out.findViewById(R.id.ok1ok2outsms).performClick();
    }

    @Test
    public void outputControlSendsTheChosenSwitches() {
        type(screen, R.id.objpnumber, "+380501234567");
        outcontrol out = openOutputControl();
        assertEquals("+380501234567", text(out, R.id.pnumber));
        // The time field for output 2 shows only after its timed option is picked.
        assertEquals(View.GONE, out.findViewById(R.id.ok2time).getVisibility());
        sendOutputs(out, R.id.ok1on, R.id.ok2timeon, "15");
        assertEquals(View.VISIBLE, out.findViewById(R.id.ok2time).getVisibility());
        // Output 1 on gives D11 and output 2 timed for 15 gives D215, each part closed by a star.
        assertEquals("*D11*D215*", lastSmsText());
        assertEquals("+380501234567", lastSms().getDestinationAddress());

        sendOutputs(out, R.id.ok1off, R.id.ok2on, "");
        // Off gives D10 and plain on gives D21; the empty time adds nothing.
        assertEquals("*D10*D21*", lastSmsText());
    }

    @Test
    public void outputControlCountsAnUnpickedGroupAsStar() {
        type(screen, R.id.objpnumber, "+380501234567");
        sendOutputs(openOutputControl(), 0, R.id.ok2timeon, "15");
        // With the first group unpicked its part is empty, leaving two stars before D215.
        assertEquals("**D215*", lastSmsText());
    }

    @Test
    public void outputControlNeedsPhoneNumberAndPermission() {
        outcontrol out = openOutputControl();
        sendOutputs(out, R.id.ok1on, R.id.ok2on, "");
        // With no phone number the send is refused by toast.
        assertEquals("Enter Phone number", ShadowToast.getTextOfLatestToast());
        // After permissions are withdrawn, outcontrol asks for SEND_SMS alone, and nothing is sent
        // or toasted as sent.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        type(out, R.id.pnumber, "+380501234567");
        out.findViewById(R.id.ok1ok2outsms).performClick();
        assertArrayEquals(new String[]{Manifest.permission.SEND_SMS},
                shadowOf(out).getLastRequestedPermission().requestedPermissions);
        assertFalse(ShadowToast.showedToast("SMS Sent"));
        assertNull(lastSms());
    }
}
