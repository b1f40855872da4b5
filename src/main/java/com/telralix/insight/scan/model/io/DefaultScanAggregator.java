/*
 * Combines several scan files, reverse lookup tables or log files into one output of the same
 * kind. The scan and table methods read the first input as an accumulator, fold each further input
 * into it through overloaded merge methods, write it once through the injected writer and return
 * it. Scan merging refuses inputs whose application or repository differ or whose configuration
 * options conflict, sums the summary counters and appends the items. Table merging only adds
 * entries, and logs are concatenated as text.
 */
package com.telralix.insight.scan.model.io;

import com.telralix.insight.scan.model.Application;
import com.telralix.insight.scan.model.Repository;
import com.telralix.insight.scan.model.ReverseLookupTable;
import com.telralix.insight.scan.model.Scan;
import com.telralix.insight.scan.model.ScanConfiguration;
import com.telralix.insight.scan.model.ScanItem;
import com.telralix.insight.scan.model.ScanSummary;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

/**
 * Merges multiple scan files into a single one.
 */
@Named
public class DefaultScanAggregator
    implements ScanAggregator
{

    private final Logger log;

    private final ScanReader scanReader;

    private final ScanWriter scanWriter;

    private final ReverseLookupTableReader tableReader;

    private final ReverseLookupTableWriter tableWriter;

    @Inject
    public DefaultScanAggregator( Logger log, ScanReader scanReader, ScanWriter scanWriter,
                                  ReverseLookupTableReader tableReader, ReverseLookupTableWriter tableWriter )
    {
        this.log = log;
        this.scanReader = scanReader;
        this.scanWriter = scanWriter;
        this.tableReader = tableReader;
        this.tableWriter = tableWriter;
    }

    public Scan aggregateScans( File outputFile, Collection<File> inputFiles )
        throws IOException
    {
        // Null or empty input is rejected before the output file is touched.
        if ( inputFiles == null || inputFiles.isEmpty() )
        {
            throw new IllegalArgumentException( "No input scan files specified to aggregate" );
        }

        log.info( "Aggregating scan data into {}", outputFile );

        Iterator<File> it = inputFiles.iterator();

        // The first input becomes the accumulator and keeps its own objects. Each later input is
        // merged into it in iteration order, so a single input is simply read and written back.
        Scan scan = scanReader.read( it.next() );

        while ( it.hasNext() )
        {
            Scan tmp = scanReader.read( it.next() );

            merge( scan, tmp );
        }

        // Any merge failure throws before this point, so the output file is written only from a
        // complete merge.
        scanWriter.write( outputFile, scan );

        return scan;
    }

    /**
     * Application and repository are only validated and left unchanged. Summary counters are added
     * before the configuration is checked, so a configuration conflict leaves target partly
     * merged; aggregateScans then discards it by not writing.
     */
    private void merge( Scan target, Scan source )
        throws IOException
    {
        merge( target.getApplication(), source.getApplication() );
        merge( target.getRepository(), source.getRepository() );
        merge( target.getSummary(), source.getSummary() );
        merge( target.getConfiguration(), source.getConfiguration() );

        // Items are passed one by one to addItem; this method does no de-duplication of its own.
        for ( ScanItem item : source.getItems() )
        {
            target.addItem( item );
        }
    }

    /**
     * Both absent passes and exactly one absent throws. Ids are compared ignoring case, so App and
     * app match. A null id matches only another null id, because equalsIgnoreCase(null) is false.
     */
    private void merge( Application target, Application source )
        throws IOException
    {
        if ( target == null && source == null )
        {
            return;
        }
        else if ( target == null || source == null )
        {
            throw new IOException( "Cannot aggregate scans from different sources" );
        }
        else if ( ( target.getId() == null && source.getId() != null )
            || ( ( target.getId() != null ) && !target.getId().equalsIgnoreCase( source.getId() ) ) )
        {
            throw new IOException( "Cannot aggregate scans from different applications: " + target.getId() + " vs "
                + source.getId() );
        }
        else
        {
            return;
        }
    }

    /**
     * Same rules as for applications, but id and manager are compared case-sensitively, so Central
     * and central are rejected. The id is checked first, then the manager.
     */
    private void merge( Repository target, Repository source )
        throws IOException
    {
        if ( target == null && source == null )
        {
            return;
        }
        else if ( target == null || source == null )
        {
            throw new IOException( "Cannot aggregate scans from different sources" );
        }
        else if ( ( target.getId() == null && source.getId() != null )
            || ( target.getId() != null && !target.getId().equals( source.getId() ) ) )
        {
            throw new IOException( "Cannot aggregate scans from different repositories: " + target.getId() + " vs "
                + source.getId() );
        }
        else if ( ( target.getManager() == null && source.getManager() != null )
            || ( target.getManager() != null && !target.getManager().equals( source.getManager() ) ) )
        {
            throw new IOException( "Cannot aggregate scans from different repository managers: "
                + target.getManager() + " vs " + source.getManager() );
        }
        else
        {
            return;
        }
    }

    /**
     * Counters are summed; for example, 120 files plus 30 files gives 150. Times are strings
     * compared ignoring case, so the lexically smallest start and the largest end are kept.
     */
    private void merge( ScanSummary target, ScanSummary source )
        throws IOException
    {
        // The source's client info is handed to the target's putClientInfo, which decides how
        // entries combine.
        target.putClientInfo( source.getClientInfo() );

        target.setArchives( target.getArchives() + source.getArchives() );
        target.setDirectories( target.getDirectories() + source.getDirectories() );
        target.setFiles( target.getFiles() + source.getFiles() );
        target.setSnapshots( target.getSnapshots() + source.getSnapshots() );
        target.setInaccessibleFiles( target.getInaccessibleFiles() + source.getInaccessibleFiles() );
        target.setSymlinks( target.getSymLinks() + source.getSymLinks() );
        target.setErrorCount( target.getErrorCount() + source.getErrorCount() );

        if ( target.getStartTime().compareToIgnoreCase( source.getStartTime() ) > 0 )
        {
            target.setStartTime( source.getStartTime() );
        }

        if ( target.getEndTime().compareToIgnoreCase( source.getEndTime() ) < 0 )
        {
            target.setEndTime( source.getEndTime() );
        }
    }

    private void merge( ScanConfiguration target, ScanConfiguration source )
        throws IOException
    {
        // The target's own Properties object is changed in place. Keys found only in the source
        // are copied and equal values pass: target {a=1} with source {a=1, b=2} gives {a=1, b=2},
        // while source {a=3} throws.
        Properties props = target.getProperties();

        for ( Map.Entry<?, ?> entry : source.getProperties().entrySet() )
        {
            // toString is used because a Properties table can hold keys and values that are not
            // Strings.
            String key = entry.getKey().toString();
            String val = entry.getValue().toString();
            String cur = props.getProperty( key );

            if ( cur == null )
            {
                props.setProperty( key, val );
            }
            else if ( !cur.equals( val ) )
            {
                throw new IOException( "Configuration divergence for option " + key + ": " + cur + " vs " + val );
            }
        }
    }

    /**
     * Same read-merge-write flow as aggregateScans, but with no compatibility checks between
     * tables.
     */
    public ReverseLookupTable aggregateReverseLookupTables( File outputFile, Collection<File> inputFiles )
        throws IOException
    {
        if ( inputFiles == null || inputFiles.isEmpty() )
        {
            throw new IllegalArgumentException( "No input table files specified to aggregate" );
        }

        log.info( "Aggregating reverse lookup tables into {}", outputFile );

        Iterator<File> it = inputFiles.iterator();

        ReverseLookupTable table = tableReader.read( it.next() );

        while ( it.hasNext() )
        {
            ReverseLookupTable tmp = tableReader.read( it.next() );

            merge( table, tmp );
        }

        tableWriter.write( outputFile, table );

        return table;
    }

    /**
     * Unions files, anonymizations and hash-to-path entries into target. A hash may map to several
     * paths, so each path is added on its own; ReverseLookupTable decides how repeated keys are
     * handled.
     */
    private void merge( ReverseLookupTable target, ReverseLookupTable source )
    {
        for ( File file : source.getFiles() )
        {
            target.addFile( file );
        }

        for ( String anon : source.getAnonymizations() )
        {
            String value = source.lookupAnonymization( anon );

            target.addAnonymization( anon, value );
        }

        for ( String fileHash : source.getFileHashes() )
        {
            String[] paths = source.lookupFileHashes( fileHash );

            for ( String path : paths )
            {
                target.addFileHash( fileHash, path );
            }
        }
    }

    /**
     * Concatenates inputs line by line in iteration order, overwriting outputFile. ISO-8859-1 maps
     * each byte to one char, so all bytes except line terminators pass through unchanged. readLine
     * drops \n, \r or \r\n and newLine writes the platform separator, so line endings are
     * normalized and a last line without a terminator gains one.
     */
    public void aggregateLogs( File outputFile, Collection<File> inputFiles )
        throws IOException
    {
        if ( inputFiles == null || inputFiles.isEmpty() )
        {
            throw new IllegalArgumentException( "No input log files specified to aggregate" );
        }

        outputFile.getAbsoluteFile().getParentFile().mkdirs();
        String encoding = "ISO-8859-1";
        BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( outputFile ), encoding ) );

        try
        {
            for ( File inputFile : inputFiles )
            {
                BufferedReader reader = new BufferedReader( new InputStreamReader( new FileInputStream( inputFile ), encoding ) );

                try
                {
                    for ( String line = reader.readLine(); line != null; line = reader.readLine() )
                    {
                        writer.write( line );
                        writer.newLine();
                    }
                }
                finally
                {
                    // Each input is closed before the next is opened, so at most two files are
                    // open at once.
                    reader.close();
                }
            }
        }
        finally
        {
            writer.close();
        }
    }

}
