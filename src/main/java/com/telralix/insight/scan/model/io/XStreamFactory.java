/*
 * Builds a new XStream configured with the XML mapping that every scan and table reader and writer
 * in this package shares. Each call returns a separate instance, so callers can add their own
 * changes, such as a field alias for reading or an omitted field for writing, without affecting
 * others. The mapping fixes the element and attribute names of the file format, so reading and
 * writing match only while both sides start from this method.
 */
package com.telralix.insight.scan.model.io;

import com.telralix.insight.scan.model.Application;
import com.telralix.insight.scan.model.ArtifactId;
import com.telralix.insight.scan.model.DependencyScanItem;
import com.telralix.insight.scan.model.DirectoryScanItem;
import com.telralix.insight.scan.model.JavaRuntimeScanItem;
import com.telralix.insight.scan.model.ProjectScanItem;
import com.telralix.insight.scan.model.Repository;
import com.telralix.insight.scan.model.ReverseLookupTable;
import com.telralix.insight.scan.model.Scan;
import com.telralix.insight.scan.model.ScanConfiguration;
import com.telralix.insight.scan.model.ScanItem;
import com.telralix.insight.scan.model.ScanSummary;
import com.thoughtworks.xstream.XStream;

/**
 * Helper to configure common XStream settings.
 */
class XStreamFactory
{

    static XStream newInstance()
    {
        XStream xstream = new XStream();

        // Model classes are resolved through the loader that loaded this class rather than
        // XStream's default.
        xstream.setClassLoader( XStreamFactory.class.getClassLoader() );
        // XStream's security framework refuses to deserialize types that are not permitted. The
        // double wildcard admits the model package and all of its subpackages.
        xstream.allowTypesByWildcard( new String[] { "com.telralix.insight.scan.model.**" } );

        // These are the element names for the model classes. Renaming one changes the file format,
        // and existing files can then no longer be read.
        xstream.alias( "scan", Scan.class );
        xstream.alias( "summary", ScanSummary.class );
        xstream.alias( "configuration", ScanConfiguration.class );
        xstream.alias( "item", ScanItem.class );
        xstream.alias( "dir", DirectoryScanItem.class );
        xstream.alias( "project", ProjectScanItem.class );
        xstream.alias( "dependency", DependencyScanItem.class );
        xstream.alias( "jre", JavaRuntimeScanItem.class );
        xstream.alias( "id", ArtifactId.class );
        xstream.alias( "application", Application.class );
        xstream.alias( "repository", Repository.class );
        xstream.alias( "reverse-lookup-table", ReverseLookupTable.class );

        // Implicit collections write list entries directly under the owning element, with no
        // wrapping list element. Each ipAddresses entry appears as an ipAddress element holding a
        // string.
        xstream.addImplicitCollection( Scan.class, "items" );
        xstream.addImplicitCollection( DirectoryScanItem.class, "items" );
        xstream.addImplicitCollection( DependencyScanItem.class, "dependencies" );
        xstream.addImplicitCollection( ScanSummary.class, "ipAddresses", "ipAddress", String.class );

        // These fields are written as attributes of their element instead of as child elements, so
        // each must hold a value XStream can render as a single string.
        xstream.useAttributeFor( Scan.class, "version" );
        xstream.useAttributeFor( Scan.class, "diffScanId" );
        xstream.useAttributeFor( ScanItem.class, "key" );
        xstream.useAttributeFor( ScanItem.class, "path" );
        xstream.useAttributeFor( ScanItem.class, "size" );
        xstream.useAttributeFor( ScanItem.class, "sha1" );
        xstream.useAttributeFor( ScanItem.class, "lastAccess" );
        xstream.useAttributeFor( ScanItem.class, "kind" );
        xstream.useAttributeFor( ScanItem.class, "id" );
        xstream.useAttributeFor( ScanItem.class, "diffType" );
        xstream.useAttributeFor( Application.class, "id" );
        xstream.useAttributeFor( Application.class, "version" );
        xstream.useAttributeFor( Repository.class, "manager" );
        xstream.useAttributeFor( Repository.class, "id" );
        xstream.useAttributeFor( Repository.class, "name" );
        xstream.useAttributeFor( Repository.class, "format" );
        xstream.useAttributeFor( Repository.class, "proxyUrl" );
        xstream.useAttributeFor( ArtifactId.class, "kind" );
        xstream.useAttributeFor( ArtifactId.class, "id" );
        xstream.useAttributeFor( DependencyScanItem.class, "scopes" );

        return xstream;
    }

}
