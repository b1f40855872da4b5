/*
 * Contract for writing a whole Scan to a file, or a single part of one to a caller-supplied
 * Writer, so that a document can be written section by section.
 */
package com.telralix.insight.scan.model.io;

import com.telralix.insight.scan.model.Application;
import com.telralix.insight.scan.model.Repository;
import com.telralix.insight.scan.model.Scan;
import com.telralix.insight.scan.model.ScanConfiguration;
import com.telralix.insight.scan.model.ScanItemProvider;
import com.telralix.insight.scan.model.ScanSummary;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes scan data to the filesystem.
 */
public interface ScanWriter
{

    void write( File file, Scan scan )
        throws IOException;

    /**
     * The Writer overloads leave the writer to the caller; the default implementation never closes
     * it.
     */
    void write( Writer writer, Application application )
        throws IOException;

    void write( Writer writer, Repository repository )
        throws IOException;

    void write( Writer writer, ScanConfiguration scanConfig )
        throws IOException;

    void write( Writer writer, ScanSummary scanSummary )
        throws IOException;

    void write( Writer writer, ScanItemProvider scanItem )
        throws IOException;

}
