/*
 * Merges several scan files given on the command line into one output file. It builds a
 * DefaultScanAggregator from the default scan and reverse-lookup-table readers and writers, all
 * sharing one logger. The first argument names the output and the remaining arguments are the
 * inputs, kept in the order given. It then prints how many items and counted files the merged scan
 * holds.
 */
import com.telralix.insight.scan.model.Scan;
import com.telralix.insight.scan.model.io.DefaultReverseLookupTableReader;
import com.telralix.insight.scan.model.io.DefaultReverseLookupTableWriter;
import com.telralix.insight.scan.model.io.DefaultScanAggregator;
import com.telralix.insight.scan.model.io.DefaultScanReader;
import com.telralix.insight.scan.model.io.DefaultScanWriter;
import com.telralix.insight.scan.model.io.ScanAggregator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Aggregates the scan files named on the command line into the output file named first.
 */
public class AggregateScans
{

    public static void main( String[] args )
        throws IOException
    {
        // With fewer than two arguments there is nothing to merge, so exit status 2 ends the
        // program before any file is touched.
        if ( args.length < 2 )
        {
            System.err.println( "usage: AggregateScans OUTPUT INPUT..." );
            System.exit( 2 );
        }

        Logger log = LoggerFactory.getLogger( AggregateScans.class );
        ScanAggregator aggregator =
            new DefaultScanAggregator( log, new DefaultScanReader( log ), new DefaultScanWriter( log ),
                                       new DefaultReverseLookupTableReader( log ),
                                       new DefaultReverseLookupTableWriter( log ) );

        List<File> inputs = new ArrayList<File>();
        for ( int i = 1; i < args.length; i++ )
        {
            inputs.add( new File( args[i] ) );
        }

        Scan scan = aggregator.aggregateScans( new File( args[0] ), inputs );

        System.out.println( scan.getItems().size() + " items, " + scan.getSummary().getFiles() + " files" );
    }

}
