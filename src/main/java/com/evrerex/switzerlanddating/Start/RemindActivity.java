package com.evrerex.switzerlanddating.Start;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evrerex.switzerlanddating.R;

/**
 * The reminder shown to users whose profile has user_remind "yes".
 */
public class RemindActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows only the reminder layout; this screen reads and writes no profile data.
        setContentView(R.layout.remind_activity);
    }
}
