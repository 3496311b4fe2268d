package ua.com.sydario.GRAPH;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ua.com.sydario.easygsmv40.R;

/**
 * Класс для просмотра информации о шаблоне с возможностью редактирования
 * и последующего обновления/сохранения в БД данных
 */
public class shabloninfoActivity extends AppCompatActivity implements View.OnClickListener{

    EditText shablet; //поле название шаблона
    EditText testtimeet; //поле время замера
    EditText ip1et; //ip адрес
    EditText socket1et; // порт 1
    EditText ip2et; //ip адрес
    EditText socket2et; // порт 2
    EditText gprset; //поле gprs
    EditText apnet; //поле apn
    TextView tvstesttime; //в сек
    Button savebtn; //кнопка сохранения изменений в шаблоне
    Button updatebtn; //кнопка - для разрешения редактирования шаблона
    Button backbtn;//запись в БД и возврат к шаблонам
    DB db;// класс работы с БД
    String fid; //его _id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shabloninfo);
//находим все поля и кнопки ввода-вывода
        shablet = findViewById(R.id.shablnameupd);
        testtimeet = findViewById(R.id.stesttimeupd);
        ip1et = findViewById(R.id.ip1upd);
        socket1et = findViewById(R.id.socket1upd);
        ip2et = findViewById(R.id.ip2upd);
        socket2et = findViewById(R.id.socket2upd);
        gprset = findViewById(R.id.gprsupd);
        apnet = findViewById(R.id.apnupd);
        tvstesttime = findViewById(R.id.TVstesttime);

        savebtn = findViewById(R.id.save);
        updatebtn = findViewById(R.id.redag);
        backbtn = findViewById(R.id.back);

        // The back button only shows after a save, so the DB write always gets the padded values.
        savebtn.setVisibility(View.GONE);
        updatebtn.setVisibility(View.VISIBLE);
        backbtn.setVisibility(View.GONE);
// для работы кнопок, ставим для них, в качестве обработчика,
// текущий класс (shabloninfoActivity), который имплементит
// OnClickListener

        savebtn.setOnClickListener(this);
        updatebtn.setOnClickListener(this);
        backbtn.setOnClickListener(this);



//Для передачи полученной от вызывающей activity класса информации
        Intent fintent = getIntent();
        // fid is the record key given to updRec, so it has to come from the caller unchanged.
        fid = fintent.getStringExtra("_id");
        String fshabl = fintent.getStringExtra("name");
        String ftesttime = fintent.getStringExtra("testtime");
        String fip1 = fintent.getStringExtra("ip1");
        String fsocket1 = fintent.getStringExtra("socket1");
        String fip2 = fintent.getStringExtra("ip2");
        String fsocket2 = fintent.getStringExtra("socket2");
        String fapn = fintent.getStringExtra("apn");
        String fgprs = fintent.getStringExtra("gprs");

// вывод полученной от вызывающей activity информации
// в рабочие поля ввода
        shablet.setText(fshabl);
        testtimeet.setText(ftesttime);
        ip1et.setText(fip1);
        socket1et.setText(fsocket1);
        ip2et.setText(fip2);
        socket2et.setText(fsocket2);
        gprset.setText(fgprs);
        apnet.setText(fapn);

//запрет изменения этих полей, после передачи ...
        shablet.setEnabled(false);
        testtimeet.setEnabled(false);
        ip1et.setEnabled(false);
        socket1et.setEnabled(false);
        ip2et.setEnabled(false);
        socket2et.setEnabled(false);
        gprset.setEnabled(false);
        apnet.setEnabled(false);

//событие изменения содержимого поля testtimeet (время жмера, сек)
        testtimeet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
//конвертируем данные в числа
                if(!TextUtils.isEmpty(testtimeet.getText().toString())) {
                    String sttnum = testtimeet.getText().toString();
                    int ttnum = Integer.parseInt(sttnum);
                    int result = ttnum * 30;
                    tvstesttime.setText("*30=" + result+getResources().getString(R.string.seconds));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // A new DB is opened on every click and closed at the end of the method, whichever button
        // was pressed.
        db = new DB(this);
        db.open();
        switch (v.getId()) {
            case R.id.redag:
                savebtn.setVisibility(View.VISIBLE);
                updatebtn.setVisibility(View.GONE);
                backbtn.setVisibility(View.GONE);
                shablet.setEnabled(true);
                testtimeet.setEnabled(true);
                ip1et.setEnabled(true);
                socket1et.setEnabled(true);
                ip2et.setEnabled(true);
                socket2et.setEnabled(true);
                gprset.setEnabled(true);
                apnet.setEnabled(true);
                break;
            // Save only pads and locks the fields. Nothing is written to the DB until back is
            // pressed.
            case R.id.save: {
                savebtn.setVisibility(View.GONE);
                updatebtn.setVisibility(View.VISIBLE);
                backbtn.setVisibility(View.VISIBLE);
                shablet.setEnabled(false);
                testtimeet.setEnabled(false);
                ip1et.setEnabled(false);
                socket1et.setEnabled(false);
                ip2et.setEnabled(false);
                socket2et.setEnabled(false);
                gprset.setEnabled(false);
                apnet.setEnabled(false);

// если аоле времени < двух заднаков, добавляем "0" спереди
                if(testtimeet.getText().length()==1){
                    testtimeet.setText("0" + testtimeet.getText());
                }

// если в поле ip порта менее 5 символов, добавляем необходимое количество "0" спереди
                if(socket1et.getText().length()==4){
                    socket1et.setText("0" + socket1et.getText());
                }
                if(socket1et.getText().length()==3){
                    socket1et.setText("00" + socket1et.getText());
                }
                if(socket1et.getText().length()==2){
                    socket1et.setText("000" + socket1et.getText());
                }
                if(socket1et.getText().length()==1){
                    socket1et.setText("0000" + socket1et.getText());
                }
                if(socket2et.getText().length()==4){
                    socket2et.setText("0" + socket2et.getText());
                }
                if(socket2et.getText().length()==3){
                    socket2et.setText("00" + socket2et.getText());
                }
                if(socket2et.getText().length()==2){
                    socket2et.setText("000" + socket2et.getText());
                }
                if(socket2et.getText().length()==1){
                    socket2et.setText("0000" + socket2et.getText());
                }

            }
            break;

// запись в БД и возврат к шаблонам
            case R.id.back:{
// получаем значения из полей ввода
                String name = shablet.getText().toString();
                String testtime = testtimeet.getText().toString();
                String ip1 = ip1et.getText().toString();
                String socket1 = socket1et.getText().toString();
                String ip2 = ip2et.getText().toString();
                String socket2 = socket2et.getText().toString();
                String apn = apnet.getText().toString();
                String gprs = gprset.getText().toString();
//в базу!
                db.updRec(name, testtime, ip1, socket1, ip2, socket2, gprs, apn, fid);//в базу!

                // This opens the template list as a new activity and finishes this screen.
                Intent intent = new Intent(this,shablons.class);
                startActivity(intent);
                finish();
            }
                break;

        }
        db.close();

    }

}
