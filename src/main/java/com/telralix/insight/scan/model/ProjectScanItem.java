package com.telralix.insight.scan.model;

/**
 * A project descriptor found by a scan.
 */
public class ProjectScanItem
    extends ScanItem
{
}
