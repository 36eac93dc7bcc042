/*
 * Holds typed references to the profile editor layout's root LinearLayout and to its header, step
 * and title texts, back and next buttons, instruction text and content container. inflate builds
 * the view tree, and the constructor looks up each child once.
 */
package com.velnevio.mydefaultpname.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.velnevio.GFOA2018.R;

/** View binding of res/layout/profile_editor.xml. */
public final class ProfileEditorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout pageLayout;
    @NonNull
    public final LinearLayout headerView;
    @NonNull
    public final TextView stepsText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final Button backButton;
    @NonNull
    public final Button nextButton;
    @NonNull
    public final TextView instruction;
    @NonNull
    public final LinearLayout container;

    private ProfileEditorBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // pageLayout is the root itself, not a child found by id.
        pageLayout = rootView;
        headerView = rootView.findViewById(R.id.headerView);
        stepsText = rootView.findViewById(R.id.stepsText);
        titleText = rootView.findViewById(R.id.titleText);
        backButton = rootView.findViewById(R.id.backButton);
        nextButton = rootView.findViewById(R.id.nextButton);
        instruction = rootView.findViewById(R.id.instruction);
        container = rootView.findViewById(R.id.container);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileEditorBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given and nothing is attached, so the caller adds getRoot() to its screen.
        // The cast fails if the layout's root is not a LinearLayout.
        return new ProfileEditorBinding((LinearLayout) inflater.inflate(R.layout.profile_editor, null, false));
    }
}
