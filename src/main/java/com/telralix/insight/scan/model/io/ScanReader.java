/*
 * Contract for loading a Scan from a file or from an open stream, with failures reported as
 * IOException.
 */
package com.telralix.insight.scan.model.io;

import com.telralix.insight.scan.model.Scan;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads scan data from the filesystem.
 */
public interface ScanReader
{

    Scan read( File file )
        throws IOException;

    Scan read( InputStream in )
        throws IOException;

}
