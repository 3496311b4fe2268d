/*
 * A form screen that collects a new template's name, test time, two IP and socket pairs, APN and
 * GPRS, and saves them as one row through DB. While the test time is typed, a label shows that
 * number times 30 in seconds. Pressing save opens the database and checks the fields in a fixed
 * order, stopping at the first empty one with a toast. It then zero-pads the test time and socket
 * fields in place, inserts the row, opens the shablons screen and finishes. The database is closed
 * on every path.
 */
package ua.com.sydario.GRAPH;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ua.com.sydario.easygsmv40.R;

public class dtmfshablon extends AppCompatActivity implements View.OnClickListener {
    final String LOG_TAG = "myLogs";

    EditText shabl;
    EditText ettesttime;
    EditText etgprs;
    EditText etgprsds;
    EditText etip1;
    EditText etsocket1;
    EditText etip2;
    EditText etsocket2;
    EditText etapnds;
    EditText etapn;
    TextView stesttimeTV;
    Button save;

    DB db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dtmfshablon);

        shabl = findViewById(R.id.shablname);
        ettesttime = findViewById(R.id.stesttime);
        etip1 = findViewById(R.id.ip1);
        etsocket1 = findViewById(R.id.socket1);
        etip2 = findViewById(R.id.ip2);
        etsocket2 = findViewById(R.id.socket2);
        etgprs = findViewById(R.id.gprs);
        etapn = findViewById(R.id.apn);
        save = findViewById(R.id.savebtn);
        save.setOnClickListener(this);
        stesttimeTV = findViewById(R.id.TVstesttime);

        // Runs on each edit, including the setText calls made while padding in onClick. For
        // example, "4" shows "*30=120" plus the seconds string, and the padded "04" gives the same
        // result.
        ettesttime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text skips the update, so clearing the field leaves the last computed
                // label showing. parseInt needs a decimal int and throws NumberFormatException on
                // any other text.
                if (!TextUtils.isEmpty(ettesttime.getText().toString())) {
                    String sttnum = ettesttime.getText().toString() ;
                    int ttnum = Integer.parseInt(sttnum);
                    int result = ttnum*30;
                    stesttimeTV.setText("*30=" + result + getResources().getString(R.string.seconds));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        // A new DB is created and opened on each click and closed after the switch, so every break
        // below still reaches db.close().
        db = new DB(this);
        db.open();
        switch (view.getId()) {
            case R.id.savebtn://сохраняем шаблон

                // The checks run in the order name, test time, ip1, socket1, ip2, socket2, APN,
                // GPRS. Only the first empty field gets a toast, and break leaves the switch
                // without saving anything.
                if (TextUtils.isEmpty(shabl.getText().toString())) {
                    Toast toast = Toast.makeText(this,getResources().getString(R.string.need_temp_name), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }
                if (TextUtils.isEmpty(ettesttime.getText().toString())) {
                    Toast toast = Toast.makeText(this,getResources().getString(R.string.need_testtime), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }
                if (TextUtils.isEmpty(etip1.getText().toString())) {
                    Toast toast = Toast.makeText(this,getResources().getString(R.string.need_ip1), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }
                if (TextUtils.isEmpty(etsocket1.getText().toString())) {
                    Toast toast = Toast.makeText(this,getResources().getString(R.string.need_socket1), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }
                if (TextUtils.isEmpty(etip2.getText().toString())) {
                    Toast toast = Toast.makeText(this,getResources().getString(R.string.need_ip2), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }
                if (TextUtils.isEmpty(etsocket2.getText().toString())) {
                    Toast toast = Toast.makeText(this,getResources().getString(R.string.need_socket2), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }
                if (TextUtils.isEmpty(etapn.getText().toString())) {
                    Toast toast = Toast.makeText(this,getResources().getString(R.string.need_apn), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }
                if (TextUtils.isEmpty(etgprs.getText().toString())) {
                    Toast toast = Toast.makeText(this,getResources().getString(R.string.need_gprs), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }
                if (ettesttime.getText().length()==1) {//если testtime введено одну цифру то вставляем ноль в начале
                    ettesttime.setText("0"+ettesttime.getText());
                }
                // socket numbers are left-padded with zeros to five digits
                if (etsocket1.getText().length()==4) {
                    etsocket1.setText("0"+etsocket1.getText());
                }
                // The checks go from length 4 down to 1, so once a value is padded to five
                // characters it matches none of the later checks. For example, "80" skips the
                // first two checks and becomes "00080" at the length-2 check.
                if (etsocket1.getText().length()==3) {
                    etsocket1.setText("00"+etsocket1.getText());
                }
                if (etsocket1.getText().length()==2) {
                    etsocket1.setText("000"+etsocket1.getText());
                }
                if (etsocket1.getText().length()==1) {
                    etsocket1.setText("0000"+etsocket1.getText());
                }
                // The second socket uses the same cascade; a value with five or more characters is
                // stored unchanged.
                if (etsocket2.getText().length()==4) {
                    etsocket2.setText("0"+etsocket2.getText());
                }
                if (etsocket2.getText().length()==3) {
                    etsocket2.setText("00"+etsocket2.getText());
                }
                if (etsocket2.getText().length()==2) {
                    etsocket2.setText("000"+etsocket2.getText());
                }
                if (etsocket2.getText().length()==1) {
                    etsocket2.setText("0000"+etsocket2.getText());
                }

                // The values are read back after padding, so the row stores the padded test time
                // and socket strings.
                String name = shabl.getText().toString();
                String testtime = ettesttime.getText().toString();
                String ip1 = etip1.getText().toString();
                String socket1 = etsocket1.getText().toString();
                String ip2 = etip2.getText().toString();
                String socket2 = etsocket2.getText().toString();
                String apn = etapn.getText().toString();
                String gprs = etgprs.getText().toString();

                // The name was already required above, so reaching here means every field is
                // filled; the saved toast appears before the insert runs.
                if (!name.equalsIgnoreCase("")) {

                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.saved), Toast.LENGTH_LONG);
                    toast.show();

                    Log.d(LOG_TAG, "---Insert in mytable---");
                    // apn is passed before gprs, which matches addRec's parameter order.
                    db.addRec(name, testtime, ip1, socket1,ip2, socket2,apn,gprs);
                    Log.d(LOG_TAG, "--==Row inserted==--");

                    Intent intent = new Intent(this,shablons.class);
                    // This activity finishes, so Back does not return to the filled form.
                    startActivity(intent);
                    finish();


                } else {


                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.need_temp_name), Toast.LENGTH_LONG);
                    toast.show();
                    break;

                }



                break;
            default:
                break;
        }
        // закрываем подключение
        db.close();
    }
}
