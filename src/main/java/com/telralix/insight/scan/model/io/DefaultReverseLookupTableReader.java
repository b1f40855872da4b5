/*
 * Loads a reverse lookup table from uncompressed XML, either from a file or from any stream. The
 * file variant logs, opens the file and hands it to the stream variant, closing the file even when
 * parsing fails. The stream variant parses with the shared XStream settings and checks the root
 * type.
 */
package com.telralix.insight.scan.model.io;

import com.telralix.insight.scan.model.ReverseLookupTable;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

/**
 * Reads the mappings between opaque file hashes and file paths from the filesystem.
 */
@Named
public class DefaultReverseLookupTableReader
    implements ReverseLookupTableReader
{

    private final Logger log;

    @Inject
    public DefaultReverseLookupTableReader( Logger log )
    {
        this.log = log;
    }

    public ReverseLookupTable read( File file )
        throws IOException
    {
        log.info( "Reading reverse lookup table data from {}", file );

        InputStream fis = new FileInputStream( file );

        try
        {
            return read( fis );
        }
        finally
        {
            fis.close();
        }
    }

    public ReverseLookupTable read( InputStream in )
        throws IOException
    {
        XStream xstream = XStreamFactory.newInstance();
        xstream.setClassLoader( DefaultReverseLookupTableReader.class.getClassLoader() );

        Object root = xstream.fromXML( in );

        // Any other well-formed XStream document is rejected with an IOException that names the
        // root's class. XStream parse errors are not wrapped here and reach the caller unchanged.
        if ( !( root instanceof ReverseLookupTable ) )
        {
            throw new IOException( "Corrupted scan file, got unexpected root element "
                + root.getClass().getName() );
        }

        return (ReverseLookupTable) root;
    }

}
