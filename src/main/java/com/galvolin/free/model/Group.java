package com.galvolin.free.model;

/**
 * A stored group: the id of its GroupRecord and its name.
 */
public class Group {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
