/*
 * Contract for combining several input files of one kind into one output file. Merged scans and
 * reverse lookup tables are returned as well as written, while logs are only written.
 */
package com.telralix.insight.scan.model.io;

import com.telralix.insight.scan.model.ReverseLookupTable;
import com.telralix.insight.scan.model.Scan;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * Merges multiple scan files into a single one.
 */
public interface ScanAggregator
{

    Scan aggregateScans( File outputFile, Collection<File> inputFiles )
        throws IOException;

    ReverseLookupTable aggregateReverseLookupTables( File outputFile, Collection<File> inputFiles )
        throws IOException;

    void aggregateLogs( File outputFile, Collection<File> inputFiles )
        throws IOException;

}
