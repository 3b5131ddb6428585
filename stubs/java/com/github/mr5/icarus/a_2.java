// Replacement for the Icarus rich editor's JS-to-Java callback, under the name this app uses
// (com.github.mr5.icarus.a_2): written from this app's callers. run gets a JSON string.
package com.github.mr5.icarus;

public interface a_2 {

    void run(String params);
}
