package com.telralix.insight.scan.model;

/**
 * A Java runtime found by a scan.
 */
public class JavaRuntimeScanItem
    extends ScanItem
{
}
