/*
 * Gathers a scan's version, application, repository, configuration, summary and items. Only the
 * item list is created on demand, so getItems and addItem never see null. The other getters return
 * null until a reader sets them.
 */
package com.telralix.insight.scan.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a scan: where it ran, how it was configured, what it counted and the items it found.
 */
public class Scan
{

    private String version;

    private String diffScanId;

    private Application application;

    private Repository repository;

    private ScanConfiguration configuration;

    private ScanSummary summary;

    private List<ScanItem> items;

    public Application getApplication()
    {
        return application;
    }

    public Repository getRepository()
    {
        return repository;
    }

    public ScanConfiguration getConfiguration()
    {
        return configuration;
    }

    public ScanSummary getSummary()
    {
        return summary;
    }

    public List<ScanItem> getItems()
    {
        if ( items == null )
        {
            items = new ArrayList<ScanItem>();
        }
        return items;
    }

    /**
     * Appends to the list, so items keep the order in which they were added.
     */
    public void addItem( ScanItem item )
    {
        getItems().add( item );
    }

}
