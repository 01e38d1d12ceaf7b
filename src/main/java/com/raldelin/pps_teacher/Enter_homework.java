/*
 * Screen where a teacher types homework for one class and posts it as JSON, along with the stored
 * teacher ID. The class is named by the standard, section and subject extras on the starting
 * Intent. A successful reply shows the server's message and closes the screen. A failed request
 * shows a fixed string and keeps the screen open, so the same text can be sent again.
 */
package com.raldelin.pps_teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Enter_homework extends AppCompatActivity {
    String url = "http://portal.example/tapi/enter_homework.php";
    private EditText homework;
    /**
     * Filled from the starting Intent in onCreate. An extra that was not put stays null, and the
     * hint then shows the word null in its place.
     */
    private String standard, section, subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_homework);

        standard = getIntent().getStringExtra("standard");
        section = getIntent().getStringExtra("section");
        subject = getIntent().getStringExtra("subject");

        homework = findViewById(R.id.homework);
        // With extras 7, B and Science the hint reads "7 B Science", naming the class the text
        // will be saved for.
        homework.setHint(standard + " " + section + " " + subject);

        Button save_button = findViewById(R.id.save_button);
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Builds the body when save is tapped, so the current field text is sent. An empty or blank
     * entry is posted anyway and the server decides whether to accept it; nothing is checked here.
     */
    private void save() {
        final Map<String, String> params = new HashMap<>();
        // The stored teacher ID travels under uname, the same key Login posts the typed user name
        // under.
        params.put("uname", SharedPrefManager.getInstance(this).getTeacherID());
        params.put("standard", standard);
        params.put("section", section);
        params.put("subject", subject);
        params.put("homework", homework.getText().toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optString gives an empty string when the reply has no message, so a reply
                // without one still closes the screen, with a blank toast.
                Toast.makeText(Enter_homework.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley sends network failures and non-2xx statuses here; the activity stays open
                // with the typed text intact.
                Toast.makeText(Enter_homework.this, R.string.failed, Toast.LENGTH_SHORT).show();
            }
        });
        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }
}
