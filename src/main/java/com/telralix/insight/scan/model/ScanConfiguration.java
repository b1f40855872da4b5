/*
 * Wraps the scan options in a Properties object created on first access, so getProperties never
 * returns null and callers change options through it directly.
 */
package com.telralix.insight.scan.model;

import java.util.Properties;

/**
 * The options a scan was performed with.
 */
public class ScanConfiguration
{

    private Properties properties;

    public Properties getProperties()
    {
        if ( properties == null )
        {
            properties = new Properties();
        }
        return properties;
    }

}
