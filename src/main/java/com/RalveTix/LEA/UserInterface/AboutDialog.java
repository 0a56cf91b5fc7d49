/*
 * Dialog that shows the app name with a version suffix and one button that closes it.
 */
package com.RalveTix.LEA.UserInterface;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.RalveTix.LEA.R;

public class AboutDialog extends DialogFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

       View view= inflater.inflate(R.layout.fragment_about_dialog,null);
        Button btnReport= view.findViewById(R.id.btnReportError);
        TextView title=view.findViewById(R.id.tvTitleSong);

        // Produces the app name followed by two spaces and "V2".
        title.setText(getResources().getString(R.string.app_name)+"  V"+String.valueOf(2));
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only closes the dialog; nothing else happens on click.
                dismiss();
            }
        });

        return view;
    }

}
