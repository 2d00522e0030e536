/*
 * A DialogFragment that adds nothing but its content view, the sp_dialog_loading layout.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zaldenia.sdk.R;

/**
 * Spinner shown while a request runs.
 */
public class LoadingDialogFragment extends DialogFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // False leaves attaching to the fragment machinery, which places the returned view in the
        // dialog; the container only supplies layout parameters.
        return inflater.inflate(R.layout.sp_dialog_loading, container, false);
    }
}
