/*
 * Pairs a kind with an id; the scan format writes both as attributes.
 */
package com.telralix.insight.scan.model;

/**
 * Identifies the artifact that a scan item is.
 */
public class ArtifactId
{

    private String kind;

    private String id;

}
