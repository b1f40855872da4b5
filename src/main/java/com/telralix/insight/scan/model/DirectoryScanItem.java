/*
 * Extends a scan item with the items it contains, so directories can nest to any depth.
 */
package com.telralix.insight.scan.model;

import java.util.List;

/**
 * A directory found by a scan, with the items inside it.
 */
public class DirectoryScanItem
    extends ScanItem
{

    private List<ScanItem> items;

}
