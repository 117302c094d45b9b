/*
 * Fills the layout shared with the other billing pages with the VIP image and the fixed text about
 * rewinding a skipped profile, then hands the view back to the fragment manager.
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

public class BillingFragmentSeven extends Fragment {

    ImageView imageViewBillingImage;
    TextView textViewBillingTitle, textViewBillingDetail;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching, as the fragment manager places the returned view into
        // container; attaching here would add it a second time.
        View root = inflater.inflate(R.layout.billing_fragment_one, container, false);
        imageViewBillingImage = root.findViewById(R.id.imageViewBillingImage);
        textViewBillingTitle = root.findViewById(R.id.textViewBillingTitle);
        textViewBillingDetail = root.findViewById(R.id.textViewBillingDetail);

        // As a background the image is stretched to the view's bounds, so scaleType has no effect
        // on it.
        imageViewBillingImage.setBackground(getResources().getDrawable(R.drawable.billing_vip));
        textViewBillingTitle.setText("Use second chance");
        textViewBillingDetail.setText("Did you skip a profile too quickly? Don't risk regret: rewind.");

        return root;
    }
}
