package com.qingniu.scale.wsp.model.send;

/**
 * Stand-in for the maker's WSP model: a user slot on the scale.
 */
public class VisitUser {
    private int userIndex;

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }
}
