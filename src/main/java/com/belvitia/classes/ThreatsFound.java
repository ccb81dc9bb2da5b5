package com.belvitia.classes;

import java.io.Serializable;

/**
 * A scan hit: type true is an app (p = package), false a file (p = path)
 */
public class ThreatsFound implements Serializable {
    private String name;
    private boolean type;
    private String p;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
