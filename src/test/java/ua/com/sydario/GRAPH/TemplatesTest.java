/*
 * Runs the launcher, the template list, the new-template form dtmfshablon, the editor
 * shabloninfoActivity and the template picker of objcontrolactivity under Robolectric. Rows are
 * seeded straight into DB and read back with smsrec to check what the screens stored. Each test
 * opens its own DB in the @Before method. The static helpers for typing, reading text and
 * resources, and naming the next started activity are shared with SmsTest.
 */
package ua.com.sydario.GRAPH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ua.com.sydario.easygsmv40.R;

/** The launcher and the templates, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
    /**
     * Used to seed rows before a screen opens and to read back what a screen wrote.
     */
    DB db;

    @Before
    public void openDb() {
        db = new DB(RuntimeEnvironment.getApplication());
        db.open();
    }

    /**
     * Casts, so the id must name an EditText; the form's test-time label is checked right after
     * this setText, so the label updates as text is set.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Works for any TextView, EditText included.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call sees the next start;
     * with none started, getComponent fails with an exception.
     */
    static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Asserts that the named row exists and leaves the cursor on it.
     */
    Cursor row(String name) {
        Cursor c = db.smsrec("name = ?", new String[]{name});
        assertTrue(c.moveToFirst());
        return c;
    }

    static String get(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }

    @Test
    public void launcherOpensObjectScreen() {
        easydtmf launcher = Robolectric.setupActivity(easydtmf.class);
        launcher.findViewById(R.id.objbtn).performClick();
        assertEquals(objcontrolactivity.class.getName(), startedClass(launcher));
    }

    @Test
    public void listShowsEveryTemplateAndIsCurrentOnReturn() {
        db.addRec("home", "05", "10.1.2.3", "00080", "10.1.2.4", "08080", "apn.example", "gprs.example");
        ActivityController<shablons> controller = Robolectric.buildActivity(shablons.class).setup();
        ListView list = controller.get().findViewById(R.id.shablonsLV);
        assertEquals(1, list.getAdapter().getCount());

        db.addRec("office", "10", "1.1.1.1", "00001", "2.2.2.2", "00002", "a", "g");
        // pause and resume play the return to the list; the second row shows only because onResume
        // reads the table again.
        controller.pause().resume();
        assertEquals(2, list.getAdapter().getCount());
        Cursor second = (Cursor) list.getAdapter().getItem(1);
        assertEquals("office", get(second, DB.COLUMN_NAME));
    }

    @Test
    public void pickedTemplateFillsObjectScreen() {
        db.addRec("home", "05", "10.1.2.3", "00080", "10.1.2.4", "08080", "apn.example", "gprs.example");
        objcontrolactivity object = Robolectric.setupActivity(objcontrolactivity.class);
        // shbtn opens the list for a result under request code 1.
        object.findViewById(R.id.shbtn).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(object).getNextStartedActivityForResult();
        assertEquals(1, forResult.requestCode);
        Intent request = forResult.intent;

        // The list is started from that same request intent.
        shablons list = Robolectric.buildActivity(shablons.class, request).setup().get();
        ListView listView = list.findViewById(R.id.shablonsLV);
        // Tapping row 0 finishes the list with the template's name and test time as its result.
        listView.performItemClick(null, 0, listView.getAdapter().getItemId(0));
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // The list's result is handed back to the object screen by hand, as the framework would do
        // on return.
        shadowOf(object).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("home", text(object, R.id.shablET));
        assertEquals("05", text(object, R.id.testtime));
        // The object screen's label for test time 05 matches the one the new-template form shows
        // for 5.
        assertEquals("*30=150" + string(R.string.seconds), text(object, R.id.otesttime));
    }

    @Test
    public void newTemplateIsPaddedStoredAndListed() {
        dtmfshablon form = Robolectric.setupActivity(dtmfshablon.class);
        type(form, R.id.shablname, "home");
        type(form, R.id.stesttime, "5");
        // The label is already filled after typing, before any save.
        assertEquals("*30=150" + string(R.string.seconds), text(form, R.id.TVstesttime));
        type(form, R.id.ip1, "10.1.2.3");
        type(form, R.id.socket1, "80");
        type(form, R.id.ip2, "10.1.2.4");
        type(form, R.id.socket2, "8080");
        type(form, R.id.apn, "apn.example");
        type(form, R.id.gprs, "gprs.example");
        form.findViewById(R.id.savebtn).performClick();

        assertEquals(string(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertEquals(shablons.class.getName(), startedClass(form));
        Cursor c = row("home");
        assertEquals("05", get(c, DB.COLUMN_TESTTIME));
        assertEquals("00080", get(c, DB.COLUMN_SOCKET1));
        assertEquals("08080", get(c, DB.COLUMN_SOCKET2));
        assertEquals("apn.example", get(c, DB.COLUMN_APN));
        assertEquals("gprs.example", get(c, DB.COLUMN_GPRS));
    }

    @Test
    public void eachEmptyFieldStopsTheSaveWithItsOwnToast() {
        dtmfshablon form = Robolectric.setupActivity(dtmfshablon.class);
        int[][] fieldAndToast = {
                {R.id.shablname, R.string.need_temp_name}, {R.id.stesttime, R.string.need_testtime},
                {R.id.ip1, R.string.need_ip1}, {R.id.socket1, R.string.need_socket1},
                {R.id.ip2, R.string.need_ip2}, {R.id.socket2, R.string.need_socket2},
                {R.id.apn, R.string.need_apn}, {R.id.gprs, R.string.need_gprs}};
        // Each press shows the toast of the first empty field, in the table's order, and that
        // field is then filled. The loop ends without a last press, so nothing is saved.
        for (int[] pair : fieldAndToast) {
            form.findViewById(R.id.savebtn).performClick();
            assertEquals(string(pair[1]), ShadowToast.getTextOfLatestToast());
            type(form, pair[0], "1");
        }
        assertFalse(db.getAllData().moveToFirst());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    /** Long-taps the list's first row and picks the dialog's item: 0 edit, 1 delete. */
    static shablons longTapFirstRow(int item) {
        shablons list = Robolectric.setupActivity(shablons.class);
        ListView listView = list.findViewById(R.id.shablonsLV);
        // Calls the long-tap listener directly with no row view; that is enough, because the list
        // reads the row from its adapter by position.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0,
                listView.getAdapter().getItemId(0));
        // Item 0 edits and item 1 deletes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return list;
    }

    @Test
    public void templateIsViewedEditedAndWritten() {
        db.addRec("home", "05", "10.1.2.3", "00080", "10.1.2.4", "08080", "apn.example", "gprs.example");
        String id = get(row("home"), DB.COLUMN_ID);
        Intent edit = shadowOf(longTapFirstRow(0)).getNextStartedActivity();
        // The id travels as a String extra named _id.
        assertEquals(id, edit.getStringExtra("_id"));

        shabloninfoActivity info = Robolectric.buildActivity(shabloninfoActivity.class, edit).setup().get();
        assertEquals("08080", text(info, R.id.socket2upd));
        assertEquals("gprs.example", text(info, R.id.gprsupd));
        assertFalse(info.findViewById(R.id.ip1upd).isEnabled());
        info.findViewById(R.id.redag).performClick();
        assertTrue(info.findViewById(R.id.ip1upd).isEnabled());
        type(info, R.id.stesttimeupd, "7");
        type(info, R.id.socket1upd, "81");
        type(info, R.id.apnupd, "apn.new");
        info.findViewById(R.id.save).performClick();
        assertEquals("00081", text(info, R.id.socket1upd));
        assertFalse(info.findViewById(R.id.ip1upd).isEnabled());
        // back opens the list; the table then holds the edited values, and the untouched gprs
        // column is kept.
        info.findViewById(R.id.back).performClick();

        assertEquals(shablons.class.getName(), startedClass(info));
        Cursor c = row("home");
        assertEquals("07", get(c, DB.COLUMN_TESTTIME));
        assertEquals("00081", get(c, DB.COLUMN_SOCKET1));
        assertEquals("apn.new", get(c, DB.COLUMN_APN));
        assertEquals("gprs.example", get(c, DB.COLUMN_GPRS));
    }

    @Test
    public void deletedTemplateLeavesListAndTable() {
        db.addRec("home", "05", "10.1.2.3", "00080", "10.1.2.4", "08080", "apn.example", "gprs.example");
        db.addRec("office", "10", "1.1.1.1", "00001", "2.2.2.2", "00002", "a", "g");
        ListView listView = longTapFirstRow(1).findViewById(R.id.shablonsLV);
        assertEquals(1, listView.getAdapter().getCount());
        assertFalse(db.smsrec("name = ?", new String[]{"home"}).moveToFirst());
    }
}
