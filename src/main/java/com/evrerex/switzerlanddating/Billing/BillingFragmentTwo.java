/*
 * Presents the billing page about sending unlimited Supers, reusing the common billing layout and
 * setting its image, title and detail text once in onCreateView.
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

public class BillingFragmentTwo extends Fragment {

    ImageView imageViewBillingImage;
    TextView textViewBillingTitle, textViewBillingDetail;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflation leaves the view unattached because the fragment manager adds it to container;
        // attaching it here as well would give it a second parent.
        View root = inflater.inflate(R.layout.billing_fragment_one, container, false);
        imageViewBillingImage = root.findViewById(R.id.imageViewBillingImage);
        textViewBillingTitle = root.findViewById(R.id.textViewBillingTitle);
        textViewBillingDetail = root.findViewById(R.id.textViewBillingDetail);

        // As a background the VIP drawable fills the view's bounds, ignoring the ImageView's
        // scaleType.
        imageViewBillingImage.setBackground(getResources().getDrawable(R.drawable.billing_vip));
        textViewBillingTitle.setText("Send unlimited Supers");
        textViewBillingDetail.setText("Seize every moment. Now you can send unlimited supers on each day!");

        return root;
    }
}
