/*
 * Serializes a Scan, or a single section of one, to XML through one XStream built at construction.
 * The file variant creates parent directories, writes UTF-8 through gzip compression and closes
 * the stream. The Writer overloads let a caller write application, repository, configuration,
 * summary or item sections to a writer it owns. Every path goes through one private method that
 * turns XStream failures into IOException.
 */
package com.telralix.insight.scan.model.io;

import com.telralix.insight.scan.model.Application;
import com.telralix.insight.scan.model.Repository;
import com.telralix.insight.scan.model.Scan;
import com.telralix.insight.scan.model.ScanConfiguration;
import com.telralix.insight.scan.model.ScanItemProvider;
import com.telralix.insight.scan.model.ScanSummary;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.GZIPOutputStream;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

/**
 * Writes scan data to the filesystem.
 */
@Named
public class DefaultScanWriter
    implements ScanWriter
{

    private final Logger log;

    private final XStream xstream;

    @Inject
    public DefaultScanWriter( Logger log )
    {
        this.log = log;
        xstream = newXStream();
    }

    /**
     * This hook runs from the constructor, and subclasses such as the anon writer override it to
     * change the mapping. An override runs before the subclass's own fields are set, so it must
     * not use them.
     */
    XStream newXStream()
    {
        return XStreamFactory.newInstance();
    }

    /**
     * The method is final, so subclasses can change only the mapping, never the file handling or
     * compression.
     */
    public final void write( File file, Scan scan )
        throws IOException
    {
        log.info( "Writing scan data to {}", file );

        file.getAbsoluteFile().getParentFile().mkdirs();
        GZIPOutputStream fos = new GZIPOutputStream( new FileOutputStream( file ) );

        try
        {
            write( scan, new OutputStreamWriter( fos, "UTF-8" ) );
        }
        finally
        {
            // Closing the gzip stream writes its trailer and closes the file underneath.
            fos.close();
        }
    }

    public void write( Writer writer, Application application )
        throws IOException
    {
        write( application, writer );
    }

    public void write( Writer writer, Repository repository )
        throws IOException
    {
        write( repository, writer );
    }

    public void write( Writer writer, ScanConfiguration scanConfig )
        throws IOException
    {
        write( scanConfig, writer );
    }

    public void write( Writer writer, ScanSummary scanSummary )
        throws IOException
    {
        write( scanSummary, writer );
    }

    public void write( Writer writer, ScanItemProvider scanItem )
        throws IOException
    {
        write( scanItem, writer );
    }

    private void write( Object obj, Writer writer )
        throws IOException
    {
        try
        {
            xstream.toXML( obj, writer );
        }
        catch ( XStreamException e )
        {
            throw new IOException( e.getMessage(), e );
        }
    }
}
