/*
 * Checks that the first main tab holds BillingFragment and that its inner pager shows five pages
 * in a fixed order. The test pages through them one at a time and checks each page's title, detail
 * text and image.
 */
package com.evrerex.switzerlanddating.Billing;

import static com.evrerex.switzerlanddating.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evrerex.switzerlanddating.Main.MainActivity;
import com.evrerex.switzerlanddating.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingFragmentTest {

    /**
     * Page fragments are only created when the pager reaches them, so each page is selected and
     * settled before it is inspected.
     */
    @Test
    public void premiumPagesShowInOrderOnTheFirstTab() throws InterruptedException {
        signIn("user_name", "Anna");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // Lets the tab switch and the page creation run on the main looper before the lookups.
        settle();
        ViewPager pager = activity.findViewById(R.id.viewPagerBilling);
        // FragmentPagerAdapter tags each page as "android:switcher:" plus the pager id and the
        // position; this finds the main pager's page 0.
        Fragment billing = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        assertTrue(billing instanceof BillingFragment);

        String[] titles = {"Peek at Who Liked You", "Send unlimited Supers", "Define your own criteria",
                "Remove ads completely", "Use second chance"};
        // The expected titles fix both the page count and the page order.
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            pager.setCurrentItem(i);
            settle();
            // Nested pages sit in the billing fragment's child manager under viewPagerBilling's
            // id, not in the activity's manager.
            View page = billing.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPagerBilling + ":" + i).getView();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.textViewBillingTitle)).getText().toString());
            assertFalse(((TextView) page.findViewById(R.id.textViewBillingDetail)).getText().toString().isEmpty());
            // A non-null background shows that each page has its image set.
            assertNotNull(page.findViewById(R.id.imageViewBillingImage).getBackground());
        }
    }
}
