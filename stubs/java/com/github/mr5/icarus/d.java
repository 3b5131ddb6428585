// Replacement for the Icarus rich editor's toolbar type, under the name this app uses
// (com.github.mr5.icarus.d): written from this app's callers.
package com.github.mr5.icarus;

import com.github.mr5.icarus.a.b;

public interface d {

    void addButton(b button);
}
