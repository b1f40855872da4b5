/*
 * Extends a scan item with a scopes string and a recursive list of child dependencies.
 */
package com.telralix.insight.scan.model;

import java.util.List;

/**
 * A dependency found by a scan, with its own dependencies.
 */
public class DependencyScanItem
    extends ScanItem
{

    private String scopes;

    private List<DependencyScanItem> dependencies;

}
