package com.evrerex.switzerlanddating.Start;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evrerex.switzerlanddating.R;

/**
 * The screen for users who are not signed in.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows only the start layout; MainActivity opens it when no user is signed in.
        setContentView(R.layout.start_activity);
    }
}
