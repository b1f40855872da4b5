/*
 * Holds the attributes shared by every scanned entry; as a ScanItemProvider it can be written on
 * its own, and subclasses add contents or dependency trees.
 */
package com.telralix.insight.scan.model;

/**
 * A file or other entity found by a scan.
 */
public class ScanItem
    implements ScanItemProvider
{

    private String key;

    private String path;

    private long size;

    private String sha1;

    private long lastAccess;

    private String kind;

    private ArtifactId id;

    private String diffType;

}
