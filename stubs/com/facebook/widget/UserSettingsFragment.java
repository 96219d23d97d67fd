// Stand-in for the Facebook Android SDK 3.x (com.facebook.widget.UserSettingsFragment), on AndroidX:
// a "Log in with Facebook" button that opens the active session (Session's account chooser) with
// the status callback set, and hands the chooser's result on to the session.
package com.facebook.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.Session;

public class UserSettingsFragment extends Fragment {
    private Session.StatusCallback statusCallback;

    public void setSessionStatusCallback(Session.StatusCallback callback) {
        statusCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button login = new Button(inflater.getContext());
        login.setText("Log in with Facebook");
        login.setOnClickListener(v -> Session.openActiveSession(requireActivity(), true, statusCallback));
        return login;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        if (session != null) session.onActivityResult(requireActivity(), requestCode, resultCode, data);
    }
}
