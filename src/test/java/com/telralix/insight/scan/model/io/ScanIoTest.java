/*
 * Tests the default and anonymizing scan writers, the scan reader, and the reverse lookup table
 * reader and writer against a sample scan on the classpath. Static helpers build the inputs: the
 * sample text, a gzipped UTF-8 file holding any XML, and a small lookup table. A further helper
 * renders objects through XStream so that whole object graphs can be compared as text.
 * DefaultScanAggregatorTest reuses these helpers and the shared logger. Reads must refuse non-gzip
 * data and XML that is not a scan, and a failed read must not leave the file open.
 */
package com.telralix.insight.scan.model.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import com.telralix.insight.scan.model.DependencyScanItem;
import com.telralix.insight.scan.model.DirectoryScanItem;
import com.telralix.insight.scan.model.JavaRuntimeScanItem;
import com.telralix.insight.scan.model.ProjectScanItem;
import com.telralix.insight.scan.model.ReverseLookupTable;
import com.telralix.insight.scan.model.Scan;
import com.telralix.insight.scan.model.ScanItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads and writes scan files and reverse lookup tables.
 */
public class ScanIoTest
{

    /**
     * Package-visible so that DefaultScanAggregatorTest shares it.
     */
    static final Logger LOG = LoggerFactory.getLogger( "test" );

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DefaultScanReader reader = new DefaultScanReader( LOG );

    static String sampleScan()
    {
        InputStream in = ScanIoTest.class.getResourceAsStream( "/scan.xml" );
        // The \A delimiter matches only at the start of the input, so next returns the whole
        // resource as one string.
        return new Scanner( in, "UTF-8" ).useDelimiter( "\\A" ).next();
    }

    static File scanFile( TemporaryFolder tmp, String xml )
        throws IOException
    {
        File file = tmp.newFile();
        // Closing the writer below also finishes the gzip stream; without the close, the file
        // would lack its gzip trailer.
        Writer out = new OutputStreamWriter( new GZIPOutputStream( new FileOutputStream( file ) ), "UTF-8" );
        out.write( xml );
        out.close();
        return file;
    }

    /**
     * Uses a new instance from XStreamFactory on each call and renders the whole object graph, so
     * two reads can be compared as strings.
     */
    static String xml( Object obj )
    {
        return XStreamFactory.newInstance().toXML( obj );
    }

    @Test
    public void readsScanFile()
        throws IOException
    {
        Scan scan = reader.read( scanFile( tmp, sampleScan() ) );

        assertEquals( "shop", scan.getApplication().getId() );
        assertEquals( "files", scan.getRepository().getManager() );
        assertEquals( "3", scan.getConfiguration().getProperties().getProperty( "depth" ) );
        assertEquals( 4, scan.getSummary().getFiles() );
        assertEquals( "17", scan.getSummary().getClientInfo().get( "java.version" ) );
        // The sample holds five items in a fixed order, and each must come back as its exact type;
        // the first is a plain ScanItem, not a subclass.
        assertEquals( 5, scan.getItems().size() );
        assertEquals( ScanItem.class, scan.getItems().get( 0 ).getClass() );
        assertTrue( scan.getItems().get( 1 ) instanceof DirectoryScanItem );
        assertTrue( scan.getItems().get( 2 ) instanceof ProjectScanItem );
        assertTrue( scan.getItems().get( 3 ) instanceof DependencyScanItem );
        assertTrue( scan.getItems().get( 4 ) instanceof JavaRuntimeScanItem );
        String items = xml( scan.getItems() );
        assertTrue( items.contains( "/srv/lib/b.jar" ) );
        // An ArtifactId is written as kind and id attributes on one element.
        assertTrue( items.contains( "<id kind=\"maven\" id=\"org.example:d:1.0\"/>" ) );
    }

    @Test
    public void writtenScanReadsBackEqual()
        throws IOException
    {
        Scan scan = reader.read( scanFile( tmp, sampleScan() ) );
        // Neither new nor dir exists yet, so the writer must create the missing parent
        // directories.
        File file = new File( tmp.getRoot(), "new/dir/out.scan" );

        new DefaultScanWriter( LOG ).write( file, scan );

        assertEquals( xml( scan ), xml( reader.read( file ) ) );
    }

    @Test
    public void writesPartsOneAtATime()
        throws IOException
    {
        Scan scan = reader.read( scanFile( tmp, sampleScan() ) );
        ScanWriter writer = new DefaultScanWriter( LOG );
        // Every part goes to the same StringWriter, so the calls append with nothing written
        // between them.
        StringWriter out = new StringWriter();

        writer.write( out, scan.getApplication() );
        writer.write( out, scan.getRepository() );
        writer.write( out, scan.getConfiguration() );
        writer.write( out, scan.getSummary() );
        writer.write( out, scan.getItems().get( 0 ) );

        // Application, repository and item each come out as one element with attributes and no XML
        // declaration. Zero longs such as lastAccess still appear in the output.
        assertEquals( "<application id=\"shop\" version=\"1.0\"/>"
            + "<repository manager=\"files\" id=\"releases\" name=\"Releases\" format=\"maven2\"/>"
            + xml( scan.getConfiguration() ) + xml( scan.getSummary() )
            + "<item path=\"/srv/a.jar\" size=\"10\" sha1=\"aa\" lastAccess=\"0\"/>", out.toString() );
    }

    @Test
    public void anonWriterOmitsEveryPath()
        throws IOException
    {
        Scan scan = reader.read( scanFile( tmp, sampleScan() ) );
        ScanWriter writer = new AnonScanWriter( LOG );
        File file = tmp.newFile();
        StringWriter out = new StringWriter();

        writer.write( file, scan );
        writer.write( out, scan.getItems().get( 1 ) );

        String written = xml( reader.read( file ) );
        assertFalse( written.contains( "path=" ) );
        // The nested item keeps only size and lastAccess.
        assertTrue( written.contains( "<item size=\"20\" lastAccess=\"0\"/>" ) );
        // A directory is written as dir with its children nested inside, indented two spaces per
        // level.
        assertEquals( "<dir size=\"0\" lastAccess=\"0\">\n  <item size=\"20\" lastAccess=\"0\"/>\n</dir>",
                      out.toString() );
    }

    @Test
    public void readerRefusesWhatIsNoScan()
        throws IOException
    {
        // An application root and an unknown inventory root fail with different message prefixes.
        assertRefused( "<application id=\"shop\"/>", "Corrupted scan file" );
        assertRefused( "<inventory/>", "Unsupported scan file format" );

        File plain = tmp.newFile();
        try
        {
            reader.read( plain );
            fail( "not gzip" );
        }
        catch ( IOException e )
        {
            // Lists this process's open file descriptors, and none may still point at the file,
            // which shows the reader closed it after failing. Where /proc/self/fd cannot be
            // listed, assumeTrue skips the test instead of failing it.
            File[] fds = new File( "/proc/self/fd" ).listFiles();
            assumeTrue( fds != null );
            for ( File fd : fds )
            {
                assertFalse( fd.getCanonicalPath().equals( plain.getCanonicalPath() ) );
            }
        }
    }

    private void assertRefused( String xml, String message )
        throws IOException
    {
        try
        {
            reader.read( scanFile( tmp, xml ) );
            fail( xml );
        }
        catch ( IOException e )
        {
            // Only the start of the message is fixed, so the detail after it may vary.
            assertTrue( e.getMessage(), e.getMessage().startsWith( message ) );
        }
    }

    /**
     * Builds a one-entry table from anon and hash. For example, a1 and h1 give the file
     * /srv/a1.scan, a1 mapped to /srv/a1, and h1 mapped to /srv/a1/é.jar; the accented name checks
     * character encoding.
     */
    static ReverseLookupTable table( String anon, String hash )
    {
        ReverseLookupTable table = new ReverseLookupTable();
        table.addFile( new File( "/srv/" + anon + ".scan" ) );
        table.addAnonymization( anon, "/srv/" + anon );
        table.addFileHash( hash, "/srv/" + anon + "/\u00e9.jar" );
        return table;
    }

    @Test
    public void writesTableAsUtf8Xml()
        throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        new DefaultReverseLookupTableWriter( LOG ).write( out, table( "a1", "h1" ) );

        String text = new String( out.toByteArray(), StandardCharsets.UTF_8 );
        // The output starts directly with the root element, with no XML declaration before it.
        assertTrue( text, text.startsWith( "<reverse-lookup-table>" ) );
        // Decoding as UTF-8 must give back the accented character intact.
        assertTrue( text, text.contains( "<string>/srv/a1/\u00e9.jar</string>" ) );
    }

    @Test
    public void readsTableFile()
        throws IOException
    {
        // The new directory does not exist yet, so the table writer must create it as well.
        File file = new File( tmp.getRoot(), "new/table.xml" );
        new DefaultReverseLookupTableWriter( LOG ).write( file, table( "a1", "h1" ) );

        ReverseLookupTable read = new DefaultReverseLookupTableReader( LOG ).read( file );

        assertEquals( "[/srv/a1.scan]", read.getFiles().toString() );
        assertEquals( "/srv/a1", read.lookupAnonymization( "a1" ) );
        assertEquals( "/srv/a1/\u00e9.jar", read.lookupFileHashes( "h1" )[0] );
    }

    @Test( expected = IOException.class )
    public void tableReaderRefusesOtherRoot()
        throws IOException
    {
        // A scan root is not a lookup table, so the stream reader refuses it with IOException.
        new DefaultReverseLookupTableReader( LOG ).read( new ByteArrayInputStream( "<scan/>".getBytes() ) );
    }

}
