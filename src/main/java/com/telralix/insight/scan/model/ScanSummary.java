/*
 * Carries a scan's counters, start and end times, IP addresses and client details as plain fields
 * with getters and setters. The counts are longs that start at zero, and the times are kept as
 * strings exactly as set. Only the client-info map is created on first access. Nothing here adds
 * or checks values, so any combining of summaries happens outside this class.
 */
package com.telralix.insight.scan.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The counts and times of a scan, and the client that performed it.
 */
public class ScanSummary
{

    /**
     * This is a HashMap, so unlike the other collections in the model it keeps no key order.
     */
    private Map<String, String> clientInfo;

    private List<String> ipAddresses;

    private long archives;

    private long directories;

    private long files;

    private long snapshots;

    private long inaccessibleFiles;

    private long symLinks;

    private long errorCount;

    /**
     * Kept as text; nothing in this class parses or compares these values.
     */
    private String startTime;

    private String endTime;

    public Map<String, String> getClientInfo()
    {
        if ( clientInfo == null )
        {
            clientInfo = new HashMap<String, String>();
        }
        return clientInfo;
    }

    /**
     * Merges into the existing map: a key already present takes the new value, and a null map
     * makes putAll throw NullPointerException.
     */
    public void putClientInfo( Map<String, String> info )
    {
        getClientInfo().putAll( info );
    }

    public long getArchives()
    {
        return archives;
    }

    public void setArchives( long archives )
    {
        this.archives = archives;
    }

    public long getDirectories()
    {
        return directories;
    }

    public void setDirectories( long directories )
    {
        this.directories = directories;
    }

    public long getFiles()
    {
        return files;
    }

    public void setFiles( long files )
    {
        this.files = files;
    }

    public long getSnapshots()
    {
        return snapshots;
    }

    public void setSnapshots( long snapshots )
    {
        this.snapshots = snapshots;
    }

    public long getInaccessibleFiles()
    {
        return inaccessibleFiles;
    }

    public void setInaccessibleFiles( long inaccessibleFiles )
    {
        this.inaccessibleFiles = inaccessibleFiles;
    }

    public long getSymLinks()
    {
        return symLinks;
    }

    public void setSymlinks( long symLinks )
    {
        this.symLinks = symLinks;
    }

    public long getErrorCount()
    {
        return errorCount;
    }

    public void setErrorCount( long errorCount )
    {
        this.errorCount = errorCount;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime( String startTime )
    {
        this.startTime = startTime;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public void setEndTime( String endTime )
    {
        this.endTime = endTime;
    }

}
