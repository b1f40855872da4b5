/*
 * Writes the same gzipped scan output as DefaultScanWriter, but leaves out each ScanItem's path.
 * It does this by overriding the XStream hook that the parent constructor calls once.
 */
package com.telralix.insight.scan.model.io;

import com.telralix.insight.scan.model.ScanItem;
import com.thoughtworks.xstream.XStream;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

/**
 * Writes scan data in an anonymized manner, omitting the paths of scan items.
 */
@Named( "anon" )
public class AnonScanWriter
    extends DefaultScanWriter
{

    @Inject
    public AnonScanWriter( Logger log )
    {
        super( log );
    }

    @Override
    XStream newXStream()
    {
        XStream xstream = XStreamFactory.newInstance();

        // The path field is dropped only from this writer's own fresh instance, so every other
        // reader and writer still maps path as an attribute.
        xstream.omitField( ScanItem.class, "path" );

        return xstream;
    }

}
