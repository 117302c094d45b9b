package com.evrerex.switzerlanddating.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.evrerex.switzerlanddating.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void smoke() {
        System.setProperty(FirebaseAuth.UID_SETTING, "u1");
        Map<String, Object> profile = new HashMap<>();
        profile.put("user_name", "Anna");
        FirebaseFirestore.getInstance().collection("users").document("u1").set(profile);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getSelectedTabPosition());
    }
}
