package com.telralix.insight.scan.model;

/**
 * A single part of a scan that can be written on its own.
 */
public interface ScanItemProvider
{
}
