/*
 * A fixed record of one library: name, version, author, licence name, licence URL and project URL,
 * set once in the constructor and read back through the getters.
 */
package com.belvitia.classes;

/**
 * A library the app uses, with its licence
 */
public class Licenses {

    private final String name;
    private final String version;
    private final String author;
    private final String license;
    private final String licenseUrl;
    private final String url;

    /**
     * All six parameters are strings, so only their order tells them apart; AboutActivity passes
     * them in this order.
     */
    public Licenses(String name, String version, String author, String license, String licenseUrl, String url) {
        this.name = name;
        this.version = version;
        this.author = author;
        this.license = license;
        this.licenseUrl = licenseUrl;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getAuthor() {
        return author;
    }

    public String getLicense() {
        return license;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public String getUrl() {
        return url;
    }
}
