/*
 * Contract for saving a reverse lookup table to a file or to a stream the caller supplies, with
 * failures reported as IOException.
 */
package com.telralix.insight.scan.model.io;

import com.telralix.insight.scan.model.ReverseLookupTable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the mappings between opaque file hashes and file paths.
 */
public interface ReverseLookupTableWriter
{

    void write( File file, ReverseLookupTable table )
        throws IOException;

    void write( OutputStream out, ReverseLookupTable table )
        throws IOException;

}
