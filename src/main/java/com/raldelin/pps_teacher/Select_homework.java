/*
 * Shows the classes a teacher can enter homework for. onCreate starts a shimmer placeholder and
 * posts the stored teacher ID as JSON to the homework endpoint through a Volley queue. On success
 * it fills a list of standard, section and subject maps, shown through
 * Select_homework_ListAdapter. On error it hides the shimmer and either reveals the not-found text
 * for HTTP 404 or shows a failure toast.
 */
package com.raldelin.pps_teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Select_homework extends AppCompatActivity {
    private ListView lv;
    private ShimmerFrameLayout mShimmerViewContainer;
    RequestQueue requestQueue;
    /**
     * Receives a POST whose JSON body is {"uname": teacherID}.
     */
    String url = "http://portal.example/tapi/homework.php";
    private TextView no_found;

    Button enter_homework_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_homework);

        no_found = findViewById(R.id.no_found);

        enter_homework_button = findViewById(R.id.enter_button);

        ImageView back_arrow = findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);

        mShimmerViewContainer.startShimmerAnimation();


        // The response listener appends rows here. The same list instance goes to the adapter,
        // which reads it by position when a row's button is clicked.
        final ArrayList<HashMap<String, String>> homeWork = new ArrayList<>();
        lv = findViewById(R.id.list);

        final Map<String, String> params = new HashMap<>();
        // The ID comes from the login details saved by SharedPrefManager.user_login_detail.
        params.put("uname", SharedPrefManager.getInstance(Select_homework.this).getTeacherID());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // A reply without "data", or a row missing any of the three keys, throws
                    // JSONException, which is only printed. Rows added before the bad one stay
                    // listed because the adapter is set inside the loop.
                    JSONArray jsonArray = response.getJSONArray("data");

                    // With an empty "data" array this body never runs, so the shimmer keeps
                    // animating and no adapter is set.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String standard = jsonObject.getString("standard");
                        String section = jsonObject.getString("section");
                        String subject = jsonObject.getString("subject");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("standard", standard);
                        map.put("section", section);
                        map.put("subject", subject);

                        homeWork.add(map);

                        String[] from = {"standard", "section", "subject"};
                        int[] to = {R.id.standard, R.id.section, R.id.subject};
                        // A new adapter over the whole list is built and set on every pass. For
                        // three rows, the list is set three times and the last adapter holds all 3
                        // items.
                        Select_homework_ListAdapter adapter = new Select_homework_ListAdapter(Select_homework.this, homeWork, R.layout.list_select_homework, from, to);

                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);

                        lv.setAdapter(adapter);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP reply arrived, for example on a timeout or
                // with no connection. That case falls through to the toast.
                NetworkResponse response = error.networkResponse;
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                if (response != null && response.data != null) {
                    // Only status 404 is handled apart: it shows the no_found text and returns
                    // before the toast. Any other status gets the toast.
                    switch (response.statusCode) {
                        case 404:
                            no_found.setVisibility(View.VISIBLE);
                            return;
                    }
                }
                Toast.makeText(Select_homework.this, R.string.failed, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }
        };
        // A new queue is made on each onCreate. Volley runs the request off the main thread and
        // delivers both listeners on the main thread, so they can touch views directly.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
