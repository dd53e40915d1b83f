/*
 * One yellow page entry, a name and a contact string, read only.
 */
package com.taltevo.rest.yellowPage;

public class YellowPageDTO {

    private String name;
    private String contact;

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }
}
