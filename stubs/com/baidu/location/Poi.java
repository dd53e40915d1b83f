// Stand-in for the Baidu location SDK: a point of interest near a fix.
package com.baidu.location;

public class Poi {
    private String id;
    private String name;
    private int rank;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }
}
