// Stand-in for Umeng feedback's user info (com.umeng.fb.model.UserInfo): a plain stand-in written
// from this app's callers, holding the contact map.
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {

    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }
}
