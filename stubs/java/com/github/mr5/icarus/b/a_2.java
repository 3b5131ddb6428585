// Replacement for the Icarus rich editor's options, under the name this app uses
// (com.github.mr5.icarus.b.a_2): written from this app's callers. The editor page shows the
// placeholder while it is empty; the allowed attributes and the default image are kept as given.
package com.github.mr5.icarus.b;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a_2 {

    private String placeholder = "";
    private final Map<String, List<String>> allowedAttributes = new HashMap<String, List<String>>();
    private String defaultImage;

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void addAllowedAttributes(String tag, List<String> attributes) {
        allowedAttributes.put(tag, attributes);
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }
}
