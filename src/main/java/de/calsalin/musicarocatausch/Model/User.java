/*
 * Read-only user record: full name, username, point count and image URL, exposed through getters
 * only; the no-argument constructor leaves every field at its default.
 */
package de.calsalin.musicarocatausch.Model;

public class User {

    private String fullname;
    private String username;
    private int points;
    private String imageurl;

    public User() {
    }

    public String getFullname() {
        return fullname;
    }

    public String getUsername() {
        return username;
    }

    public int getPoints() {
        return points;
    }

    public String getImageurl() {
        return imageurl;
    }
}
