/*
 * Contract for loading a reverse lookup table from a file or from an open stream, with read and
 * format failures reported as IOException.
 */
package com.telralix.insight.scan.model.io;

import com.telralix.insight.scan.model.ReverseLookupTable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the mappings between opaque file hashes and file paths.
 */
public interface ReverseLookupTableReader
{

    ReverseLookupTable read( File file )
        throws IOException;

    ReverseLookupTable read( InputStream in )
        throws IOException;

}
