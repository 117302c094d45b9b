/*
 * Builds the premium-features screen: it inflates billing_fragment and gives its ViewPager an
 * anonymous FragmentPagerAdapter that creates the five child pages on demand. The adapter works
 * through the child fragment manager, so the pages are tagged under viewPagerBilling's id inside
 * this fragment, and the tests look them up there.
 */
package com.evrerex.switzerlanddating.Billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrerex.switzerlanddating.R;

/**
 * The premium-features pager: one page for each billing feature page, in order.
 */
public class BillingFragment extends Fragment {

    /**
     * Assigned in onCreateView, so it is null until the view has been created.
     */
    ViewPager viewPagerBilling;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.billing_fragment, container, false);
        viewPagerBilling = root.findViewById(R.id.viewPagerBilling);
        // The child fragment manager scopes the nested pages to this fragment instead of placing
        // them beside the main screen's tabs.
        viewPagerBilling.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 3 map to the first four page classes. Since getCount is 5, only
                // position 4 reaches the default branch, which returns BillingFragmentSeven.
                switch (position) {
                    case 0:
                        return new BillingFragmentOne();
                    case 1:
                        return new BillingFragmentTwo();
                    case 2:
                        return new BillingFragmentThree();
                    case 3:
                        return new BillingFragmentSix();
                    default:
                        return new BillingFragmentSeven();
                }
            }

            @Override
            public int getCount() {
                // Must agree with the switch: five positions, 0 through 4, the last one served by
                // the default branch.
                return 5;
            }
        });

        return root;
    }
}
