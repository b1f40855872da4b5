/*
 * Describes the scanned repository by manager, id, name, format and proxy URL; only id and manager
 * can be read here.
 */
package com.telralix.insight.scan.model;

/**
 * The repository whose contents were scanned.
 */
public class Repository
{

    private String manager;

    private String id;

    private String name;

    private String format;

    private String proxyUrl;

    public String getId()
    {
        return id;
    }

    public String getManager()
    {
        return manager;
    }

}
