/*
 * Tests DefaultScanAggregator end to end with the real readers and writers. Scan inputs are
 * gzipped copies of one sample resource, and the second copy is edited by regex replacements.
 * Scans must agree on application, repository and option values to merge, while their items and
 * counts add up. Table merging, log merging and the refusal of empty or null input lists are
 * checked separately.
 */
package com.telralix.insight.scan.model.io;

import static com.telralix.insight.scan.model.io.ScanIoTest.LOG;
import static com.telralix.insight.scan.model.io.ScanIoTest.sampleScan;
import static com.telralix.insight.scan.model.io.ScanIoTest.scanFile;
import static com.telralix.insight.scan.model.io.ScanIoTest.table;
import static com.telralix.insight.scan.model.io.ScanIoTest.xml;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telralix.insight.scan.model.ReverseLookupTable;
import com.telralix.insight.scan.model.Scan;
import com.telralix.insight.scan.model.ScanSummary;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Aggregates scans, reverse lookup tables and logs through the real readers and writers.
 */
public class DefaultScanAggregatorTest
{

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ScanAggregator aggregator =
        new DefaultScanAggregator( LOG, new DefaultScanReader( LOG ), new DefaultScanWriter( LOG ),
                                   new DefaultReverseLookupTableReader( LOG ),
                                   new DefaultReverseLookupTableWriter( LOG ) );

    /**
     * The out directory does not exist yet, so each merge must create the parent directory before
     * writing.
     */
    private File output()
    {
        return new File( tmp.getRoot(), "out/merged" );
    }

    /**
     * Replacements come in pairs of regex and replacement, applied in turn to the second copy
     * only, so the array needs an even length. The unchanged sample is always the first file.
     */
    private List<File> scans( String... replacements )
        throws IOException
    {
        String other = sampleScan();
        for ( int i = 0; i < replacements.length; i += 2 )
        {
            other = other.replaceAll( replacements[i], replacements[i + 1] );
        }
        return Arrays.asList( scanFile( tmp, sampleScan() ), scanFile( tmp, other ) );
    }

    @Test
    public void aggregatesScans()
        throws IOException
    {
        Scan scan = aggregator.aggregateScans( output(),
            scans( "id=\"shop\"", "id=\"SHOP\"", "java.version", "os.name", "T10:00", "T09:00", "T11:00", "T12:00",
                   "<property name=\"depth\" value=\"3\"/>", "<property name=\"mode\" value=\"full\"/>" ) );

        ScanSummary summary = scan.getSummary();
        // Each scan holds five items and counts four files, so the merge gives five plus five
        // items and four plus four files.
        assertEquals( 10, scan.getItems().size() );
        assertEquals( 8, summary.getFiles() );
        // The copy's client-info key is renamed, so the merged map holds one key from each scan.
        assertEquals( 2, summary.getClientInfo().size() );
        // The copy moves the start from 10:00 to 09:00 and the end from 11:00 to 12:00, and the
        // copy's times are the ones expected here.
        assertEquals( "2026-01-01T09:00", summary.getStartTime() );
        assertEquals( "2026-01-01T12:00", summary.getEndTime() );
        // The copy swaps the depth option for mode, and the merge keeps both keys.
        assertEquals( "full", scan.getConfiguration().getProperties().getProperty( "mode" ) );
        assertEquals( "3", scan.getConfiguration().getProperties().getProperty( "depth" ) );
        // The returned scan must equal what was written to the output file, compared as XStream
        // XML.
        assertEquals( xml( scan ), xml( new DefaultScanReader( LOG ).read( output() ) ) );
    }

    @Test
    public void refusesScansThatDiffer()
        throws IOException
    {
        // Each pair changes one value the scans must share, or strips the application or
        // repository tag. An id that differs only in case, as in aggregatesScans, still merges.
        assertRefused( "id=\"shop\"", "id=\"mall\"" );
        assertRefused( "<application[^>]*>", "" );
        assertRefused( "id=\"releases\"", "id=\"snapshots\"" );
        assertRefused( "manager=\"files\"", "manager=\"proxy\"" );
        assertRefused( "<repository[^>]*>", "" );
        assertRefused( "value=\"3\"", "value=\"4\"" );
    }

    private void assertRefused( String from, String to )
        throws IOException
    {
        try
        {
            aggregator.aggregateScans( output(), scans( from, to ) );
            // fail throws an AssertionError, which the catch below does not take, so a merge that
            // succeeds fails the test.
            fail( from + " -> " + to );
        }
        catch ( IOException e )
        {
            assertTrue( e.getMessage(), e.getMessage().matches( "(Cannot aggregate|Configuration divergence).*" ) );
        }
    }

    @Test
    public void aggregatesReverseLookupTables()
        throws IOException
    {
        File first = tmp.newFile();
        File second = tmp.newFile();
        ReverseLookupTableWriter writer = new DefaultReverseLookupTableWriter( LOG );
        writer.write( first, table( "a1", "h1" ) );
        writer.write( second, table( "a2", "h1" ) );

        aggregator.aggregateReverseLookupTables( output(), Arrays.asList( first, second ) );

        ReverseLookupTable merged = new DefaultReverseLookupTableReader( LOG ).read( output() );
        // Files and anonymizations join in input order, and h1 gathers both paths with the first
        // table's path first.
        assertEquals( "[/srv/a1.scan, /srv/a2.scan]", merged.getFiles().toString() );
        assertEquals( "[a1, a2]", merged.getAnonymizations().toString() );
        assertEquals( "/srv/a2", merged.lookupAnonymization( "a2" ) );
        assertEquals( "[/srv/a1/\u00e9.jar, /srv/a2/\u00e9.jar]", Arrays.toString( merged.lookupFileHashes( "h1" ) ) );
    }

    @Test
    public void aggregatesLogs()
        throws IOException
    {
        File first = tmp.newFile();
        File second = tmp.newFile();
        // Written as ISO-8859-1, so the accented character is a single byte that must pass through
        // the merge unchanged.
        Files.write( first.toPath(), Arrays.asList( "one", "caf\u00e9" ), StandardCharsets.ISO_8859_1 );
        Files.write( second.toPath(), Arrays.asList( "two" ), StandardCharsets.ISO_8859_1 );

        aggregator.aggregateLogs( output(), Arrays.asList( first, second ) );

        // The output holds the input lines, concatenated in input order.
        assertEquals( Arrays.asList( "one", "caf\u00e9", "two" ),
                      Files.readAllLines( output().toPath(), StandardCharsets.ISO_8859_1 ) );
    }

    @Test
    public void refusesNoInputs()
        throws IOException
    {
        List<File> none = Collections.emptyList();
        int refused = 0;
        try
        {
            // Each of the three calls must throw IllegalArgumentException for an empty or null
            // list. Any other exception escapes and fails the test, and a call that returns
            // normally leaves the count short of three.
            aggregator.aggregateScans( output(), none );
        }
        catch ( IllegalArgumentException e )
        {
            refused++;
        }
        try
        {
            aggregator.aggregateReverseLookupTables( output(), null );
        }
        catch ( IllegalArgumentException e )
        {
            refused++;
        }
        try
        {
            aggregator.aggregateLogs( output(), none );
        }
        catch ( IllegalArgumentException e )
        {
            refused++;
        }
        assertEquals( 3, refused );
    }

}
