/*
 * Loads a Scan from a gzip-compressed XML file or from an already decompressed stream. One
 * XStream, built in the constructor from the common settings plus one field alias, is reused for
 * every read. The file variant wraps the file in a GZIPInputStream and hands it to the stream
 * variant. The stream variant parses, checks the root type and turns XStream failures into
 * IOException.
 */
package com.telralix.insight.scan.model.io;

import com.telralix.insight.scan.model.Scan;
import com.telralix.insight.scan.model.ScanSummary;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

/**
 * Reads scan data from the filesystem.
 */
@Named
public class DefaultScanReader
    implements ScanReader
{

    private final Logger log;

    private final XStream xstream;

    @Inject
    public DefaultScanReader( Logger log )
    {
        this.log = log;
        xstream = newXStream();
    }

    private XStream newXStream()
    {
        XStream xstream = XStreamFactory.newInstance();

        // map the "jreInfo" element onto the clientInfo field of the summary
        xstream.aliasField( "jreInfo", ScanSummary.class, "clientInfo" );

        return xstream;
    }

    public Scan read( File file )
        throws IOException
    {
        log.info( "Reading scan data from {}", file );

        InputStream fis = new FileInputStream( file );

        try
        {
            // Files are always expected to be gzipped. Closing fis afterwards closes the GZIP
            // wrapper and the file beneath it.
            fis = new GZIPInputStream( fis );
            return read( fis );
        }
        finally
        {
            fis.close();
        }
    }

    public Scan read( InputStream in )
        throws IOException
    {
        try
        {
            Object root = xstream.fromXML( in );

            if ( !( root instanceof Scan ) )
            {
                throw new IOException( "Corrupted scan file, got unexpected root element "
                    + root.getClass().getName() );
            }

            return (Scan) root;
        }
        catch ( XStreamException e )
        {
            // Parse errors become IOException, so callers such as the aggregator deal with a
            // single checked exception type.
            throw new IOException( "Unsupported scan file format", e );
        }
    }

}
