// Replacement for the Icarus rich editor's text-view toolbar, under the name this app uses
// (com.github.mr5.icarus.c_2): written from this app's callers. It holds the toolbar's buttons.
package com.github.mr5.icarus;

import com.github.mr5.icarus.a.b;

import java.util.ArrayList;
import java.util.List;

public class c_2 implements d {

    private final List<b> buttons = new ArrayList<b>();

    @Override
    public void addButton(b button) {
        buttons.add(button);
    }
}
