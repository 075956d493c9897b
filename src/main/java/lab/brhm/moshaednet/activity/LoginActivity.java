/*
 * Signs the user in or registers them with the server, using the three text fields. Both buttons
 * send their request through one shared callback. On success it saves the name and password, marks
 * the user logged in and moves on to MainActivity; otherwise it shows the server's message or the
 * generic error. The email is sent only when registering.
 */
package lab.brhm.moshaednet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import lab.brhm.moshaednet.Constantes;
import lab.brhm.moshaednet.R;
import lab.brhm.moshaednet.manager.PrefManager;
import lab.brhm.moshaednet.model.Status;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private EditText name, email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);

        // Shared by both buttons, so a successful register logs the user in exactly as a login
        // does.
        final Callback<Status> callback = new Callback<Status>() {
            @Override
            public void onResponse(Call<Status> call, Response<Status> response) {
                Status status = response.body();
                // Retrofit gives a null body for an unsuccessful HTTP status, and that case falls
                // to the generic error. A parsed status with error set shows its own message.
                if (status != null && !status.error) {
                    PrefManager prefManager = new PrefManager(LoginActivity.this);
                    // The fields are read again when the answer arrives. AlarmReceiver later sends
                    // the stored name and password with each check.
                    prefManager.saveUser(text(name), text(password));
                    prefManager.setLoggedIn();
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing keeps back navigation from returning to the login screen.
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, status == null ? Constantes.ERROR : status.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Status> call, Throwable t) {
                // Network errors and unreadable answers end here, not in onResponse.
                Toast.makeText(LoginActivity.this, Constantes.ERROR, Toast.LENGTH_SHORT).show();
                t.printStackTrace();
            }
        };
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constantes.getService().login(text(name), text(password)).enqueue(callback);
            }
        });
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constantes.getService().register(text(name), text(email), text(password)).enqueue(callback);
            }
        });
    }

    private static String text(EditText field) {
        return field.getText().toString();
    }
}
