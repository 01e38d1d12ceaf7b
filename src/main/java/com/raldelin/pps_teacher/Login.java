/*
 * Entry screen that either forwards an already logged-in teacher straight to Select_homework or
 * posts the typed user name and password as JSON to URLs.URL_LOGIN. A reply with a data object has
 * its profile fields stored through SharedPrefManager. The session is then marked logged in and
 * Select_homework replaces this screen. Any Volley error shows a login-failed message and leaves
 * the form as it is. SessionManager holds the flag that lets later launches skip the form.
 */
package com.raldelin.pps_teacher;

import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    private EditText uname, password;
    /**
     * Created in onCreate before the logged-in check. The response callback uses it again to
     * record a successful login.
     */
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = new SessionManager(Login.this);
        // Checked before setContentView; the return stops an activity that is already finishing
        // from inflating the form and wiring its button.
        if (session.isLoggedIn()) {
            startActivity(new Intent(Login.this, Select_homework.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);

        uname = findViewById(R.id.uname);
        password = findViewById(R.id.password);

        Button login_button = findViewById(R.id.login_button);
        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        final Map<String, String> params = new HashMap<>();
        params.put("uname", uname.getText().toString());
        params.put("password", password.getText().toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URLs.URL_LOGIN,
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getJSONObject and each getString throw JSONException when a key is missing.
                    // That happens before user_login_detail and setLogin run, so on a malformed
                    // reply nothing is stored, the session stays logged out and the form stays
                    // open with no message.
                    JSONObject data = response.getJSONObject("data");
                    SharedPrefManager.getInstance(Login.this);
                    SharedPrefManager.user_login_detail(data.getString("user_name"), data.getString("name"),
                            data.getString("mobile"), data.getString("gender"), data.getString("email"),
                            data.getString("address"), data.getString("img"), data.getString("standard"),
                            data.getString("section"));
                    // Set only after the profile has been handed to SharedPrefManager, so in this
                    // path a logged-in session never exists without stored details.
                    session.setLogin(true);

                    startActivity(new Intent(Login.this, Select_homework.class));
                    // Finishing removes the form from the back stack, so pressing Back in
                    // Select_homework does not return to it.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A refused login and an unreachable server both arrive here, as Volley errors,
                // and get the same message.
                Toast.makeText(Login.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            }
        });
        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }
}
