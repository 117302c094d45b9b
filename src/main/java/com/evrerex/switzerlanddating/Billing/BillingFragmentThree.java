/*
 * Builds the billing page about choosing your own criteria by inflating the common billing layout
 * and filling its image, title and detail text with fixed values.
 */
package com.evrerex.switzerlanddating.Billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evrerex.switzerlanddating.R;

public class BillingFragmentThree extends Fragment {

    ImageView imageViewBillingImage;
    TextView textViewBillingTitle, textViewBillingDetail;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot stays false since the fragment manager inserts the returned view into
        // container; attaching it here too would add the view twice.
        View root = inflater.inflate(R.layout.billing_fragment_one, container, false);
        imageViewBillingImage = root.findViewById(R.id.imageViewBillingImage);
        textViewBillingTitle = root.findViewById(R.id.textViewBillingTitle);
        textViewBillingDetail = root.findViewById(R.id.textViewBillingDetail);

        // The drawable goes in as background, so it is stretched to the view's bounds and
        // scaleType does not apply.
        imageViewBillingImage.setBackground(getResources().getDrawable(R.drawable.billing_vip));
        textViewBillingTitle.setText("Define your own criteria");
        textViewBillingDetail.setText("Save time by only seeing the profiles that meet your criteria!");

        return root;
    }
}
