/*
 * Lets the user build configuration text messages and send them to a phone number. It reads the
 * object number, destination number, test interval and a template name from the form, fetches the
 * template's stored ip1, socket1, ip2, socket2, apn and, in one mode, gprs values through
 * db.smsrec, and joins them with the spinner codes into one star-separated string. A radio group
 * decides which of three send buttons is visible, and each button builds its own variant of the
 * string. Every send goes through sendSmsMessage, which first makes sure SEND_SMS is granted and
 * then swaps in fresh sent and delivered receivers that report the outcome as toasts. Two more
 * buttons send short fixed commands after a confirmation dialog, one opens the template list whose
 * result fills the template and test time fields, and one opens another screen with the phone
 * number.
 */
package ua.com.sydario.GRAPH;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.com.sydario.easygsmv40.R;

/**
 * Registered as the click listener for all seven buttons, so onClick tells them apart by view id.
 */
public class objcontrolactivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * objnumber and testtime are rewritten in place with leading zeros before a send, so the
     * padded values stay visible after the click. shablonET holds the template name used as the
     * database lookup key.
     */
    EditText objname, objnumber, telnumber,testtime,shablonET,C0edTXT;
    Button smsdtmf,shbtn,smsdtmfds,smsgprs;
    private GoogleApiClient client;
    /**
     * onClick casts getSelectedItem() back to Ok1, Ok2 and c0, so the adapters set in onCreate
     * must keep holding exactly these item classes.
     */
    Spinner ok1spin, ok2spin,c0spin;
    DB db;
    TextView otesttime;
    RadioGroup radiogroup;
    LinearLayout C0ll;
    Button outcontr,resset,reset;
    /**
     * Set on each send to the one-parameter query "name = ?" with the template name as its
     * argument, then passed to db.smsrec. They are fields, but every send branch assigns them
     * again before use.
     */
    String selection=null;
    String[] selectionArgs=null;
    final String TAG = "myLogs";
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results with any
     * other request code fall through that switch untouched.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Hold the receivers registered by the latest send, so the next send and onDestroy can
     * unregister them. Both stay null until a message actually goes out, and they are always
     * assigned as a pair.
     */
    BroadcastReceiver sentReceiver, deliveredReceiver;

    /**
     * Binds the views and listeners, fills the three spinners and builds the index API client. The
     * radio listener and the TextWatcher registered here drive button visibility and the test time
     * preview for the rest of the screen's life.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById below, which would otherwise find no views.
        setContentView(R.layout.dtmfobjcontr);

        objname = findViewById(R.id.objname);
        objnumber = findViewById(R.id.objnumber);
        telnumber = findViewById(R.id.objpnumber);
        testtime = findViewById(R.id.testtime);
        shablonET = findViewById(R.id.shablET);
        C0ll = findViewById(R.id.C0ll);

        smsdtmf = findViewById(R.id.smssend);
        smsdtmf.setOnClickListener(this);
        smsdtmfds = findViewById(R.id.smsdtmfds);
        smsdtmfds.setOnClickListener(this);
        smsgprs=findViewById(R.id.smsgprs);
        smsgprs.setOnClickListener(this);
        resset=findViewById(R.id.ressetbtn);
        resset.setOnClickListener(this);
        reset=findViewById(R.id.resetbtn);
        reset.setOnClickListener(this);
        shbtn=findViewById(R.id.shbtn);
        shbtn.setOnClickListener(this);
        outcontr=findViewById(R.id.outcontr);
        outcontr.setOnClickListener(this);
        // All three send buttons and the C0 row start hidden. They appear only when the user
        // changes the checked radio button, so no configuration message can be sent before a mode
        // is picked.
        smsgprs.setVisibility(View.GONE);
        smsdtmf.setVisibility(View.GONE);
        smsdtmfds.setVisibility(View.GONE);
        C0ll.setVisibility(View.GONE);

        radiogroup=findViewById(R.id.radioGroup);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each mode shows exactly one send button. The C0 row is shown only in GPRS mode,
                // matching the fact that only the smsgprs branch of onClick reads c0spin. Any
                // other id leaves visibility as it was.
                switch (i)
                {
                    case R.id.gprsRB:
                        smsgprs.setVisibility(View.VISIBLE);
                        smsdtmf.setVisibility(View.GONE);
                        smsdtmfds.setVisibility(View.GONE);
                        C0ll.setVisibility(View.VISIBLE);
                        break;
                    case R.id.dtmfRB:
                        smsgprs.setVisibility(View.GONE);
                        smsdtmf.setVisibility(View.VISIBLE);
                        smsdtmfds.setVisibility(View.GONE);
                        C0ll.setVisibility(View.GONE);
                        break;
                    case R.id.dtmfdsRB:
                        smsgprs.setVisibility(View.GONE);
                        smsdtmf.setVisibility(View.GONE);
                        smsdtmfds.setVisibility(View.VISIBLE);
                        C0ll.setVisibility(View.GONE);
                        break;
                }
            }
        });


        db = new DB(this);
        // открываем подключение
        db.open();
        db.getAllData();
        
        otesttime=findViewById(R.id.otesttime);
        testtime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The preview is refreshed only while the field is non-empty, so clearing it
                // leaves the last preview on screen. Example: typing 4 shows "*30=120" followed by
                // the seconds label, because the value is multiplied by 30.
                if(!TextUtils.isEmpty(testtime.getText().toString())) {
                    String sttnum = testtime.getText().toString();
                    int ttnum = Integer.parseInt(sttnum);
                    int result = ttnum * 30;
                    otesttime.setText("*30=" + result + getResources().getString(R.string.seconds));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ok1spin=findViewById(R.id.ok1);
        ArrayList<objcontrolactivity.Ok1> ok1s = new ArrayList<>();
        // The second constructor argument is the code that goes into the message, and the label
        // comes from string resources. A Spinner starts on its first item, so if the user never
        // opens these spinners the codes "10", "20" and "C0" are sent.
        Ok1 ok11 = new Ok1(getResources().getString(R.string.monostab), "10");
        ok1s.add(ok11);
        Ok1 ok12 = new Ok1(getResources().getString(R.string.bistab), "11");
        ok1s.add(ok12);
        Ok1 ok13 = new Ok1(getResources().getString(R.string.kvytancia), "12");
        ok1s.add(ok13);
        Ok1 ok14 = new Ok1(getResources().getString(R.string.block_ohoronu), "13");
        ok1s.add(ok14);
        ArrayAdapter<Ok1> adapter1 = new ArrayAdapter<Ok1>(this, android.R.layout.simple_list_item_1, ok1s);
        adapter1.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        ok1spin.setAdapter(adapter1);

        // Built the same way as ok1spin, with codes 20 to 23 that onClick reads as code2.
        ok2spin=findViewById(R.id.ok2);
        ArrayList<objcontrolactivity.Ok2> ok2s = new ArrayList<>();
        Ok2 ok21 = new Ok2(getResources().getString(R.string.monostab), "20");
        ok2s.add(ok21);
        Ok2 ok22 = new Ok2(getResources().getString(R.string.bistab), "21");
        ok2s.add(ok22);
        Ok2 ok23 = new Ok2(getResources().getString(R.string.kvytancia), "22");
        ok2s.add(ok23);
        Ok2 ok24 = new Ok2(getResources().getString(R.string.block_ohoronu), "23");
        ok2s.add(ok24);
        ArrayAdapter<Ok2> adapter2 = new ArrayAdapter<Ok2>(this, android.R.layout.simple_list_item_1, ok2s);
        adapter2.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        ok2spin.setAdapter(adapter2);

        // Only the GPRS send reads this spinner. Its code fills the slot after "*A *B *" in that
        // message.
        c0spin=findViewById(R.id.c0spin);
        ArrayList<c0> c0s = new ArrayList<>();
        c0 c01 = new c0(getResources().getString(R.string.pc16out), "C0");
        c0s.add(c01);
        c0 c02 = new c0(getResources().getString(R.string.potential_inp), "C1");
        c0s.add(c02);
        c0 c03 = new c0(getResources().getString(R.string.st704), "C2");
        c0s.add(c03);
        ArrayAdapter<c0> adapter3 = new ArrayAdapter<c0>(this, android.R.layout.simple_list_item_1, c0s);
        adapter3.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        c0spin.setAdapter(adapter3);

        db.close();
        // Built here, but connected only in onStart and disconnected in onStop, so the connection
        // follows the visible lifetime of the screen.
        client = new GoogleApiClient.Builder(objcontrolactivity.this).addApi(AppIndex.API).build();
    }


    /**
     * The three send branches share the same padding, checks and template lookup. They differ only
     * in the message tail and in whether c0spin is read.
     */
    @Override
    public void onClick(View v) {
        // Reopened on every click, because onCreate closes the database after its initial load,
        // and closed again at the end of the click.
        db.open();
        // Read once before the switch and used as the lookup key by whichever send branch runs.
        String name=shablonET.getText().toString();
        Cursor c;

         switch (v.getId())
        {
            // GPRS send: pad the object number, validate the fields, pad a one-digit test time,
            // require a template name, then look the template up and send.
            case R.id.smsgprs:
                // The three padding checks run one after another on the current text, but a padded
                // value is always four characters long, so at most one applies: "7" becomes
                // "0007", "42" becomes "0042", "123" becomes "0123". Lengths of 0 and of 4 or more
                // are left as typed, so an empty field still reaches the emptiness check.
                if(objnumber.getText().length()==3)
                {
                    objnumber.setText("0"+objnumber.getText());
                }if(objnumber.getText().length()==2)
            {
                objnumber.setText("00"+objnumber.getText());
            }if(objnumber.getText().length()==1)
            {
                objnumber.setText("000"+objnumber.getText());
            }

                // The checks run in this order and stop at the first empty field, each with its
                // own toast. Padding never fills an empty object number, so this check still
                // catches it.
                if(TextUtils.isEmpty(objnumber.getText().toString())){
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.need_obj_number),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if(TextUtils.isEmpty(telnumber.getText().toString())){
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.need_number),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if(TextUtils.isEmpty(testtime.getText().toString())){
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.need_testtime),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if(testtime.getText().length()==1)
                {
                    testtime.setText("0"+testtime.getText());
                    if (TextUtils.isEmpty(shablonET.getText().toString())) {
                        Toast toast = Toast.makeText(this, getResources().getString(R.string.need_template),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        // The template name is bound as a query argument, not joined into the
                        // selection text.
                        selection = "name = ?";
                        selectionArgs = new String[]{name};
                        c = db.smsrec(selection, selectionArgs);
                        // The spinner choices are read only once a template name is present. The
                        // casts depend on the item classes the adapters were given in onCreate.
                        Ok1 ok1s = (Ok1) ok1spin.getSelectedItem();
                        Ok2 ok2s = (Ok2) ok2spin.getSelectedItem();
                        c0 c0s= (c0) c0spin.getSelectedItem();
                        // If no row has this name, the user gets a toast and nothing is sent. If
                        // several rows match, only the first is used.
                        if (c.moveToFirst()) {
                            int ip1ColIndex =c.getColumnIndex("ip1");
                            int socket1ColIndex =c.getColumnIndex("socket1");
                            int ip2ColIndex =c.getColumnIndex("ip2");
                            int socket2ColIndex =c.getColumnIndex("socket2");
                            int apnColIndex =c.getColumnIndex("apn");
                            // Example with test time 05, codes 10 and 20, object 0007 and C0: the
                            // text starts "*005*10*20*30007*4", followed by ip1, "*5", socket1,
                            // "*6", ip2, "*7", socket2, "*8" and apn, and ends "*9internet*A *B
                            // *C0*". Slot 9 gets the literal "internet", not a column value.
                            sendSmsMessage(telnumber.getText().toString(),
                                    "*0" + testtime.getText().toString() + "*" + ok1s.code + "*"
                                            + ok2s.code2 + "*3" + objnumber.getText().toString()+ "*4"
                                            + c.getString(ip1ColIndex) + "*5"
                                            + c.getString(socket1ColIndex) + "*6"
                                            + c.getString(ip2ColIndex) + "*7"
                                            + c.getString(socket2ColIndex) + "*8"
                                            + c.getString(apnColIndex) + "*9" +"internet"+ "*A *B *"
                                            + c0s.c0code+ "*");
                        } else {
                            Toast toast = Toast.makeText(this, getResources().getString(R.string.temp_not_found),
                                    Toast.LENGTH_LONG);
                            toast.show();
                        }
                        // Closed on both the found and the not-found path, before db.close runs at
                        // the end of onClick.
                        c.close();
                    }
                }
                else
                {
                    if (TextUtils.isEmpty(shablonET.getText().toString())) {
                        Toast toast = Toast.makeText(this, getResources().getString(R.string.need_template),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    } else {

                        selection = "name = ?";
                        selectionArgs = new String[]{name};
                        c = db.smsrec(selection, selectionArgs);
                        Ok1 ok1s = (Ok1) ok1spin.getSelectedItem();
                        Ok2 ok2s = (Ok2) ok2spin.getSelectedItem();
                        c0 c0s= (c0) c0spin.getSelectedItem();
                        if (c.moveToFirst()) {
                            int ip1ColIndex =c.getColumnIndex("ip1");
                            int socket1ColIndex =c.getColumnIndex("socket1");
                            int ip2ColIndex =c.getColumnIndex("ip2");
                            int socket2ColIndex =c.getColumnIndex("socket2");
                            int apnColIndex =c.getColumnIndex("apn");
                            sendSmsMessage(telnumber.getText().toString(),
                                    "*0" + testtime.getText().toString() + "*" + ok1s.code + "*"
                                            + ok2s.code2 + "*3" + objnumber.getText().toString()+ "*4"
                                            + c.getString(ip1ColIndex) + "*5"
                                            + c.getString(socket1ColIndex) + "*6"
                                            + c.getString(ip2ColIndex) + "*7"
                                            + c.getString(socket2ColIndex) + "*8"
                                            + c.getString(apnColIndex) + "*9" +"internet"+ "*A *B *"
                                            + c0s.c0code+ "*");
                        } else {
                            Toast toast = Toast.makeText(this, getResources().getString(R.string.temp_not_found),
                                    Toast.LENGTH_LONG);
                            toast.show();
                        }
                        c.close();
                    }

                }
                break;
            // DTMF DS mode: same padding, checks and lookup as the GPRS branch, but slot 9 takes
            // the template's gprs column and the message ends with "*A0*". c0spin is not read.
            case R.id.smsdtmfds:
                if(objnumber.getText().length()==3)
                {
                    objnumber.setText("0"+objnumber.getText());
                }if(objnumber.getText().length()==2)
            {
                objnumber.setText("00"+objnumber.getText());
            }if(objnumber.getText().length()==1)
            {
                objnumber.setText("000"+objnumber.getText());
            }

                if(TextUtils.isEmpty(objnumber.getText().toString())){
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.need_obj_number),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if(TextUtils.isEmpty(telnumber.getText().toString())){
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.need_number),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if(TextUtils.isEmpty(testtime.getText().toString())){
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.need_testtime),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if(testtime.getText().length()==1)
                {
                    testtime.setText("0"+testtime.getText());
                    if (TextUtils.isEmpty(shablonET.getText().toString())) {
                        Toast toast = Toast.makeText(this, getResources().getString(R.string.need_template),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    } else {

                        selection = "name = ?";
                        selectionArgs = new String[]{name};
                        c = db.smsrec(selection, selectionArgs);
                        Ok1 ok1s = (Ok1) ok1spin.getSelectedItem();
                        Ok2 ok2s = (Ok2) ok2spin.getSelectedItem();
                        if (c.moveToFirst()) {
                            int ip1ColIndex =c.getColumnIndex("ip1");
                            int socket1ColIndex =c.getColumnIndex("socket1");
                            int ip2ColIndex =c.getColumnIndex("ip2");
                            int socket2ColIndex =c.getColumnIndex("socket2");
                            int apnColIndex =c.getColumnIndex("apn");
                            int gprsColIndex =c.getColumnIndex("gprs");
                            // Example with test time 05, codes 11 and 21 and object 0042:
                            // "*005*11*21*30042*4" followed by the template's ip1, socket1, ip2,
                            // socket2 and apn values with their "*5" to "*8" markers, then "*9",
                            // the gprs value and "*A0*".
                            sendSmsMessage(telnumber.getText().toString(),
                                    "*0" + testtime.getText().toString() + "*" + ok1s.code + "*"
                                            + ok2s.code2 + "*3" + objnumber.getText().toString()+ "*4"
                                            + c.getString(ip1ColIndex) + "*5"
                                            + c.getString(socket1ColIndex) + "*6"
                                            + c.getString(ip2ColIndex) + "*7"
                                            + c.getString(socket2ColIndex) + "*8"
                                            + c.getString(apnColIndex) + "*9"
                                            + c.getString(gprsColIndex)+ "*A0*");
                        } else {
                            Toast toast = Toast.makeText(this, getResources().getString(R.string.temp_not_found),
                                    Toast.LENGTH_LONG);
                            toast.show();
                        }
                        c.close();
                    }
                }
                else
                {
                    if (TextUtils.isEmpty(shablonET.getText().toString())) {
                        Toast toast = Toast.makeText(this, getResources().getString(R.string.need_template),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    } else {

                        selection = "name = ?";
                        selectionArgs = new String[]{name};
                        c = db.smsrec(selection, selectionArgs);
                        Ok1 ok1s = (Ok1) ok1spin.getSelectedItem();
                        Ok2 ok2s = (Ok2) ok2spin.getSelectedItem();
                        if (c.moveToFirst()) {
                            int ip1ColIndex =c.getColumnIndex("ip1");
                            int socket1ColIndex =c.getColumnIndex("socket1");
                            int ip2ColIndex =c.getColumnIndex("ip2");
                            int socket2ColIndex =c.getColumnIndex("socket2");
                            int apnColIndex =c.getColumnIndex("apn");
                            int gprsColIndex =c.getColumnIndex("gprs");
                            sendSmsMessage(telnumber.getText().toString(),
                                    "*0" + testtime.getText().toString() + "*" + ok1s.code + "*"
                                            + ok2s.code2 + "*3" + objnumber.getText().toString()+ "*4"
                                            + c.getString(ip1ColIndex) + "*5"
                                            + c.getString(socket1ColIndex) + "*6"
                                            + c.getString(ip2ColIndex) + "*7"
                                            + c.getString(socket2ColIndex) + "*8"
                                            + c.getString(apnColIndex) + "*9"
                                            + c.getString(gprsColIndex)+ "*A0*");
                        } else {
                            Toast toast = Toast.makeText(this, getResources().getString(R.string.temp_not_found),
                                    Toast.LENGTH_LONG);
                            toast.show();
                        }
                        c.close();
                    }

                }



                break;
            // DTMF mode: same checks and lookup, with "internet" in slot 9 and a fixed "*A *B
            // *C0*" tail. Any C0 choice made earlier in GPRS mode is ignored here.
            case R.id.smssend:
                if(objnumber.getText().length()==3)
                {
                    objnumber.setText("0"+objnumber.getText());
                }if(objnumber.getText().length()==2)
            {
                objnumber.setText("00"+objnumber.getText());
            }if(objnumber.getText().length()==1)
            {
                objnumber.setText("000"+objnumber.getText());
            }

                if(TextUtils.isEmpty(objnumber.getText().toString())){
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.need_obj_number),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if(TextUtils.isEmpty(telnumber.getText().toString())){
                        Toast toast = Toast.makeText(this, getResources().getString(R.string.need_number),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    else if(TextUtils.isEmpty(testtime.getText().toString())){
                        Toast toast = Toast.makeText(this, getResources().getString(R.string.need_testtime),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    else if(testtime.getText().length()==1)
                    {
                        testtime.setText("0"+testtime.getText());
                        if (TextUtils.isEmpty(shablonET.getText().toString())) {
                            Toast toast = Toast.makeText(this, getResources().getString(R.string.need_template),
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        } else {

                            selection = "name = ?";
                            selectionArgs = new String[]{name};
                            c = db.smsrec(selection, selectionArgs);
                            Ok1 ok1s = (Ok1) ok1spin.getSelectedItem();
                            Ok2 ok2s = (Ok2) ok2spin.getSelectedItem();
                            if (c.moveToFirst()) {
                                int ip1ColIndex =c.getColumnIndex("ip1");
                            int socket1ColIndex =c.getColumnIndex("socket1");
                            int ip2ColIndex =c.getColumnIndex("ip2");
                            int socket2ColIndex =c.getColumnIndex("socket2");
                            int apnColIndex =c.getColumnIndex("apn");
                                sendSmsMessage(telnumber.getText().toString(),
                                        "*0" + testtime.getText().toString() + "*" + ok1s.code + "*"
                                                + ok2s.code2 + "*3" + objnumber.getText().toString()+ "*4"
                                                + c.getString(ip1ColIndex) + "*5"
                                                + c.getString(socket1ColIndex) + "*6"
                                                + c.getString(ip2ColIndex) + "*7"
                                                + c.getString(socket2ColIndex) + "*8"
                                                + c.getString(apnColIndex) + "*9" +"internet"+ "*A *B *C0*");
                            } else {
                                Toast toast = Toast.makeText(this, getResources().getString(R.string.temp_not_found),
                                        Toast.LENGTH_LONG);
                                toast.show();
                            }
                            c.close();
                        }
                    }
                    else
                    {
                        if (TextUtils.isEmpty(shablonET.getText().toString())) {
                            Toast toast = Toast.makeText(this, getResources().getString(R.string.need_template),
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        } else {

                            selection = "name = ?";
                            selectionArgs = new String[]{name};
                            c = db.smsrec(selection, selectionArgs);
                            Ok1 ok1s = (Ok1) ok1spin.getSelectedItem();
                            Ok2 ok2s = (Ok2) ok2spin.getSelectedItem();
                            if (c.moveToFirst()) {
                                int ip1ColIndex =c.getColumnIndex("ip1");
                                int socket1ColIndex =c.getColumnIndex("socket1");
                                int ip2ColIndex =c.getColumnIndex("ip2");
                                int socket2ColIndex =c.getColumnIndex("socket2");
                                int apnColIndex =c.getColumnIndex("apn");
                                sendSmsMessage(telnumber.getText().toString(),
                                        "*0" + testtime.getText().toString() + "*" + ok1s.code + "*"
                                                + ok2s.code2 + "*3" + objnumber.getText().toString()+ "*4"
                                                + c.getString(ip1ColIndex) + "*5"
                                                + c.getString(socket1ColIndex) + "*6"
                                                + c.getString(ip2ColIndex) + "*7"
                                                + c.getString(socket2ColIndex) + "*8"
                                                + c.getString(apnColIndex) + "*9" + "internet" + "*A *B *C0*");
                            } else {
                                Toast toast = Toast.makeText(this, getResources().getString(R.string.temp_not_found),
                                        Toast.LENGTH_LONG);
                                toast.show();
                            }
                            c.close();
                        }

                    }
                break;
            case R.id.outcontr:
                // No field is checked here. The phone number text is passed under the "pnumber"
                // extra as it is, empty or not.
                Intent intent = new Intent(objcontrolactivity.this, outcontrol.class);
                intent.putExtra("pnumber", telnumber.getText().toString());
                startActivity(intent);
                break;
            // Needs only the phone number. The Yes handler runs later, after onClick has already
            // closed the database, which the handler does not use.
            case R.id.ressetbtn:
                if(TextUtils.isEmpty(telnumber.getText().toString())){
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.need_number),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                else{
                    // setCancelable(true) lets the back key dismiss the dialog with nothing sent,
                    // the same outcome as No.
                    AlertDialog.Builder builder = new AlertDialog.Builder(objcontrolactivity.this);
                    builder.setTitle(getResources().getString(R.string.attention))
                    .setMessage(getResources().getString(R.string.realy_resset))
                    .setCancelable(true)
                    .setNegativeButton(getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                    .setPositiveButton(getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener(){
                                // Reads the phone number again when Yes is pressed. If SEND_SMS is
                                // missing, sendSmsMessage returns false after starting the
                                // permission request, and the handler returns before its toast.
                                public void onClick(DialogInterface dialogInterface, int i){
                                    //*E*

                                    if (!sendSmsMessage(telnumber.getText().toString(),"*E*")) return;
                                    // This toast appears as soon as "*E*" is handed to
                                    // SmsManager, not when the sent broadcast arrives.
                                    Toast toast = Toast.makeText(objcontrolactivity.this, getResources().getString(R.string.resset_ok),
                                            Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
            // Same flow as the resset button, but with a different confirmation message, and Yes
            // sends "*F*".
            case R.id.resetbtn:
                if(TextUtils.isEmpty(telnumber.getText().toString())){
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.need_number),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                else{

                    AlertDialog.Builder builder = new AlertDialog.Builder(objcontrolactivity.this);
                    builder.setTitle(getResources().getString(R.string.attention))
                            .setMessage(getResources().getString(R.string.realy_reset))
                            .setCancelable(true)
                            .setNegativeButton(getResources().getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    })
                            .setPositiveButton(getResources().getString(R.string.yes),
                                    new DialogInterface.OnClickListener(){
                                        // As in the other dialog, the success toast is skipped
                                        // whenever sendSmsMessage returns false.
                                        public void onClick(DialogInterface dialogInterface, int i){
                                            //*F*

                                            if (!sendSmsMessage(telnumber.getText().toString(),"*F*")) return;
                                            // This toast appears as soon as "*F*" is handed to
                                            // SmsManager, not when the sent broadcast arrives.
                                            Toast toast = Toast.makeText(objcontrolactivity.this, getResources().getString(R.string.reset_ok),
                                                    Toast.LENGTH_LONG);
                                            toast.show();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
            // onActivityResult does not check request code 1 and handles any returned Intent the
            // same way.
            case R.id.shbtn:
                Intent intent2 = new Intent(this, shablons.class);
                startActivityForResult(intent2, 1);
                break;
        }
        // Runs after every branch, including those that only open a dialog or another screen.
        db.close();
    }

    /**
     * Ignores requestCode and resultCode and acts only on a non-null Intent, so a pick that
     * returns no data leaves the fields as they were. The "name" and "testtime" extras overwrite
     * the template and test time fields. Setting testtime also refreshes the preview through the
     * TextWatcher.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent s) {
        if(s!=null){
            String templateName=s.getStringExtra("name");
            String templateTestTime=s.getStringExtra("testtime");
            shablonET.setText(templateName);
            testtime.setText(templateTestTime);}
    }

    /**
     * Builds a new view Action with a fixed name and URL and a completed status. onStart and
     * onStop each call this, so start and end receive separately built actions made from the same
     * values.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("objcontrolactivity Page") // TODO: Define a title for the content shown.
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * Connects the client, then starts the view action with it. onStop undoes these steps in
     * reverse order.
     */
    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    /**
     * Ends the action while the client is still connected, and only then disconnects.
     */
    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * Returns true once the message is handed to SmsManager, and false when SEND_SMS is not
     * granted. The actual radio outcome arrives later through the sent and delivered receivers,
     * not through this value. The send branches in onClick ignore the return value; the dialog
     * handlers use it to decide on their toast.
     */
    private boolean sendSmsMessage(String phoneNumber, String message) {
        // The permission check only starts a request. Without SEND_SMS nothing is sent: the user
        // sends again once it is granted.
        checkAndRequestPermissions();
        // Checked again after the request, because requestPermissions does not block. On the first
        // attempt the system dialog is still open, so this returns false and the call ends here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) return false;

        // Shown as soon as permission is confirmed, before the system reports anything about the
        // send.
        Toast.makeText(getBaseContext(), R.string.sms_sending,
                Toast.LENGTH_SHORT).show();

        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        // Both PendingIntents carry bare actions. The broadcasts reach the receivers below only
        // while these action strings match the IntentFilters exactly. Every send gets the same
        // PendingIntents, so only the latest send's receivers stay registered.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
                new Intent(DELIVERED), 0);

        // Unregisters the previous pair before registering new receivers, so repeated sends do not
        // stack receivers and duplicate toasts. Both are removed together because the code below
        // always registers them together.
        if (sentReceiver != null) { unregisterReceiver(sentReceiver); unregisterReceiver(deliveredReceiver); }
        //---when the SMS has been sent---
        registerReceiver(sentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // The system sets this result code for the sent PendingIntent. Codes not listed
                // here produce no toast. Each listed failure shows two toasts: the general
                // not-sent text and then the specific reason.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Toast.makeText(getBaseContext(), R.string.sms_sent,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        Toast.makeText(getBaseContext(), R.string.sms_not_sent,
                                Toast.LENGTH_SHORT).show();
                        Toast.makeText(getBaseContext(), R.string.generic_fail,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Toast.makeText(getBaseContext(), R.string.sms_not_sent,
                                Toast.LENGTH_SHORT).show();
                        Toast.makeText(getBaseContext(), R.string.radio_off,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        Toast.makeText(getBaseContext(), R.string.sms_not_sent,
                                Toast.LENGTH_SHORT).show();
                        Toast.makeText(getBaseContext(), R.string.null_pdu,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        Toast.makeText(getBaseContext(), R.string.sms_not_sent,
                                Toast.LENGTH_SHORT).show();
                        Toast.makeText(getBaseContext(), R.string.no_service,
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }, new IntentFilter(SENT));

        //---when the SMS has been delivered---
        registerReceiver(deliveredReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // A successful delivery report also opens the easydtmf screen. A cancelled result
                // only shows a toast, and other codes are ignored.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Toast.makeText(getBaseContext(), R.string.sms_delivered,
                                Toast.LENGTH_SHORT).show();
                        Intent sms = new Intent(objcontrolactivity.this, easydtmf.class);
                        startActivity(sms);

                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(getBaseContext(), R.string.sms_no_delivered,
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }, new IntentFilter(DELIVERED));

        // A null service centre argument makes SmsManager use the default centre. The two
        // PendingIntents fire the SENT and DELIVERED broadcasts handled above.
        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
        return true;


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when nothing was ever sent, since both fields are then still null. Otherwise it
        // releases the last pair registered by sendSmsMessage.
        if (sentReceiver != null) { unregisterReceiver(sentReceiver); unregisterReceiver(deliveredReceiver); }
    }

    /**
     * Item for the first option spinner. ArrayAdapter shows toString(), so the label is what the
     * user sees, and code goes into the message.
     */
    class Ok1 {
        public String name;
        public String code;

        /**
         * d becomes code, the value placed between "*0" plus the test time plus "*" and the next
         * star of the message.
         */
        public Ok1(String name, String d) {
            this.name = name;
            code = d;
        }

        // вывод названия (для отображения в Spinner)
        public String toString() {
            return name;
        }
    }

    /**
     * Item for the second option spinner. name2 is shown to the user, and code2 goes into the
     * message.
     */
    class Ok2 {
        public String name2;
        public String code2;

        /**
         * d becomes code2, which follows ok1's code and a star in every send variant.
         */
        public Ok2(String name2, String d) {
            this.name2 = name2;
            code2 = d;
        }

        public String toString() {
            return name2;
        }
    }

    /**
     * Item for the C0 spinner. c0name is shown to the user, and c0code goes into the GPRS message.
     */
    class c0 {
        public String c0name;
        public String c0code;

        /**
         * d becomes c0code, which follows "*A *B *" in the GPRS message.
         */
        public c0(String name, String d) {
            this.c0name = name;
            c0code = d;
        }

        public String toString() {
            return c0name;
        }
    }

    /**
     * Collects the missing permissions and requests them all in one call. The
     * WRITE_EXTERNAL_STORAGE check decides whether both write and read storage are added, and the
     * SEND_SMS check decides whether both send and receive are added. Returns true only when
     * nothing needs requesting. sendSmsMessage ignores this result and checks SEND_SMS itself.
     */
    private boolean checkAndRequestPermissions() {
        int permissionSendMessage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS);
        int StoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (StoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (StoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        // requestPermissions returns at once; the user's answer arrives in
        // onRequestPermissionsResult under REQUEST_ID_MULTIPLE_PERMISSIONS.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Only logs and, when needed, asks again. A message that was blocked for lack of permission is
     * not resent from here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d(TAG, "Permission callback called-------");
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                // Every entry starts as granted, so any of the four permissions that was not part
                // of this request still passes the all-granted check below.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with the requested permissions
                perms.put(android.Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.RECEIVE_SMS, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // permissions and grantResults are paired by index. When grantResults is
                    // empty, as when the request is cancelled, this block is skipped and nothing
                    // is logged or shown.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for all permissions
                    if (perms.get(android.Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED
                            && perms.get(android.Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
                            && perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    {
                        Log.d(TAG, "sms & location services permission granted");
                    } else {
                        Log.d(TAG, "Some permissions are not granted ask again ");
                        // show the dialog saying it is necessary and try again
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.SEND_SMS) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            showDialogOK("SMS and Location Services Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });
                        }
                        // no rationale to show: send the user to the settings
                        else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * The same listener is attached to both buttons, so it must tell them apart by its which
     * argument, as the caller's switch does.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

}
