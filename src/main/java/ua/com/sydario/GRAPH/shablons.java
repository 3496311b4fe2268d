package ua.com.sydario.GRAPH;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import ua.com.sydario.easygsmv40.R;

/**
 * List of the stored templates by name. A tap returns the template's name and test time to the
 * caller; a long tap offers to edit the template in shabloninfoActivity or to delete it.
 */
public class shablons extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    ListView shablonsLV;
    Button addbtn;
    SimpleCursorAdapter adapter;
    DB db;

    // The nine columns handed to shabloninfoActivity, each as a String extra of the same name.
    static final String[] COLUMNS = {DB.COLUMN_ID, DB.COLUMN_NAME, DB.COLUMN_TESTTIME, DB.COLUMN_IP1,
            DB.COLUMN_SOCKET1, DB.COLUMN_IP2, DB.COLUMN_SOCKET2, DB.COLUMN_APN, DB.COLUMN_GPRS};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shablons);

        addbtn = findViewById(R.id.addbtn);
        addbtn.setOnClickListener(this);

        // The list's cursor reads from the database while the screen lives, so it is closed in
        // onDestroy.
        db = new DB(this);
        db.open();
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null,
                new String[]{DB.COLUMN_NAME}, new int[]{android.R.id.text1}, 0);
        shablonsLV = findViewById(R.id.shablonsLV);
        shablonsLV.setAdapter(adapter);
        shablonsLV.setOnItemClickListener(this);
        shablonsLV.setOnItemLongClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again each time the screen shows, so a template added or edited meanwhile is listed.
        adapter.changeCursor(db.getAllData());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.changeCursor(null);
        db.close();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addbtn:
                startActivity(new Intent(this, dtmfshablon.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor c = (Cursor) adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("name", c.getString(c.getColumnIndex(DB.COLUMN_NAME)));
        intent.putExtra("testtime", c.getString(c.getColumnIndex(DB.COLUMN_TESTTIME)));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
        Cursor c = (Cursor) adapter.getItem(position);
        final Intent intent = new Intent(this, shabloninfoActivity.class);
        for (String column : COLUMNS) {
            intent.putExtra(column, c.getString(c.getColumnIndex(column)));
        }
        new AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra(DB.COLUMN_NAME))
                .setItems(new CharSequence[]{getString(R.string.edit), getString(R.string.delete)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    startActivity(intent);
                                } else {
                                    db.delRec(id);
                                    adapter.changeCursor(db.getAllData());
                                }
                            }
                        })
                .show();
        return true;
    }
}
