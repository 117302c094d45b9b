/*
 * Shows the billing page for removing ads: the common billing layout, the VIP image and a fixed
 * title and detail line, all set once in onCreateView.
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

public class BillingFragmentSix extends Fragment {

    ImageView imageViewBillingImage;
    TextView textViewBillingTitle, textViewBillingDetail;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is returned unattached; the fragment manager adds it to container, and
        // attaching it here as well would give it two parents.
        View root = inflater.inflate(R.layout.billing_fragment_one, container, false);
        imageViewBillingImage = root.findViewById(R.id.imageViewBillingImage);
        textViewBillingTitle = root.findViewById(R.id.textViewBillingTitle);
        textViewBillingDetail = root.findViewById(R.id.textViewBillingDetail);

        // Applied as the background, so the drawable is scaled to the view's size rather than by
        // the ImageView's scaleType.
        imageViewBillingImage.setBackground(getResources().getDrawable(R.drawable.billing_vip));
        textViewBillingTitle.setText("Remove ads completely");
        textViewBillingDetail.setText("Now enjoy an ad-free experience when you use the app.");

        return root;
    }
}
