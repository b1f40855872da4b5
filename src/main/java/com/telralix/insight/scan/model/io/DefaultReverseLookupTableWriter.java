/*
 * Saves a reverse lookup table as uncompressed UTF-8 XML, the form DefaultReverseLookupTableReader
 * parses. The file variant creates missing parent directories, opens the file and delegates to the
 * stream variant, closing the file even when writing fails.
 */
package com.telralix.insight.scan.model.io;

import com.telralix.insight.scan.model.ReverseLookupTable;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

/**
 * Writes the mappings between opaque file hashes and file paths to the filesystem.
 */
@Named
public class DefaultReverseLookupTableWriter
    implements ReverseLookupTableWriter
{

    private final Logger log;

    @Inject
    public DefaultReverseLookupTableWriter( Logger log )
    {
        this.log = log;
    }

    public void write( File file, ReverseLookupTable table )
        throws IOException
    {
        log.info( "Writing reverse lookup table to {}", file );

        // getAbsoluteFile makes a bare file name resolve against the working directory, so
        // getParentFile does not return null here.
        file.getAbsoluteFile().getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream( file );

        try
        {
            write( fos, table );
        }
        finally
        {
            fos.close();
        }
    }

    public void write( OutputStream out, ReverseLookupTable table )
        throws IOException
    {
        XStream xstream = XStreamFactory.newInstance();

        // This method does not close the stream passed in; the caller owns it.
        xstream.toXML( table, new OutputStreamWriter( out, "UTF-8" ) );
    }

}
