/*
 * Holds the id and version of the scanning application; only the id is readable.
 */
package com.telralix.insight.scan.model;

/**
 * The application that performed a scan.
 */
public class Application
{

    private String id;

    private String version;

    public String getId()
    {
        return id;
    }

}
