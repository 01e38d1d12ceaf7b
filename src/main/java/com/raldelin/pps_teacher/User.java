/*
 * Immutable holder for a teacher's name, email, standard and section. They are set once in the
 * constructor and exposed only through getters.
 */
package com.raldelin.pps_teacher;

public class User {
    private String name, email, standard, section;

    public User(String name, String email, String standard, String section) {
        this.name = name;
        this.email = email;
        this.standard = standard;
        this.section = section;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getStandard() {
        return standard;
    }

    public String getSection() {
        return section;
    }
}
