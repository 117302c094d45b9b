/*
 * Inflates the shared billing page layout and fills it with the VIP image and the fixed title and
 * detail text for seeing who liked you; nothing else here reads the three view fields after setup.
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

public class BillingFragmentOne extends Fragment {

    ImageView imageViewBillingImage;
    TextView textViewBillingTitle, textViewBillingDetail;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself, and attaching it here would give it a parent twice.
        View root = inflater.inflate(R.layout.billing_fragment_one, container, false);
        imageViewBillingImage = root.findViewById(R.id.imageViewBillingImage);
        textViewBillingTitle = root.findViewById(R.id.textViewBillingTitle);
        textViewBillingDetail = root.findViewById(R.id.textViewBillingDetail);

        // Setting the drawable as the background stretches it to the view's bounds instead of
        // following the ImageView's scaleType.
        imageViewBillingImage.setBackground(getResources().getDrawable(R.drawable.billing_vip));
        textViewBillingTitle.setText("Peek at Who Liked You");
        textViewBillingDetail.setText("No more secrets! Now you can see every like you receive.");

        return root;
    }
}
