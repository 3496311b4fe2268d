package ua.com.sydario.GRAPH;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import ua.com.sydario.easygsmv40.R;

/**
 * Launcher screen. Its one button opens the object setup screen, and objcontrolactivity comes back
 * here once an SMS is delivered.
 */
public class easydtmf extends AppCompatActivity implements View.OnClickListener {
    Button objbtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easydtmf);

        objbtn = findViewById(R.id.objbtn);
        objbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.objbtn:
                startActivity(new Intent(this, objcontrolactivity.class));
                break;
        }
    }
}
