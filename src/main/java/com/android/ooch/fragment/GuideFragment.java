package com.android.ooch.fragment;

import android.support.v4.app.Fragment;

/**
 * The first-use guide of the launch screen. WelcomeActivity keeps a field of this type but
 * shows the guide nowhere, so it has no content of its own.
 */
public class GuideFragment extends Fragment {
}
