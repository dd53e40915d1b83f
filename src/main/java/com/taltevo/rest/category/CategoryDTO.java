/*
 * A read-only category record made of an id and a name.
 */
package com.taltevo.rest.category;

public class CategoryDTO {

    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
