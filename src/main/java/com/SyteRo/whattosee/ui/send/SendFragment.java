/*
 * Replaces the current task with the Sign activity as soon as the fragment is created, so going
 * back does not return here.
 */
package com.SyteRo.whattosee.ui.send;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.SyteRo.whattosee.Sign;

public class SendFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getActivity(), Sign.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        System.gc();
    }
}
