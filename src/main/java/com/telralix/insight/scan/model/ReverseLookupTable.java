/*
 * Keeps three collections: the source files, a map from each anonymized value to its original, and
 * a map from each file hash to every path seen with it. Each collection is created on first use by
 * its getter or private helper, so a fresh table never exposes null and the public methods may be
 * called in any order. All three are linked collections, so entries come back in the order they
 * were added.
 */
package com.telralix.insight.scan.model;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps opaque file hashes and anonymized values back to the paths and values they stand for.
 */
public class ReverseLookupTable
{

    private Set<File> files;

    private Map<String, String> anonymizations;

    /**
     * One hash can stand for several paths, and each path is kept only once per hash.
     */
    private Map<String, Set<String>> fileHashes;

    public Set<File> getFiles()
    {
        if ( files == null )
        {
            files = new LinkedHashSet<File>();
        }
        return files;
    }

    public void addFile( File file )
    {
        getFiles().add( file );
    }

    public Set<String> getAnonymizations()
    {
        return anonymizations().keySet();
    }

    public String lookupAnonymization( String anon )
    {
        return anonymizations().get( anon );
    }

    public void addAnonymization( String anon, String value )
    {
        // A second value for the same anonymized key replaces the first.
        anonymizations().put( anon, value );
    }

    private Map<String, String> anonymizations()
    {
        if ( anonymizations == null )
        {
            anonymizations = new LinkedHashMap<String, String>();
        }
        return anonymizations;
    }

    public Set<String> getFileHashes()
    {
        return fileHashes().keySet();
    }

    public String[] lookupFileHashes( String fileHash )
    {
        Set<String> paths = fileHashes().get( fileHash );

        // An unknown hash gives an empty array rather than null. A known hash gives a new array in
        // insertion order: h1 added with /srv/a1/x and then /srv/a2/x returns both paths in that
        // order.
        return paths == null ? new String[0] : paths.toArray( new String[paths.size()] );
    }

    public void addFileHash( String fileHash, String path )
    {
        Set<String> paths = fileHashes().get( fileHash );

        if ( paths == null )
        {
            paths = new LinkedHashSet<String>();
            fileHashes().put( fileHash, paths );
        }
        paths.add( path );
    }

    private Map<String, Set<String>> fileHashes()
    {
        if ( fileHashes == null )
        {
            fileHashes = new LinkedHashMap<String, Set<String>>();
        }
        return fileHashes;
    }

}
