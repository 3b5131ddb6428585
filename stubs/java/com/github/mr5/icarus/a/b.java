// Replacement for the Icarus rich editor's text-view toolbar button, under the name this app uses
// (com.github.mr5.icarus.a.b): written from this app's callers. A tap runs the button's command
// (its name: bold, alignLeft, ...) in the editor.
package com.github.mr5.icarus.a;

import android.view.View;
import android.widget.TextView;

import com.github.mr5.icarus.b_2;

public class b implements View.OnClickListener {

    private final b_2 editor;
    private String name;

    public b(TextView textView, b_2 editor) {
        this.editor = editor;
        textView.setOnClickListener(this);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        editor.jsExec("editor.toolbar.execCommand('" + name + "')");
    }
}
