/*
 * Builds a text command for two outputs from radio-button choices and sends it by SMS to a
 * controller phone number. The number arrives as the "pnumber" intent extra and fills an editable
 * field. Each radio group's listener stores a prefix in ok1 or ok2 and shows or hides its time
 * field and the send button. On click, onClick joins both prefixes and time fields with a closing
 * "*" and hands the text to sendSmsMessage, which sends only once SEND_SMS is granted.
 */
package ua.com.sydario.GRAPH;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import ua.com.sydario.easygsmv40.R;

public class outcontrol extends AppCompatActivity  implements View.OnClickListener {
//поля ввода
    EditText ok1time;//время вкл выхода 1
    EditText ok2time;//время вкл выхода 2
    EditText pnumber;//телефонный номер контроллера
//группы переключателей
    RadioGroup ok1RG, ok2RG;

//кнопки
    Button smssend;//кнопка СМС

//переменные
    String ok1 = "*";
    /**
     * "*" marks an output with no choice made; the listeners restore it when a group's check is
     * cleared (checkedId -1).
     */
    String ok2 = "*";

    @Override//получение данных из предыдущего активити
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outputcontrol);
///////////////////////////////////////////////////////////////////////////////////
        ok1time = findViewById(R.id.ok1time);
        ok2time = findViewById(R.id.ok2time);
        pnumber = findViewById(R.id.pnumber);

        smssend = findViewById(R.id.ok1ok2outsms);
        smssend.setOnClickListener(this);


        // The time fields and send button start hidden, so a message can only be sent after at
        // least one output has a mode chosen.
        ok1time.setVisibility(View.GONE);
        ok2time.setVisibility(View.GONE);
        smssend.setVisibility(View.GONE);
//////////////////////Интент для получения данных от вспомогательного (прошлого) окна
        Intent intent1 = getIntent();
        // If the caller set no such extra this is null, and setText(null) leaves the field empty,
        // so onClick asks for a number instead of sending.
        String number = intent1.getStringExtra("pnumber");

//////////////заносим в поле "номер телефона контроллера" информацию полученную в вспомогательном окне
        pnumber.setText(number);
///////////////////////////////////////////////////////////////////////////////////////////////////////
        ok1RG = findViewById(R.id.ok1rg);
        ok1RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.ok1on:
                        // Fixed on/off prefixes hide and clear the time field, so a time typed
                        // earlier for timed mode is not appended to this command.
                        ok1 = "*D11";
                        ok1time.setVisibility(View.GONE);
                        smssend.setVisibility(View.VISIBLE);
                        ok1time.setText("");
                        break;
                    case R.id.ok1off:
                        ok1 = "*D10";
                        ok1time.setVisibility(View.GONE);
                        smssend.setVisibility(View.VISIBLE);
                        ok1time.setText("");
                        break;
                    case R.id.ok1timeon:
                        // Timed mode leaves the prefix open; onClick appends the typed time right
                        // after it, e.g. "*D1" with "15" becomes "*D115".
                        ok1 = "*D1";
                        ok1time.setVisibility(View.VISIBLE);
                        smssend.setVisibility(View.VISIBLE);
                        break;
                    // RadioGroup reports -1 when its check is cleared; only the prefix is reset
                    // here, and field and button visibility stay as they were.
                    case -1:
                        ok1 = "*";
                        break;
                }
            }
        });
///////////////////////////////////////////////////////////////////////////////////////////////////////

        ok2RG = findViewById(R.id.ok2RG);
        ok2RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.ok2on:
                        // Same scheme as output 1, with "2" in the prefixes and ok2time as the
                        // time field.
                        ok2 = "*D21";
                        ok2time.setVisibility(View.GONE);
                        smssend.setVisibility(View.VISIBLE);
                        ok2time.setText("");
                        break;
                    case R.id.ok2off:
                        ok2 = "*D20";
                        ok2time.setVisibility(View.GONE);
                        smssend.setVisibility(View.VISIBLE);
                        ok2time.setText("");
                        break;
                    case R.id.ok2timeon:
                        ok2 = "*D2";
                        ok2time.setVisibility(View.VISIBLE);
                        smssend.setVisibility(View.VISIBLE);
                        break;
                    case -1:
                        ok2 = "*";
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ok1ok2outsms:
                // An empty number shows a toast and leaves the switch before anything is sent.
                if (TextUtils.isEmpty(pnumber.getText().toString())) {
                    Toast myToast = Toast.makeText(this,"Enter Phone number",Toast.LENGTH_SHORT);
                    myToast.show();
                    break;
                }
                else {
                    // The message is ok1 + time1 + ok2 + time2 + "*". Example: output 1 on with
                    // group 2 untouched gives "*D11" + "" + "*" + "" + "*" = "*D11**"; output 1
                    // off and output 2 timed "15" gives "*D10*D215*". A false return skips the
                    // toast, so after granting the permission the user must tap again.
                    if (!sendSmsMessage(pnumber.getText().toString(), ok1 + ok1time.getText().toString() + ok2 + ok2time.getText().toString()+"*")) break;
                    Toast myToast = Toast.makeText(this, "SMS Sent", Toast.LENGTH_SHORT);
                    myToast.show();
                }

        }
    }

    /**
     * With null sent and delivery intents, nothing reports back whether the SMS went out, so the
     * "SMS Sent" toast only means the call was made. Without SEND_SMS it is asked for and nothing
     * is sent.
     */
    public boolean sendSmsMessage(String phoneNumber, String message){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            // The permission prompt does not block, so this returns false at once and the current
            // message is not kept for later.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 1);
            return false;
        }
        SmsManager SMSMgr = SmsManager.getDefault();
        SMSMgr.sendTextMessage(phoneNumber, null, message, null, null);
        return true;
    }
}
